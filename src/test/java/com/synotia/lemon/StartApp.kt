/*
 * Drives the app from its launcher activity through each activity it starts, under Robolectric
 * with native graphics and a fixed phone-sized configuration. The Backend is started first and
 * stopped after the test. For each screen, show idles the main looper, prints the visible texts
 * and writes a PNG of the decor view. waitForNextActivity supplies the next intent, or null once
 * nothing more starts.
 */
package com.synotia.lemon

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synotia.lemon.splash.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would: the stand-in backend on loopback, then the Application (from the
 * manifest) and the launcher activity, following each screen it opens. Prints what each screen
 * shows and saves a screenshot of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
class StartApp {
    @After
    fun stop() = Backend.stop()

    @Test
    fun start() {
        Backend.start()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        // Follows the screens the app opens until one stays.
        while (true) {
            val next = waitForNextActivity() ?: break
            // The intent's component names the class to build, and passing the intent on lets the
            // new activity read the extras it was started with.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            show(activity)
        }
        // The loop ends on the screen that started nothing more, and that screen must be the main
        // activity.
        assertEquals(LemonActivity::class.java, activity.javaClass)
    }

    private fun waitForNextActivity(): android.content.Intent? {
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        // Polls up to 300 times. Each round advances the main looper by 100 ms and then sleeps 20
        // ms for work on other threads, so null comes only after about 30 s of looper time with no
        // new activity.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val name = activity.javaClass.simpleName
        val root = activity.window.decorView
        println("== $name")
        texts(root).forEach { println("   $it") }
        // A view that hasn't been laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        // Subtrees that are invisible or gone are skipped whole, so only what is on screen is
        // printed, with children walked in index order.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
