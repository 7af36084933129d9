/*
 * Robolectric tests for the profile screen. Each test logs a user in on a worker thread, builds
 * LemonActivity and opens the profile. It then drives views by id or by button label and checks
 * both what is shown and the JSON state file that Backend writes. ProfileTestBase holds the shared
 * helpers, and Backend is started before and stopped after every test. Gallery is registered under
 * the MediaStore authority in the photo test, so a gallery pick resolves to a single file whose
 * path the test sets.
 */
package com.synotia.lemon.profile

import com.synotia.lemon.idle
import com.synotia.lemon.koin
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.user.UserDataProvider
import java.io.File
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment

/** Logs in against the stand-in backend and opens the profile as the app does; helpers for both profile test classes. */
abstract class ProfileTestBase {
    /**
     * Robolectric's application, used to look up strings and, through its shadow, to grant
     * permissions and read the queue of started activities.
     */
    protected val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    /** Logs [user] in, starts the main screen and opens the profile as the app does. */
    protected fun profile(user: String = "anna@lemon.example", password: String = "lemon123"): LemonActivity {
        // The login runs on a separate thread, and join() blocks until it returns, so the activity
        // below is only built after the login has finished.
        thread { koin<LoginManager>().doLogin(user, password, "1.0") }.join()
        // setup() drives the activity through create, start and resume; idle() then runs what
        // those steps posted.
        val a = Robolectric.buildActivity(LemonActivity::class.java).setup().get().also { idle() }
        if (user.startsWith("anna")) click(a, R.id.toolbarUser) else { koin<LemonNavigator>().navigateToProfile(); idle() }
        return a
    }

    /**
     * The last visible fragment in the manager's list is treated as the top screen; last() throws
     * if no fragment is visible.
     */
    protected fun top(a: LemonActivity) = a.supportFragmentManager.fragments.last { it.isVisible }

    /**
     * Depth-first list of the view and all its descendants, hidden ones included; callers filter
     * on isShown where that matters.
     */
    protected fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Buttons are TextViews too, so their labels appear in this list alongside plain texts.
     */
    protected fun texts(v: View) = views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    protected fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }

    protected fun clickIn(root: View, id: Int) { root.findViewById<View>(id).performClick(); idle() }

    /** Clicks the shown button labelled [text] (a popup's button). */
    protected fun press(a: Activity, text: String, root: View = a.window.decorView) {
        // The last match in depth-first order is pressed, so a popup added after the screen wins
        // over a same-labelled button beneath it; last() throws if no such button is shown.
        views(root).last { it is Button && it.isShown && it.text.toString() == text }.performClick(); idle()
    }

    /**
     * The state file is read again on each call, so assertions see what the server stored after
     * the preceding action.
     */
    protected fun state() = JSONObject(Backend.state.readText())

    protected fun rows(table: String): List<JSONObject> = state().getJSONArray(table).let { r -> (0 until r.length()).map { r.getJSONObject(it) } }

    /**
     * Returns null when no row has that id, which is how a deleted account is detected.
     */
    protected fun account(id: Int) = rows("accounts").firstOrNull { it.getInt("id") == id }

    /**
     * Each call removes one entry from the shadow's queue of started activities and returns its
     * class name, or null when the queue is empty.
     */
    protected fun started() = shadowOf(app).nextStartedActivity?.component?.className
}

@RunWith(RobolectricTestRunner::class)
class ProfileTest : ProfileTestBase() {
    @Test
    fun profileShowsTheUserAndItsLinksAndChangesThePassword() {
        val a = profile()
        val p = top(a).requireView()
        assertEquals("TAG_PROFILE", top(a).tag)
        assertTrue(texts(p).containsAll(listOf("Anna Berger", "anna@lemon.example", "120 points", "Version 5.1.10")))
        // Each button must open the fragment with the paired tag; pressing back returns to the
        // profile so that p is again the visible profile view for the next click.
        for ((id, tag) in listOf(R.id.profile_redeem_points to "TAG_WEB_FRAGMENT", R.id.profile_support_button to "TAG_SUPPORT",
                R.id.legal_button to "TAG_LEGAL", R.id.profile_manage_content to "TAG_MANAGE_CONTENT")) {
            clickIn(p, id); assertEquals(tag, top(a).tag); a.onBackPressed(); idle()
        }
        clickIn(p, R.id.profile_redeem_points)
        // The web fragment's WebView must have loaded redeemUrl, read through the shadow's last
        // loaded URL.
        assertEquals(app.getString(R.string.redeemUrl), shadowOf(top(a).requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        a.onBackPressed(); idle()
        clickIn(p, R.id.profile_change_password)
        val old = a.findViewById<EditText>(R.id.old_password)
        // The wrong old password sets the field's error as soon as the text changes, without any
        // button being pressed.
        old.setText("wrong")
        assertEquals(app.getString(R.string.alert_change_password_diff_title), old.error)
        old.setText("lemon123")
        a.findViewById<EditText>(R.id.new_password1).setText("Lemon#2025")
        a.findViewById<EditText>(R.id.new_password2).setText("Lemon#2025")
        press(a, app.getString(R.string.password_change_request))
        // The server row of account 101 (the logged-in user) now holds the new password.
        assertEquals("Lemon#2025", account(101)!!.getString("password"))
        assertTrue(texts(a.window.decorView).contains(app.getString(R.string.alert_change_password_success_title)))
    }

    @Test
    fun deletingTheProfileNeedsTwoConfirmations() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.profile_delete_button)
        // Entries queued earlier are cleared, so started() below sees only the activity launched
        // by the deletion.
        shadowOf(app).clearNextStartedActivities()
        press(a, app.getString(R.string.settings_delete_profile_ok))
        // After the first confirmation the account still exists; only the second OK deletes it and
        // returns to the login screen.
        assertNotNull(account(101))
        press(a, app.getString(R.string.settings_delete_profile_ok))
        assertEquals(null, account(101))
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun logOffAsksFirstAndTheDefaultUserRegistersOrLogsIn() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.profile_logout)
        shadowOf(app).clearNextStartedActivities()
        press(a, app.getString(R.string.logoff_logoff))
        assertEquals(LoginActivity::class.java.name, started())
        // After logging off, the user data provider reports accountId -1.
        assertEquals(-1, koin<UserDataProvider>().accountId)

        val d = profile("default@lemon.example", "lemon-default")
        val p = top(d).requireView()
        // For the default user, name and mail show "-", and the log-off button is labelled as a
        // login.
        assertEquals(listOf("-", "-"), listOf(R.id.name_text, R.id.mail_text).map { p.findViewById<TextView>(it).text.toString() })
        assertEquals(app.getString(R.string.login), p.findViewById<Button>(R.id.profile_logout).text.toString())
        clickIn(p, R.id.profile_change_password)
        // For the default user, the change-password button opens registration, and the started
        // activity carries registerUrl.
        assertEquals(app.getString(R.string.registerUrl), shadowOf(app).nextStartedActivity.getStringExtra(""))
        clickIn(p, R.id.profile_logout)
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoIsTurnedScaledCroppedAndUploaded() {
        val a = profile()
        // Camera and storage permissions plus the camera feature are set so that the image chooser
        // can offer both the camera and the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // As on a device, the shared Pictures folder lies in the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // The Pictures folder must exist for the app to create the camera's target file in it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        // Each photo is 2000x1000, taken with the phone turned (EXIF: rotate 90); what goes to the crop screen is 512x1024.
        val shoot = { photo: File -> photo.apply {
            // A plain red 2000 x 1000 JPEG at quality 90; the solid colour lets the later pixel
            // checks tell the cut-out circle from the corners.
            outputStream().use { Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // With rotate-90 in EXIF, the upright photo is 1000 wide and 2000 high; the expected
            // 512 x 1024 keeps that 1:2 ratio with its long side at 1024.
            ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() } } }
        // Opens the image chooser, taps dialog item (0 for the camera, 1 for the gallery), checks
        // the action of the activity started for result and returns its intent, so a result can be
        // fed back to it.
        val choose = { item: Int, action: String -> clickIn(top(a).requireView(), R.id.profile_image_btn)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item); idle()
            shadowOf(a).nextStartedActivityForResult.intent.also { assertEquals(action, it.action) } }
        // Takes the crop activity the app started, decodes the file behind its KEY_URI and checks
        // the scaled size; the returned entry carries the intent needed to run the crop screen.
        val cropped = { shadowOf(a).nextStartedActivityForResult.also { i ->
            val scaled = BitmapFactory.decodeFile(Uri.parse(i.intent.getStringExtra(CropImageActivity.KEY_URI)).path)
            assertEquals(listOf(512, 1024), listOf(scaled.width, scaled.height)) } }
        // The path is set before the provider is registered, so the query answers with this file.
        Gallery.photo = shoot(File(app.cacheDir, "cat.jpg")).path
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Feeds a gallery result whose content URI is resolved through Gallery.
        shadowOf(a).receiveResult(choose(1, Intent.ACTION_PICK), Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1"))); idle()
        cropped()
        val capture = choose(0, MediaStore.ACTION_IMAGE_CAPTURE)
        // The app creates the camera's target file before it starts the camera; single() requires
        // exactly one file in Pictures, which the test then fills as a camera would.
        shoot(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single())
        // The camera returns no data intent, so the app must read the file it prepared itself.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null); idle()
        val cropIntent = cropped()
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent.intent).setup().get()
        click(crop, R.id.actCropOkBtn)
        // The crop screen's own result is handed back to the profile, which uploads the image.
        shadowOf(a).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent); idle()
        val url = account(101)!!.getString("avatar_url")
        // The account row's avatar_url must name a file under /uploads with the account id in its
        // name.
        assertTrue(url, url.startsWith("/uploads/avatar-101-"))
        // The user data provider's avatarUrl may carry a prefix, so only its ending is compared
        // with the stored path.
        assertTrue(koin<UserDataProvider>().avatarUrl!!.endsWith(url))
        // The upload is the circle cut out of the photo: square, red inside, dark in the corners.
        val upload = BitmapFactory.decodeFile(File(Backend.state.path + ".uploads", url.substringAfterLast('/')).path)
        assertEquals(upload.width, upload.height)
        // The centre pixel has a red channel above 200, while pixel (1, 1) in the corner does not.
        assertEquals(listOf(true, false), listOf(upload.getPixel(upload.width / 2, upload.width / 2), upload.getPixel(1, 1)).map { Color.red(it) > 200 })
        // The toolbar shows the new (square) picture instead of the old one (96 x 64).
        val toolbar = a.findViewById<ImageView>(R.id.toolbarUserImage).drawable
        assertEquals(toolbar.intrinsicWidth, toolbar.intrinsicHeight)
    }

    @Test
    fun thePointsOverviewExpandsItsCategories() {
        val a = profile()
        // The points overview is opened through the navigator rather than through a button.
        koin<LemonNavigator>().navigateToPointsOverview(); idle()
        val rv = top(a).requireView().findViewById<RecyclerView>(R.id.rv_fragment_credit_overview_content)
        assertEquals(3, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val entries = row.findViewById<View>(R.id.point_bookings_entries)
        // Each category's entries stay hidden until the category's background is tapped.
        assertFalse(entries.isShown)
        clickIn(row, R.id.point_booking_cat_background)
        assertTrue(entries.isShown)
        assertTrue(texts(row).containsAll(listOf("Seminars", "Negotiation basics", "Two days")))
    }

    /** Rule: the password rules (length, upper and lower case, digit, special character, repeat) gate the OK button. */
    @Test
    fun passwordRulesGateTheOkButton() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.profile_change_password)
        a.findViewById<EditText>(R.id.old_password).setText("lemon123")
        // new2 is set before new1, so when new1 changes both fields already hold the pair; the OK
        // button's enabled state is read afterwards.
        val ok = { new1: String, new2: String -> a.findViewById<EditText>(R.id.new_password2).setText(new2)
            a.findViewById<EditText>(R.id.new_password1).setText(new1); a.findViewById<Button>(R.id.dialogPositiveBtn).isEnabled }
        // Only "Lemon#2025" passes. "Lem#25a" has 7 characters, "Lemon2025x" lacks a special
        // character, "lemon#2025" lacks an upper-case letter and "Lemon#abcd" lacks a digit.
        assertEquals(listOf(true, false, false, false, false), listOf("Lemon#2025", "Lem#25a", "Lemon2025x", "lemon#2025", "Lemon#abcd").map { ok(it, it) })
        // A valid password that differs from its repetition keeps OK disabled.
        assertFalse(ok("Lemon#2026", "Lemon#2025"))
    }
}

/** The gallery: one picture, [photo]. */
class Gallery : ContentProvider() {
    /**
     * The file path returned by every query; it must be set before the provider is queried.
     */
    companion object { var photo = "" }
    /**
     * URI and selection are ignored, and the one row holds the path and "cat.jpg", so the caller's
     * projection must name exactly two columns, the path column first.
     */
    override fun query(uri: Uri, columns: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(columns).apply { addRow(arrayOf(photo, "cat.jpg")) }
    override fun onCreate() = true
    /**
     * Typing, inserts, deletes and updates are not served: they return null or 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}
