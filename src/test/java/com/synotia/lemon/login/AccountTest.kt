/*
 * Tests account deletion, logout and push-token upload end to end under Robolectric, with Backend
 * started before each test and stopped after it. Each test logs in through presenterLogin and
 * drives the app on the main looper. It then checks the app's state through koin lookups and the
 * Backend's records through backendDevice, which reads Backend's state file as JSON. Work launched
 * on Dispatchers.Main only advances while the main looper is pumped, so each launch is followed by
 * idleUntil on its job.
 */
package com.synotia.lemon.login

import com.synotia.lemon.koin
import com.synotia.lemon.presenterLogin
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.generic.FirebaseMessageService
import com.synotia.lemon.user.UserDataProvider
import java.time.Duration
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

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Runs the suspend block to completion on the IO dispatcher and blocks the test thread until
     * it ends, so calls that must stay off the main thread can still be made in line.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    /** Idles the main looper until [done] holds (or 10 s pass). */
    private fun idleUntil(done: () -> Boolean) {
        // Each round checks first and then advances 10 ms of looper time and sleeps 10 ms of real
        // time, so work on other threads can post its answer back. On timeout it returns silently,
        // so the caller's next assertion is what fails.
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Parses the whole state file again on every call, so it sees the latest Backend writes. It
     * returns the first device whose udid matches, or null; the default is this install's uuid.
     */
    private fun backendDevice(udid: String? = koin<UserDataProvider>().uuid): JSONObject? = JSONObject(Backend.state.readText()).getJSONArray("devices").let { devices ->
        (0 until devices.length()).map { devices.getJSONObject(it) }.firstOrNull { it.optString("udid") == udid }
    }

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    @Test
    fun deletingTheAccountOpensTheLoginPageAndTheAccountCannotLogInAgain() {
        assertEquals("success", presenterLogin())
        val activity = Robolectric.buildActivity(LemonActivity::class.java).setup().get()
        // Drops the activities started by setup, so the nextStartedActivity check below sees only
        // the one started by the logout.
        shadowOf(app).clearNextStartedActivities()
        // With true the account is gone afterwards, as the final login answering "failed" shows;
        // the logout test passes false.
        val job = GlobalScope.launch(Dispatchers.Main) { koin<LogoutHandler>().doLogoutAndLogin(activity, true) }
        idleUntil { job.isCompleted }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(-1, koin<UserDataProvider>().accountId)
        assertEquals("failed", presenterLogin())
    }

    @Test
    fun loggingOutClearsTheLocalDataAndOpensTheLoginPage() {
        assertEquals("success", presenterLogin())
        // Downloads content first, so the emptiness check after logout shows that the logout
        // removed something.
        io { koin<com.synotia.lemon.content.ContentDownloader>().updateContent() }
        // Read before logging out, because the Backend device is then looked up by this udid.
        val udid = koin<UserDataProvider>().uuid
        val activity = Robolectric.buildActivity(LemonActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        val job = GlobalScope.launch(Dispatchers.Main) { koin<LogoutHandler>().doLogoutAndLogin(activity, false) }
        idleUntil { job.isCompleted }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(-1, koin<UserDataProvider>().accountId)
        assertTrue(io { koin<com.synotia.lemon.persistence.ContentRepository>().visibleCategories() }.isEmpty())
        // A null customer_id on this device shows the Backend received the logout and unlinked the
        // device from the account.
        assertTrue(backendDevice(udid)!!.isNull("customer_id")) // logout.php reached the stand-in
        // Unlike deletion, the account can still log in after a logout.
        assertEquals("success", presenterLogin())
    }

    @Test
    fun eachLoginAndANewTokenSendThePushToken() {
        presenterLogin()
        // Login alone has sent FirebaseInstanceId's current token to this device's Backend entry.
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().token, backendDevice()!!.optString("token"))
        // Stores a new token with commit, so it is written before the service is created.
        app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE).edit().putString("token", "token-2").commit()
        Robolectric.buildService(FirebaseMessageService::class.java).create()
        // Creating FirebaseMessageService leads to the new token being sent, so this polls the
        // Backend until its entry shows token-2.
        idleUntil { backendDevice()!!.optString("token") == "token-2" }
        assertEquals("token-2", backendDevice()!!.optString("token"))
    }
}
