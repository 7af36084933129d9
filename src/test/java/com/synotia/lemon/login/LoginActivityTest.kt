/*
 * Drives LoginActivity against Backend: guest-to-login flow, wrong password, offline, password
 * forgotten, forced password change, the register, terms and close buttons, and the
 * update-required dialog. The activity is built lazily on first use, so a test can change
 * connectivity before it exists. The app's calls run on IO and answer on Main, so results are read
 * through await. await pumps the main looper until a popup title or a started intent appears.
 */
package com.synotia.lemon.login

import com.synotia.lemon.idle
import com.synotia.lemon.koin
import com.synotia.lemon.screenLogin
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.profile.LegalActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.web.WebViewActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so each test builds the activity at its first use; the offline test turns the network
     * off before that, and the guest test never builds it.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    /**
     * The password defaults to empty for the password-forgotten tests, which only need the mail.
     */
    private fun type(mail: String, password: String = "") {
        activity.findViewById<EditText>(R.id.userMail).setText(mail)
        activity.findViewById<EditText>(R.id.password).setText(password)
    }

    private fun click(id: Int) = activity.findViewById<android.view.View>(id).performClick()

    /** Idles the main looper until [done] holds (the app's calls run on IO and answer on Main). */
    private fun <T> await(done: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Null until the dialog has been added, which keeps await polling.
     */
    private fun popupTitle(): String = await { activity.findViewById<TextView>(R.id.dialogTitle)?.text?.toString() }

    /**
     * Robolectric's nextStartedActivity is null until an activity is started, and each call takes
     * one intent off the queue. Two calls in a row therefore see two different starts.
     */
    private fun nextActivity(): Intent = await { shadowOf(app).nextStartedActivity }

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    @Test
    fun aGuestWhoLogsInSeesTheirOwnHomeAndSeminars() {
        // The launcher's start: the guest on the main screen, where the home was just refreshed.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash starts LemonActivity, and its intent is passed on so the guest screen gets
        // the same extras.
        val guest = Robolectric.buildActivity(LemonActivity::class.java, nextActivity()).setup().get().also { idle() }
        guest.findViewById<android.view.View>(R.id.dialogInfoBtn).performClick() // "I already have an account"
        // Logs in from the screen the dialog button opened; account id 101 then tells whose data
        // the home shows.
        val main = screenLogin(intent = nextActivity())
        assertEquals(101, koin<UserDataProvider>().accountId)
        // Collects the strings of every TextView under the home fragment, so the favourite
        // category and the course title can be found wherever they sit.
        val home = texts(main.supportFragmentManager.findFragmentByTag("TAG_HOME")!!.requireView())
        assertTrue(home.toString(), home.containsAll(listOf(app.getString(R.string.content_favorite_category), "Interactive training")))
        ((main.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView).getChildAt(3)).performClick(); idle()
        assertEquals(2, main.supportFragmentManager.findFragmentByTag("TAG_SEMINAR")!!.requireView().findViewById<RecyclerView>(R.id.seminar_grid).adapter!!.itemCount)
    }

    /**
     * Walks depth first: a TextView (which includes EditText and Button) yields its text, a
     * ViewGroup its children's texts in order, and any other view nothing.
     */
    private fun texts(v: android.view.View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun aWrongPasswordShowsTheBadLoginPopup() {
        type("anna@lemon.example", "wrong")
        click(R.id.loginButton)
        assertEquals(app.getString(R.string.alert_login_bad_title), popupTitle())
    }

    @Test
    fun offlineShowsTheNoInternetPopup() {
        // With no active network info, the app sees no connection when the login is tried.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        type("anna@lemon.example", "lemon123")
        click(R.id.loginButton)
        assertEquals(app.getString(R.string.alert_no_internet_title), popupTitle())
    }

    @Test
    fun passwordForgottenForAKnownMail() {
        // No password is typed; only the mail matters for this button.
        type("anna@lemon.example")
        click(R.id.password_forgotten_button)
        assertEquals(app.getString(R.string.login_password_forgot_success_title), popupTitle())
    }

    @Test
    fun passwordForgottenForAnUnknownMail() {
        type("nobody@lemon.example")
        click(R.id.password_forgotten_button)
        assertEquals(app.getString(R.string.login_password_forgot_failed_title), popupTitle())
    }

    @Test
    fun aForcedPasswordChangeFollowsTheRulesAndIsSent() {
        // This account's login is answered with a demand to change the password first.
        type("ben@lemon.example", "change-me")
        click(R.id.loginButton)
        assertEquals(app.getString(R.string.password_change_title), popupTitle())
        activity.findViewById<EditText>(R.id.old_password).setText("change-me")
        activity.findViewById<EditText>(R.id.new_password1).setText("lemon4567")
        activity.findViewById<EditText>(R.id.new_password2).setText("lemon4567")
        val confirm = activity.findViewById<android.view.View>(R.id.dialogPositiveBtn)
        // Matching new passwords made only of lower-case letters and digits keep confirm disabled.
        // The same length with an upper-case letter and a symbol enables it.
        assertEquals(false, confirm.isEnabled)
        activity.findViewById<EditText>(R.id.new_password1).setText("Lemon#4567")
        activity.findViewById<EditText>(R.id.new_password2).setText("Lemon#4567")
        assertEquals(true, confirm.isEnabled)
        confirm.performClick()
        assertEquals(app.getString(R.string.alert_change_password_success_title), popupTitle())
        // After success, the new password is the one stored locally.
        assertEquals("Lemon#4567", koin<UserDataProvider>().password)
    }

    @Test
    fun theCloseRegisterAndLegalButtonsOpenTheirScreens() {
        click(R.id.register_button)
        val register = nextActivity()
        assertEquals(WebViewActivity::class.java.name, register.component!!.className)
        // The register URL travels under the empty extra key.
        assertEquals(koin<ClientConfig>().registerUrl, register.getStringExtra(""))
        click(R.id.terms_button)
        assertEquals(LegalActivity::class.java.name, nextActivity().component!!.className)
        click(R.id.closeButton)
        // Close leads back to the splash, and the stored mail is then the default one.
        assertEquals(SplashActivity::class.java.name, nextActivity().component!!.className)
        assertEquals("default@lemon.example", koin<UserDataProvider>().eMail)
    }

    @Test
    fun updateRequiredLeadsToTheStore() {
        // Shows the dialog directly; no server answer is involved.
        activity.showAppUpdateRequired()
        click(R.id.dialogPositiveBtn)
        // The positive button opens the market URI for this package.
        assertEquals("market://details?id=${app.packageName}", nextActivity().data.toString())
    }
}
