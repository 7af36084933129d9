package com.synotia.lemon

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.login.LoginManager
import android.net.Uri
import com.synotia.lemon.deeplink.DeepLinkActivity
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LemonActivityTest {
    @Before
    fun login() {
        Backend.start()
        thread { koin<LoginManager>().doLogin("anna@lemon.example", "lemon123", "1.0") }.join()
    }

    @After
    fun stop() = Backend.stop()

    private inline fun <reified T : Any> koin(): T = StandAloneContext.getKoin().instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    private fun start(intent: Intent? = null): LemonActivity =
        Robolectric.buildActivity(LemonActivity::class.java, intent).setup().get().also { idle() }

    private fun shown(activity: LemonActivity) =
        activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    @Test
    fun eachTabOpensItsScreenAndReselectReturnsToItsRoot() {
        val activity = start()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val items = bar.getChildAt(0) as BottomNavigationMenuView
        val tags = listOf("TAG_HOME", "TAG_NEWS", "TAG_CERTIFICATES", "TAG_SEMINAR", "TAG_CHAT")
        assertEquals(tags.size, bar.menu.size())
        tags.forEachIndexed { i, tag ->
            items.getChildAt(i).performClick(); idle()
            assertTrue("$tag: ${shown(activity)}", tag in shown(activity))
        }
        items.getChildAt(1).performClick(); idle()
        koin<com.synotia.lemon.navigation.LemonNavigator>().navigateToLegalFragment(); idle()
        assertTrue(shown(activity).toString(), "TAG_LEGAL" in shown(activity))
        items.getChildAt(1).performClick(); idle()
        assertEquals(listOf("TAG_NEWS"), shown(activity))
    }

    /** Starts [first], then each activity it opens, until the main screen; returns that. */
    private fun follow(first: Class<out android.app.Activity>, intent: Intent): LemonActivity {
        Robolectric.buildActivity(first, intent).setup(); idle()
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        var next = app.nextStartedActivity
        while (next.component?.className != LemonActivity::class.java.name) {
            Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup()
            idle(); next = app.nextStartedActivity
        }
        return start(next)
    }

    @Test
    fun pushExtrasOpenTheCourseThroughTheSplashScreen() {
        val activity = follow(com.synotia.lemon.splash.SplashActivity::class.java, Intent().putExtra("v", "1").putExtra("t", "2"))
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
    }

    @Test
    fun aDeepLinkOpensTheCourseThroughTheSplashScreen() {
        val activity = follow(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/#/kurs/1")))
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
        // The badges: both of the stand-in's news unseen, no certificate warnings.
        val items = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView
        val badge = { i: Int -> items.getChildAt(i).findViewById<TextView>(R.id.notificationBadge) }
        assertEquals("2", badge(1).text.toString()); assertEquals(View.VISIBLE, badge(1).visibility)
        assertEquals(View.GONE, badge(2).visibility)
    }
}
