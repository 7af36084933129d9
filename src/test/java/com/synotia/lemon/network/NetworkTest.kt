/*
 * Checks the network layer against Backend in five tests: login with persisted content, a failing
 * login, calls queued offline, the same queue drained by WorkManager, and re-login after lost
 * cookies. Offline calls land in OfflineNetworkCallDao and are later sent either by
 * OfflineCallSender or by a WorkManager worker. Connectivity is toggled by swapping the shadowed
 * active network info between the one captured at construction and null. Sending happens on other
 * threads, so the tests wait in bounded polls that end when the queue or Backend state shows the
 * result.
 */
package com.synotia.lemon.network

import com.synotia.lemon.koin
import com.synotia.lemon.presenterLogin
import android.content.Context
import android.net.ConnectivityManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.synotia.lemon.Backend
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import com.synotia.lemon.user.UserDataProvider
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.CookieJar
import android.net.NetworkCapabilities
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * Runs a suspend block on the IO dispatcher and blocks until it ends, keeping DAO calls off
     * the main thread.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured while online, so online(true) can restore exactly this network.
     */
    private val network = connectivity.activeNetworkInfo

    private fun online(on: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (on) network else null)

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    @Test
    fun loginThenTheContentsArePersisted() {
        assertEquals("success", presenterLogin())
        assertEquals(101, koin<UserDataProvider>().accountId)
        io { koin<ContentDownloader>().updateContent() }
        assertTrue(io { koin<ContentRepository>().visibleCategories() }.isNotEmpty())
    }

    @Test
    fun aWrongPasswordFailsTheLogin() = assertEquals("failed", presenterLogin(password = "wrong"))

    @Test
    fun aFavouriteMadeOfflineIsSentOnceOnline() {
        presenterLogin()
        online(false)
        // While offline the favourite is queued as one row instead of being sent.
        io { koin<NetworkManager>().addContentAsFavorite(3) }
        assertEquals(1, io { koin<OfflineNetworkCallDao>().getAll() }.size)
        online(true)
        // Drains the queue directly instead of waiting for the scheduled worker.
        io { koin<OfflineCallSender>().sendAll() }
        // The worker that the queue scheduled may be sending the same row at this moment.
        repeat(50) { if (io { koin<OfflineNetworkCallDao>().getAll() }.isNotEmpty()) Thread.sleep(100) }
        // The loop above waits up to 50 × 100 ms, sleeping only while rows remain.
        assertTrue(io { koin<OfflineNetworkCallDao>().getAll() }.isEmpty())
        io { koin<ContentDownloader>().updateContent() }
        // Downloading again shows the Backend now lists content 3 as a favourite of this account.
        assertTrue(io { koin<FavoriteDao>().getAll() }.any { it.contentId == 3 })
    }

    @Test
    fun progressMadeOfflineReachesTheStandInThroughTheWorkerOnceOnline() {
        // Robolectric makes an Application per test but keeps WorkManager's static instance and its
        // constraint trackers: drop them, so the app's first use makes new ones for this Application,
        // as ApplicationBase configures them.
        listOf(WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance", Trackers::class.java to "sInstance")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        // Logs in only after the reset, so WorkManager is first created for this test's
        // Application.
        presenterLogin()
        online(false)
        // Nothing in this test calls sendAll, so only the worker can deliver this queued finish.
        io { koin<NetworkManager>().markContentAsFinished(4) }
        assertEquals(1, io { koin<OfflineNetworkCallDao>().getAll() }.size)
        // The work is scheduled on another thread: wait until WorkManager watches the network (a
        // callback registered later would not hear of the change below).
        repeat(100) { if (shadowOf(connectivity).networkCallbacks.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }
        // Back online with a validated network, as WorkManager's network constraint asks, told to its callback.
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        // Restores the network, gives the active network validated capabilities and then tells
        // each registered callback of them directly.
        online(true)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
        // Reads Backend's contentsFinished array as text on each call, so the polls see new
        // writes.
        val finished = { Backend.state.readText().let { JSONObject(it).getJSONArray("contentsFinished").toString() } }
        // Up to 100 rounds of 100 ms, idling the main looper each time so the worker's main-thread
        // steps can run.
        repeat(100) { if ("\"content_id\":4" !in finished()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }
        assertTrue(finished(), "\"content_id\":4" in finished())
        // The worker also removed the queued row once the call went through.
        assertTrue(io { koin<OfflineNetworkCallDao>().getAll() }.isEmpty())
    }

    @Test
    fun aCookieErrorLogsInAgain() {
        presenterLogin()
        (koin<CookieJar>() as PersistentCookieJar).clear()
        // The first call answers null. The second succeeds, which shows the app logged in again in
        // between.
        assertNull(io { koin<NetworkManager>().getCertificates() })
        assertTrue(io { koin<NetworkManager>().getCertificates() }.isSuccessful())
    }
}
