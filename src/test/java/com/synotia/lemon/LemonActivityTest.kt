/*
 * Robolectric tests of the main screen, run against the backend that Backend starts fresh before
 * each test and stops after it, with a login done first. Each test builds LemonActivity directly,
 * through the splash or deep link activities via follow, or by delivering new intents to a running
 * one. It then checks which fragment tags are visible, along with the toolbar, the tab badges and
 * the dialogs. Database rows are written through DAOs on worker threads that the test joins, and
 * chat messages are sent through the SendBird SDK.
 */
package com.synotia.lemon

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.login.LoginManager
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import android.net.Uri
import com.synotia.lemon.deeplink.DeepLinkActivity
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LemonActivityTest {
    @Before
    fun login() {
        // Each test gets a newly started backend with reset data, so rows and messages written by
        // one test don't reach the next.
        Backend.start()
        // doLogin runs on a worker thread and join blocks until it returns, so the activity starts
        // already logged in.
        thread { koin<LoginManager>().doLogin("anna@lemon.example", "lemon123", "1.0") }.join()
    }

    @After
    fun stop() = Backend.stop()

    /**
     * setup() takes the activity through creation to resumed before idle() is called; the optional
     * intent carries push or deep link extras.
     */
    private fun start(intent: Intent? = null): LemonActivity =
        Robolectric.buildActivity(LemonActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Tags of the visible fragments in the fragment manager's order; the tests read last() as the
     * screen on top.
     */
    private fun shown(activity: LemonActivity) =
        activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    @Test
    fun eachTabOpensItsScreenAndReselectReturnsToItsRoot() {
        val activity = start()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The bar's first child holds one item view per menu entry, in menu order, so index i
        // below matches tags[i].
        val items = bar.getChildAt(0) as BottomNavigationMenuView
        val tags = listOf("TAG_HOME", "TAG_NEWS", "TAG_CERTIFICATES", "TAG_SEMINAR", "TAG_CHAT")
        assertEquals(tags.size, bar.menu.size())
        tags.forEachIndexed { i, tag ->
            items.getChildAt(i).performClick(); idle()
            assertTrue("$tag: ${shown(activity)}", tag in shown(activity))
        }
        // Reselect check: with news open, the legal screen is pushed through the navigator, and
        // tapping news again must leave only TAG_NEWS visible.
        items.getChildAt(1).performClick(); idle()
        koin<com.synotia.lemon.navigation.LemonNavigator>().navigateToLegalFragment(); idle()
        assertTrue(shown(activity).toString(), "TAG_LEGAL" in shown(activity))
        items.getChildAt(1).performClick(); idle()
        assertEquals(listOf("TAG_NEWS"), shown(activity))
    }

    /** Starts [first], then each activity it opens, until the main screen; returns that. */
    private fun follow(first: Class<out android.app.Activity>, intent: Intent): LemonActivity {
        // The first activity is set up with the test's intent; every activity it starts is then
        // built from the intent it was started with, so extras travel along the chain.
        Robolectric.buildActivity(first, intent).setup(); idle()
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        var next = app.nextStartedActivity
        // nextStartedActivity hands out started intents one at a time, so the loop steps through
        // the chain until one names LemonActivity.
        while (next.component?.className != LemonActivity::class.java.name) {
            Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup()
            idle(); next = app.nextStartedActivity
        }
        // The main screen is built with that last intent, so it receives whatever extras the chain
        // passed on.
        return start(next)
    }

    @Test
    fun pushExtrasOpenTheCourseThroughTheSplashScreen() {
        // Extras "v" and "t" as a push carries them; with "t" of "2" the course screen is expected
        // at the end of the splash chain.
        val activity = follow(com.synotia.lemon.splash.SplashActivity::class.java, Intent().putExtra("v", "1").putExtra("t", "2"))
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
    }

    @Test
    fun pushesToTheRunningMainScreenOpenTheirScreens() {
        // A news push to the home screen first, then each other type on top.
        val controller = Robolectric.buildActivity(LemonActivity::class.java).setup().also { idle() }
        // Each pair is a "t" value and the tag expected on top once it arrives; "6" and "7" both
        // expect the seminar detail.
        listOf("4" to "TAG_NEWS_DETAIL", "1" to "TAG_CONTENT_DETAIL", "6" to "TAG_SEMINAR_DETAIL", "3" to "TAG_CHAT_MESSAGES", "7" to "TAG_SEMINAR_DETAIL").forEach { (type, tag) ->
            controller.newIntent(Intent().putExtra("v", "1").putExtra("t", type)); idle()
            assertEquals(type, tag, shown(controller.get()).last())
        }
    }

    /**
     * The path after "#/" picks the screen: news/1 the news detail and inhalt/1 the content
     * detail, each reached through DeepLinkActivity.
     */
    @Test
    fun newsAndContentDeepLinksOpenTheirScreens() = listOf("news/1" to "TAG_NEWS_DETAIL", "inhalt/1" to "TAG_CONTENT_DETAIL").forEach { (link, tag) ->
        val activity = follow(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/#/$link")))
        assertTrue("$link: ${shown(activity)}", tag in shown(activity))
    }

    @Test
    fun aDeepLinkOpensTheCourseThroughTheSplashScreen() {
        val activity = follow(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/#/kurs/1")))
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
        // The badges: both of the stand-in's news unseen, no certificate warnings.
        val items = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView
        // Badges are looked up inside each item view, indexed in the tab order checked above: 1 is
        // news, 2 certificates.
        val badge = { i: Int -> items.getChildAt(i).findViewById<TextView>(R.id.notificationBadge) }
        assertEquals("2", badge(1).text.toString()); assertEquals(View.VISIBLE, badge(1).visibility)
        assertEquals(View.GONE, badge(2).visibility)
    }

    /**
     * Collects every TextView's text depth first, buttons included since they are TextViews; views
     * of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theToolbarShowsTheUserGoesBackWithItsTitleAndOpensTheSearch() {
        val activity = start()
        assertEquals("Anna Berger", activity.findViewById<TextView>(R.id.toolbarUserName).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbarUserImage).visibility)
        // Opening an asset from home puts the home tab's name on the back button, and back must
        // leave only TAG_HOME.
        activity.onAssetClicked(1, true); idle()
        assertEquals(activity.getString(R.string.nav_home), activity.findViewById<TextView>(R.id.toolbarBackText).text.toString())
        activity.findViewById<View>(R.id.toolbarBack).performClick(); idle()
        assertEquals(listOf("TAG_HOME"), shown(activity))
        // A certificate image offers share in place of the user, and share hands it on.
        koin<com.synotia.lemon.navigation.LemonNavigator>().navigateToCertificatePngUrl("http://127.0.0.1:8089/files/avatar-anna.png"); idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbarUser).visibility)
        activity.findViewById<View>(R.id.toolbarShare).apply { assertEquals(View.VISIBLE, visibility) }.performClick(); idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.toolbarBack).performClick(); idle()
        activity.findViewById<View>(R.id.toolbarSearch).performClick(); idle()
        assertTrue(activity.findViewById<ViewGroup>(R.id.dialogRoot).getChildAt(0) is com.synotia.lemon.search.SearchView)
    }

    @Test
    fun theBadgesCountCertificateWarningsAndUnreadChatMessages() {
        val dao = koin<com.synotia.lemon.persistence.dao.CertificateDao>()
        // Three certificates are written before the main screen starts: id 1 invalid, id 2 valid
        // and in its warning period, id 3 valid; the certificates badge is then expected to read
        // 2.
        thread { listOf(1 to false, 2 to true, 3 to true).forEach { (id, valid) ->
            dao.insert(com.synotia.lemon.persistence.Certificate(id, 101, id, null, null, null, null, java.util.Date(), java.util.Date(), null, inWarningPeriod = id == 2, isValid = valid))
        } }.join()
        // Ben writes to Anna before she opens the app.
        var chat: GroupChannel? = null
        // A second chat user (lemon_102) opens a channel with lemon_101 and sends one message, so
        // the chat tab is expected to count one unread message.
        SendBird.connect("lemon_102") { _, _ ->
            GroupChannel.createChannelWithUserIds(listOf("lemon_101"), true, "", null, null, null) { channel, _ ->
                chat = channel; channel.sendUserMessage("Hello Anna") { _, _ -> }
            }
        }
        idle()
        val items = start().findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView
        val badge = { i: Int -> items.getChildAt(i).findViewById<TextView>(R.id.notificationBadge) }
        assertEquals("2", badge(2).text.toString())
        assertEquals("1", badge(4).text.toString()); assertEquals(View.VISIBLE, badge(4).visibility)
        chat!!.leave { } // the chat stand-in lives on in the process: Anna leaves, later tests start clean
    }

    @Test
    fun theDefaultUsersPopupOpensLegalRegisterAndLogin() {
        // This second login replaces the one from login(); with this account the main screen shows
        // its popup in the dialog root, which the taps below use.
        thread { koin<LoginManager>().doLogin("default@lemon.example", "lemon-default", "1.0") }.join()
        val activity = start()
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        val root = activity.findViewById<ViewGroup>(R.id.dialogRoot)
        val tap = { id: Int -> root.findViewById<View>(id).performClick(); idle() }
        // Privacy and terms open the legal screen on their tab; back from it shows the popup again.
        listOf(R.id.dialog_privacy to R.string.legal_tab_privacy, R.id.dialog_tac to R.string.legal_tab_ts_and_cs).forEach { (button, tab) ->
            tap(button)
            assertEquals("TAG_LEGAL", shown(activity).last())
            // The pager must sit on the tab matching the pressed button, compared by the tab's
            // title.
            val pager = activity.supportFragmentManager.findFragmentByTag("TAG_LEGAL")!!.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
            assertEquals(activity.getString(tab), pager.adapter!!.getPageTitle(pager.currentItem))
            activity.findViewById<View>(R.id.toolbarBack).performClick(); idle()
        }
        // Drops the intents started so far, so the next read is the one the register button
        // starts.
        app.clearNextStartedActivities()
        tap(R.id.dialogPositiveBtn)
        // The register button starts an activity whose extra holds R.string.registerUrl, in the
        // form that createWebViewActivityIntent builds.
        assertEquals(activity.getString(R.string.registerUrl), app.nextStartedActivity.getStringExtra(""))
        // The popup is opened again before its info button is tapped, which must start
        // LoginActivity.
        activity.checkForLoginDialog(); tap(R.id.dialogInfoBtn)
        assertEquals(com.synotia.lemon.login.LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun returningFromATestRefreshesTheScreen() {
        val activity = screenLogin()
        val favourites = activity.getString(R.string.content_favorite_category)
        assertTrue(favourites in texts(activity.findViewById(R.id.navigation_container)))
        // Favourites are deleted straight in the database, so only a refresh of the screen can
        // remove the category.
        thread { koin<com.synotia.lemon.persistence.dao.FavoriteDao>().deleteAll() }.join()
        activity.onAssetClicked(8, false); idle()
        // The asset opens a test for a result; receiving RESULT_OK for it must reload the screen,
        // after which the category is gone.
        val test = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9753, test.requestCode)
        shadowOf(activity).receiveResult(test.intent, android.app.Activity.RESULT_OK, null); idle()
        assertTrue(favourites !in texts(activity.findViewById(R.id.navigation_container)))
    }
}
