package com.synotia.lemon

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginPresenter
import java.time.Duration
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** T from the running app's Koin container. */
inline fun <reified T : Any> koin(): T =
    StandAloneContext.getKoin().instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

/** Runs [block] and returns what reached the main thread's uncaught-exception handler: on a device, a crash. */
fun crashes(block: () -> Unit): List<Throwable> {
    val thread = Thread.currentThread()
    val before = thread.uncaughtExceptionHandler
    val caught = mutableListOf<Throwable>()
    thread.setUncaughtExceptionHandler { _, e -> caught += e }
    try { block() } finally { thread.uncaughtExceptionHandler = before }
    return caught
}

/** Runs the main looper [times] × 100 ms, with a pause between for the stand-in's answers. */
fun idle(times: Int = 20) = repeat(times) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

/**
 * Logs in as the login screen does, through LoginPresenter; it answers on the main thread, which the
 * test's is, so the main looper is idled until the login ends (or 10 s pass). Returns how it ended.
 */
fun presenterLogin(user: String = "anna@lemon.example", password: String = "lemon123"): String {
    var result = "none"
    val job = GlobalScope.launch {
        koin<LoginPresenter>().doLogin(user, password, "1080x1920",
            onLoginSuccess = { result = "success" }, onPasswordChangeRequired = { result = "change" },
            onLoginFailed = { result = "failed" }, onAppUpdateRequired = { result = "update" })
    }
    repeat(500) { if (job.isCompleted) return result; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
    return result
}

/**
 * Logs in on the login screen ([intent]: as the app started it): types the e-mail and password, taps
 * login and starts the main screen that the login screen opens once it is done.
 */
fun screenLogin(user: String = "anna@lemon.example", password: String = "lemon123", intent: Intent? = null): LemonActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    login.findViewById<EditText>(R.id.userMail).setText(user)
    login.findViewById<EditText>(R.id.password).setText(password)
    login.findViewById<View>(R.id.loginButton).performClick()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    repeat(300) {
        idle(1)
        app.nextStartedActivity?.takeIf { it.component?.className == LemonActivity::class.java.name }?.let {
            return Robolectric.buildActivity(LemonActivity::class.java, it).setup().get().also { idle() }
        }
    }
    throw AssertionError("the login screen opened no main screen")
}
