package com.synotia.lemon.login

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
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private inline fun <reified T : Any> get(): T =
        StandAloneContext.getKoin().instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    /** Idles the main looper until [done] holds (or 10 s pass). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun login(user: String = "anna@lemon.example", password: String = "lemon123"): String {
        var result = "none"
        val job = GlobalScope.launch {
            get<LoginPresenter>().doLogin(user, password, "1080x1920",
                onLoginSuccess = { result = "success" }, onPasswordChangeRequired = { result = "change" },
                onLoginFailed = { result = "failed" }, onAppUpdateRequired = { result = "update" })
        }
        idleUntil { job.isCompleted }
        return result
    }

    private fun backendDevice(udid: String? = get<UserDataProvider>().uuid): JSONObject? = JSONObject(Backend.state.readText()).getJSONArray("devices").let { devices ->
        (0 until devices.length()).map { devices.getJSONObject(it) }.firstOrNull { it.optString("udid") == udid }
    }

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    @Test
    fun deletingTheAccountOpensTheLoginPageAndTheAccountCannotLogInAgain() {
        assertEquals("success", login())
        val activity = Robolectric.buildActivity(LemonActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        val job = GlobalScope.launch(Dispatchers.Main) { get<LogoutHandler>().doLogoutAndLogin(activity, true) }
        idleUntil { job.isCompleted }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(-1, get<UserDataProvider>().accountId)
        assertEquals("failed", login())
    }

    @Test
    fun loggingOutClearsTheLocalDataAndOpensTheLoginPage() {
        assertEquals("success", login())
        io { get<com.synotia.lemon.content.ContentDownloader>().updateContent() }
        val udid = get<UserDataProvider>().uuid
        val activity = Robolectric.buildActivity(LemonActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        val job = GlobalScope.launch(Dispatchers.Main) { get<LogoutHandler>().doLogoutAndLogin(activity, false) }
        idleUntil { job.isCompleted }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(-1, get<UserDataProvider>().accountId)
        assertTrue(io { get<com.synotia.lemon.persistence.ContentRepository>().visibleCategories() }.isEmpty())
        assertTrue(backendDevice(udid)!!.isNull("customer_id")) // logout.php reached the stand-in
        assertEquals("success", login())
    }

    @Test
    fun eachLoginAndANewTokenSendThePushToken() {
        login()
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().token, backendDevice()!!.optString("token"))
        app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE).edit().putString("token", "token-2").commit()
        Robolectric.buildService(FirebaseMessageService::class.java).create()
        idleUntil { backendDevice()!!.optString("token") == "token-2" }
        assertEquals("token-2", backendDevice()!!.optString("token"))
    }
}
