/*
 * Robolectric tests that drive the main LemonActivity, its course and content-detail screens, and
 * the PDF, media, WBT and web viewers against the local Backend, then check both the screens and
 * the rows written to Backend.state. Before each test the backend starts and a login runs; after
 * each test the backend stops and the default time zone is restored. Asynchronous work such as
 * downloads, progress logging and Dispatchers.IO coroutines is awaited with `until`, which idles
 * the main looper between checks. The `finished` helper stores course completions as negative ids,
 * so content rows and course rows can be compared in one ordered list.
 */
package com.synotia.lemon.course

import com.synotia.lemon.idle
import com.synotia.lemon.koin
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.view.AssetView
import com.synotia.lemon.media.MediaActivity
import com.synotia.lemon.pdf.PdfViewActivity
import com.synotia.lemon.view.RateView
import com.synotia.lemon.wbt.WBTActivity
import com.synotia.lemon.wbt.internal.WBTManager
import com.synotia.lemon.web.WebViewActivity
import java.io.File
import java.util.Date
import java.util.TimeZone
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    /**
     * doLogin runs on its own thread, and the join makes sure the login is complete before the
     * test body starts.
     */
    @Before
    fun login() {
        // The backend has to be running before the login call below is made.
        Backend.start()
        thread { koin<LoginManager>().doLogin("anna@lemon.example", "lemon123", "1.0") }.join()
    }

    /**
     * Captured when the instance is built, which JUnit does once per test and before any test body
     * changes the zone, so stop() restores the zone that was default before this test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun stop() { Backend.stop(); TimeZone.setDefault(zone) }

    /**
     * Checks the condition up to 300 times and calls idle(1) between checks. It returns at the
     * first true result, so a condition that already holds costs no idling; otherwise it throws
     * AssertionError("timed out").
     */
    private fun until(done: () -> Boolean) { repeat(300) { if (done()) return; idle(1) }; throw AssertionError("timed out") }

    /**
     * Runs the suspend block on Dispatchers.IO and waits through `until`, so the main looper keeps
     * being idled and any main-thread work the block posts can still run while the test waits.
     */
    private fun io(block: suspend () -> Unit) = GlobalScope.launch(Dispatchers.IO) { block() }.let { job -> until { job.isCompleted } }

    /** Anna's rows of one list of the stand-in's state. */
    private fun rows(list: String) = JSONObject(Backend.state.readText()).optJSONArray(list).let { a ->
        (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it) }.filter { it.optInt("customer_id") == 101 }
    }

    /**
     * Maps a row without course_id to its content_id and a course row to -course_id, in file
     * order. For example, contents 11, 12 and 1 followed by course 1 give [11, 12, 1, -1].
     */
    private fun finished() = rows("contentsFinished").map { if (it.isNull("course_id")) it.getInt("content_id") else -it.getInt("course_id") }

    /**
     * Depth-first search in child order that includes the root itself; unlike the HomeTest helper,
     * it does not skip hidden views.
     */
    private fun views(root: View, id: Int): List<View> = (if (root.id == id) listOf(root) else emptyList()) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), id) } } ?: emptyList())

    /**
     * Clicks the last match in depth-first order, so with several dialogs open it reaches the one
     * found last; the default target is the dialog's positive button.
     */
    private fun Activity.press(id: Int = R.id.dialogPositiveBtn) { views(window.decorView, id).last().performClick(); idle() }

    private fun Activity.dialogTitles() = views(window.decorView, R.id.dialogTitle).map { (it as TextView).text.toString() }

    /**
     * setup() takes the activity through create, start and resume, and idle() then lets the posted
     * work that opens the first screen run.
     */
    private fun start(): LemonActivity = Robolectric.buildActivity(LemonActivity::class.java).setup().get().also { idle() }

    /**
     * Fails with a NullPointerException if no fragment has that tag, and with an exception from
     * requireView if its view is not created yet.
     */
    private fun LemonActivity.shown(tag: String): View = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Navigates with a null first argument, idles so the fragment transaction commits, then
     * returns the course fragment's view.
     */
    private fun LemonActivity.openCourse(id: Int): View { koin<LemonNavigator>().navigateToCourse(null, id); idle(); return shown("TAG_COURSE") }

    /**
     * Asks the adapter for new views (convertView is null) rather than reading the grid's
     * children, so every call reflects the adapter's current state; that is why the status check
     * after the download calls tiles again.
     */
    private fun tiles(course: View) = course.findViewById<GridView>(R.id.asset_grid).let { grid ->
        (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) as AssetView }
    }

    /**
     * Blocks on Dispatchers.IO for the repository lookup; the !! makes a test fail at once for an
     * unknown id.
     */
    private fun asset(id: Int) = runBlocking(Dispatchers.IO) { koin<ContentRepository>().assetById(id)!! }

    /**
     * Downloads the ids one after another. The success callback sets `done`, the error callback
     * turns the error into an AssertionError, and the progress callbacks are ignored.
     */
    private fun download(vararg ids: Int) = ids.forEach { id ->
        var done = false
        koin<LemonDownloadManager>().getContentOrDownload(asset(id), false, { done = true }, { throw AssertionError(it) }, {}, { _, _ -> })
        until { done }
    }

    /** Opens the content as the detail screen's start button does (on the started main screen); returns the viewer it started. */
    private fun <T : Activity> show(id: Int, type: Class<T>): ActivityController<T> {
        // Clearing the started-activity queue means nextStartedActivity below returns the intent
        // that showContent started, not one left over from earlier steps.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        koin<ContentManager>().showContent(asset(id)); idle()
        val intent = app.nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The viewer is built from the same intent the app created, so it receives exactly the
        // extras the content manager chose.
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    @Test
    fun theCourseShowsItsContentsInOrderLockedByTheForcedOrderAndDownloadsAll() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")) // a zone name that Date.parse does not know
        val activity = start()
        val course = activity.openCourse(1)
        val tiles = tiles(course)
        // Titles follow the course's order, not alphabetical order.
        assertEquals(listOf("Chapter 1: the basics", "Chapter 2: practice", "Welcome guide"),
            tiles.map { it.findViewById<TextView>(R.id.tv_asset_title).text.toString() })
        // With the forced order, only the first tile is enabled, because later contents stay
        // locked until the ones before them are finished.
        assertEquals(listOf(true, false, false), tiles.map { it.isEnabled })
        // Not downloaded: a "new" bubble, but the cloud on the welcome guide, which Anna has seen.
        assertEquals(listOf(R.drawable.info_bubble_new, R.drawable.info_bubble_new, R.drawable.info_bubble_cloud),
            tiles.map { shadowOf(it.findViewById<android.widget.ImageView>(R.id.iv_asset_status).drawable).createdFromResId })
        // Training questions: train; certification questions: certify, locked until every content is finished.
        assertEquals(View.VISIBLE, course.findViewById<View>(R.id.train_button).visibility)
        // The certify button is shown but disabled while the course still has unfinished contents.
        course.findViewById<View>(R.id.certify_button).let { assertEquals(View.VISIBLE, it.visibility); assertTrue(!it.isEnabled) }
        val loadAll = course.findViewById<View>(R.id.loadAllButton)
        assertTrue(loadAll.isEnabled)
        loadAll.performClick(); idle()
        // The positive button confirms the download dialog; the loop then waits until that
        // dialog's title is gone, which marks the end of the download.
        activity.press(); until { !activity.dialogTitles().contains(activity.getString(R.string.download_title)) }
        assertTrue(!loadAll.isEnabled)
        // Once every content is downloaded, no status bubble is shown on any tile.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), tiles(course).map { it.findViewById<View>(R.id.iv_asset_status).visibility })
    }

    @Test
    fun aCourseWithAllContentsFinishedIsReportedOnceWithItsPoints() {
        // Logs all three contents as 100 % finished before the activity exists, so completion of
        // the course is only detected when the course is opened.
        io { listOf(11, 12, 1).forEach { koin<ContentManager>().logContentProgress(it, 100.0, true, 10) } }
        assertEquals(listOf(11, 12, 1), finished())
        val activity = start()
        activity.openCourse(1)
        // Opening the course appends the course row -1 after the three content rows.
        assertEquals(listOf(11, 12, 1, -1), finished())
        assertTrue(activity.dialogTitles().toString(), activity.dialogTitles().isNotEmpty())
        activity.press(); activity.openCourse(1)
        // Reopening the course after the dialog is closed adds no second course row.
        assertEquals(listOf(11, 12, 1, -1), finished()) // once
        activity.shown("TAG_COURSE").findViewById<View>(R.id.certify_button).apply { assertTrue(isEnabled) }.performClick()
        // With every content finished, the enabled certify button starts TrainingActivity.
        assertEquals(TrainingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFinishedCourseWithoutExamGetsItsCertificate() {
        val activity = start()
        // Course 3 has exactly one content; single() fails if the grid shows any other count.
        tiles(activity.openCourse(3)).single().performClick(); idle()
        activity.shown("TAG_CONTENT_DETAIL").findViewById<View>(R.id.start_button).performClick(); idle()
        // This content opens in WebViewActivity. Going back then triggers the course check, which
        // writes a certificate row.
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onBackPressed(); until { rows("certificates").isNotEmpty() }
        // Content 13 is recorded first, then course 3 as -3.
        assertEquals(listOf(13, -3), finished())
        assertEquals(3, rows("certificates")[0].getInt("course_id"))
        assertTrue(activity.dialogTitles().toString(), activity.getString(R.string.dialog_cert_title) in activity.dialogTitles())
    }

    @Test
    fun theDetailScreenDownloadsStartsRatesCommentsFavoursAndGoesToTheNextContent() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Every network reports only cellular transport, so the load has to pass through the
        // not-on-wifi dialog.
        cm.allNetworks.forEach { shadowOf(cm).setNetworkCapabilities(it, ShadowNetworkCapabilities.newInstance().also { c -> shadowOf(c).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }) }
        val activity = start()
        // The array [1, 2] is the sibling list that the next button walks through, so it leads
        // from content 1 to content 2.
        koin<LemonNavigator>().navigateToContentDetail(null, 1, arrayOf(1, 2), false); idle()
        val detail = activity.shown("TAG_CONTENT_DETAIL")
        val startButton = detail.findViewById<Button>(R.id.start_button)
        assertEquals("Welcome guide", detail.findViewById<TextView>(R.id.content_title).text.toString())
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("introduces the app: 100% clear, #1 to read."))
        assertEquals(activity.getString(R.string.content_load_button), startButton.text.toString())
        startButton.performClick(); idle()
        activity.press() // only load
        // Confirming the load brings up the wifi warning as the only dialog.
        assertEquals(listOf(activity.getString(R.string.wifi_not_connected_dialog_title)), activity.dialogTitles())
        // Confirming the wifi dialog starts the download; the button label switches to start once
        // the file is present.
        activity.press(); until { startButton.text.toString() == activity.getString(R.string.content_start_button) }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        startButton.performClick(); idle()
        // A downloaded PDF content opens in PdfViewActivity.
        assertEquals(PdfViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        detail.findViewById<View>(R.id.frgContentFavBtn).performClick(); idle()
        // Content 1 is appended after the favourite the state already holds.
        assertEquals(listOf(4, 1), rows("customerFavorites").map { it.getInt("content_id") })
        detail.findViewById<View>(R.id.frgContentStarBtn).performClick(); idle()
        (views(activity.window.decorView, R.id.dialogCustomLayout).last() as ViewGroup).let { (it.getChildAt(0) as RateView).getChildAt(3).performClick() }
        activity.press(); idle()
        assertEquals(4, rows("customerContents").first { it.getInt("content_id") == 1 }.getInt("vote"))
        detail.findViewById<View>(R.id.comment_button).performClick(); idle()
        (views(activity.window.decorView, R.id.dialogCustomLayout).last() as ViewGroup).let { (it.getChildAt(0) as TextView).text = "Clear and short." }
        activity.press(); activity.press()
        assertEquals(listOf("Clear and short."), rows("comments").map { it.getString("comment") })

        // The next button follows the sibling list passed at navigation, so it opens content 2,
        // "Product video".
        detail.findViewById<View>(R.id.frgContentNextBtn).performClick(); idle()
        assertEquals("Product video", activity.shown("TAG_CONTENT_DETAIL").findViewById<TextView>(R.id.content_title).text.toString())
    }

    @Test
    fun aDownloadOlderThanItsContentIsNewerOnTheServerAndLoadedAgain() {
        val activity = start(); download(11)
        assertTrue(koin<CacheManager>().isCachedButNotOutdated(asset(11)))
        // Setting the stored modified date to the epoch makes the cached file older than the
        // content, which marks it outdated.
        koin<SharedPreferences>().edit().putString("KEY_CONTENT_MODIFIED_DATE_11", Date(0).toString()).commit()
        // An outdated download shows the update bubble on the first tile of course 1.
        assertEquals(R.drawable.info_bubble_update, shadowOf(tiles(activity.openCourse(1))[0].findViewById<android.widget.ImageView>(R.id.iv_asset_status).drawable).createdFromResId)
        koin<LemonNavigator>().navigateToContentDetail(null, 11, null); idle()
        val startButton = activity.shown("TAG_CONTENT_DETAIL").findViewById<Button>(R.id.start_button)
        // The detail screen offers loading again instead of starting the outdated file.
        assertEquals(activity.getString(R.string.content_load_button), startButton.text.toString())
        startButton.performClick(); idle(); activity.press()
        until { startButton.text.toString() == activity.getString(R.string.content_start_button) }
        // After the reload, the cache check passes again for content 11.
        assertTrue(koin<CacheManager>().isCachedButNotOutdated(asset(11)))
    }

    @Test
    fun thePdfOpensWhereTheUserLeftItSharesAndLogsProgress() {
        start(); download(11)
        // Records page 2 as the progress value, unfinished, for content 11.
        io { koin<ContentManager>().logContentProgress(11, 2.0, false, 10) }
        val pdf = show(11, PdfViewActivity::class.java)
        // Page 2 of 3 was left: it opens at index 1 (PdfRenderer has no pages under Robolectric, so the view can't show it).
        assertEquals(1, pdf.get().intent.getIntExtra("arg_start_page", 0))
        pdf.get().findViewById<View>(R.id.share_btn).performClick(); idle()
        // Sharing starts a chooser intent rather than a specific app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(pdf.get()).nextStartedActivity.action)
        // Pausing the viewer logs progress; the wait covers both the finished row and the
        // customerContents row for content 11.
        pdf.pause(); until { finished() == listOf(11) && rows("customerContents").any { it.getInt("content_id") == 11 } }
    }

    @Test
    fun progressMadeInAViewerShowsOnTheDetailScreenAndTheCourse() {
        // The controller is kept so the main screen can be paused and resumed later, as happens
        // when a viewer is on top.
        val main = Robolectric.buildActivity(LemonActivity::class.java).setup().also { idle() }
        download(11)
        // Content 11 is opened with course siblings [11, 12, 1] and the forced-order flag set.
        koin<LemonNavigator>().navigateToContentDetail(null, 11, arrayOf(11, 12, 1), true); idle()
        val detail = main.get().shown("TAG_CONTENT_DETAIL")
        // In forced order, next stays disabled until the current content is finished.
        assertTrue(!detail.findViewById<View>(R.id.frgContentNextBtn).isEnabled)
        detail.findViewById<View>(R.id.start_button).performClick(); idle()
        // The viewer is built from the intent the start button created.
        val pdf = Robolectric.buildActivity(PdfViewActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        pdf.pause(); until { finished() == listOf(11) }
        // Pause and resume simulate returning from the viewer; resuming makes the detail screen
        // and the points dialog pick up the new progress.
        main.pause().resume(); idle()
        assertTrue(main.get().dialogTitles().toString(), main.get().dialogTitles().isNotEmpty()) // the points
        assertTrue(detail.findViewById<View>(R.id.frgContentNextBtn).isEnabled)
        val tiles = tiles(main.get().openCourse(1))
        assertEquals(View.VISIBLE, tiles[0].findViewById<View>(R.id.pb_asset).visibility)
        // Finishing content 11 unlocks content 12, while content 1 stays locked.
        assertEquals(listOf(true, true, false), tiles.map { it.isEnabled })
    }

    @Test
    fun mediaPlaysTheDownloadedFileAndLogsProgressAndClosesWithoutAFile() {
        val activity = start()
        koin<LemonNavigator>().navigateToContentDetail(null, 3, null); idle()
        // The detail screen shows the media length as "1 s".
        assertEquals("1 s", activity.shown("TAG_CONTENT_DETAIL").findViewById<TextView>(R.id.tv_content_spec_table_length).text.toString())
        download(3)
        val media = show(3, MediaActivity::class.java)
        // The short real-time sleep lets playback run before pause logs its progress.
        Thread.sleep(300); media.pause()
        until { rows("customerContents").any { it.getInt("content_id") == 3 && it.has("progress_value") } }
        // Builds an intent for asset 8 with null for both optional arguments; create followed by
        // destroy must not throw.
        val noFile = MediaActivity.intent(media.get(), asset(8), null, null)
        Robolectric.buildActivity(MediaActivity::class.java, noFile).create().destroy()
    }

    @Test
    fun theWbtUnzipsAndItsBridgeReadsTheCookieStoresProgressSendsFeedbackAndQuits() {
        // Content 4 is the training and content 9 the feedback form; both are downloaded and then
        // unzipped by the viewer.
        start(); download(4, 9)
        val wbt = show(4, WBTActivity::class.java).get()
        val web = shadowOf(wbt.findViewById<WebView>(R.id.web_view))
        // The viewer loads the unzipped entry page from local files.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("/intro/index.html"))
        val client = web.webViewClient
        // The shadow WebView only records loads and runs no page, so client callbacks are invoked
        // by hand.
        client.onPageFinished(wbt.findViewById(R.id.web_view), web.lastLoadedUrl); idle()
        // Once the page has finished, the bridge passes the stored start value, 0.0 for a fresh
        // start, to the page.
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("lemon_setStartvalue(0.0,'app')"))
        client.shouldOverrideUrlLoading(wbt.findViewById(R.id.web_view), "lemon://save_cookie?x=page2"); idle()
        client.shouldOverrideUrlLoading(wbt.findViewById(R.id.web_view), "lemon://get_cookie"); idle()
        // The cookie saved through the bridge comes back as a JavaScript call on the next
        // get_cookie.
        assertEquals("javascript:lemon_setCookie('page2');", web.lastEvaluatedJavascript)
        // A progress value of 100 through the bridge marks content 4 as finished.
        client.shouldOverrideUrlLoading(wbt.findViewById(R.id.web_view), "lemon://save_progress?progress=100&page=2"); until { finished() == listOf(4) }
        client.shouldOverrideUrlLoading(wbt.findViewById(R.id.web_view), "http://lemon/quit"); idle()
        // The quit URL finishes the viewer activity.
        assertTrue(wbt.isFinishing)

        val form = show(9, WBTActivity::class.java).get()
        shadowOf(form.findViewById<WebView>(R.id.web_view)).webViewClient.shouldOverrideUrlLoading(form.findViewById(R.id.web_view),
            "lemon://save_feedback?x=" + java.net.URLEncoder.encode("{\"stars\":5}", "UTF-8"))
        until { rows("feedbackResults").isNotEmpty() }
        assertEquals(5, rows("feedbackResults")[0].getJSONObject("result").getInt("stars"))
    }

    @Test
    fun aTrainingsSavedStateReachesItsLmsAsTextWhenItOpensAgain() {
        start(); download(12)
        val first = show(12, WBTActivity::class.java)
        val web = first.get().findViewById<WebView>(R.id.web_view)
        // The answer "page 2" arrives URL-encoded and taskId is 3; both have to survive into the
        // saved state.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "lemon://save_progress?progress=50&page=1&answer=page%202&taskId=3"); idle()
        // The first viewer is fully destroyed before the second one opens, so the saved state must
        // come from storage.
        first.pause().stop().destroy()
        show(12, WBTActivity::class.java)
        // The LMS file path depends on the content id and its modified date, so a new version of a
        // content uses a different file.
        val lms = File(koin<WBTManager>().getLmsPath(12, asset(12).lastModifiedDate!!)!!).readText()
        // The saved values appear in the LMS file as quoted JavaScript strings.
        assertTrue(lms, lms.contains("'page 2'") && lms.contains("'3'"))
    }

    @Test
    fun aLinkOpensInTheAppsWebViewAndCountsAsFinished() {
        start()
        val web = show(6, WebViewActivity::class.java).get()
        // A link content loads its URL in the app's own WebView, here a page served by the local
        // backend.
        assertEquals("http://127.0.0.1:8089/files/link.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opening a link is enough to record it as finished.
        until { finished() == listOf(6) }
    }
}
