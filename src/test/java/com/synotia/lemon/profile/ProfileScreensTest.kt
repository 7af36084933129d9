/*
 * UI tests for the legal, full-screen image, support, search and manage-content screens, built on
 * ProfileTestBase. Each test opens the profile, moves on by clicking ids in the top fragment's
 * view, and advances the main looper with idle(). It then checks view texts, started intents,
 * local files or rows of Backend state read through rows(...). Database reads and writes run on a
 * joined thread, because the test thread is the main thread.
 */
package com.synotia.lemon.profile

import com.synotia.lemon.idle
import com.synotia.lemon.koin
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.synotia.lemon.R
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.search.SuggestionAdapter
import java.io.File
import java.util.Date
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.synotia.lemon.support.detail.SupportDetailFragment
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.generic.Simple
import java.util.Locale

/** Legal, full-screen image, support, search and manage content, reached from the profile or the toolbar. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest : ProfileTestBase() {
    @Test
    fun legalTabsShowTheLocalizedFileOrGerman() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.legal_button)
        val v = top(a).requireView()
        assertEquals(listOf(R.string.legal_tab_privacy, R.string.legal_tab_ts_and_cs, R.string.legal_tab_copyright).map(app::getString),
            (0 until 3).map { v.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(it)!!.text.toString() })
        // For a fragment, lists the last URL loaded by each WebView in its view tree, as recorded
        // by the WebView shadow.
        val web = { f: androidx.fragment.app.Fragment -> views(f.requireView()).filterIsInstance<WebView>().map { shadowOf(it).lastLoadedUrl } }
        // Among the tab fragments created so far, two English pages are expected for the test's US
        // locale.
        assertEquals(listOf("file:///android_asset/privacy-en.html", "file:///android_asset/tac-en.html"),
            top(a).childFragmentManager.fragments.flatMap(web))
        // Before login: a language without its own file falls back to German.
        android.os.LocaleList.setDefault(android.os.LocaleList(Locale.FRENCH))
        // The finally block restores the US locale, so later tests do not run in French.
        try {
            val login = Robolectric.buildActivity(LegalActivity::class.java).setup().get().also { idle() }
            // French has no file of its own, so the first tab of the standalone legal screen loads
            // the German privacy page.
            assertEquals("file:///android_asset/privacy-de.html", web(login.supportFragmentManager.fragments.single().childFragmentManager.fragments.first()).single())
        } finally { android.os.LocaleList.setDefault(android.os.LocaleList(Locale.US)) }
    }

    @Test
    fun theFullScreenImageSharesTheFile() {
        val a = Robolectric.buildActivity(FullScreenImageActivity::class.java,
            FullScreenImageActivity.newIntent(app, "http://127.0.0.1:8089/files/avatar-anna.png")).setup().get()
        idle()
        click(a, R.id.toolbarShare)
        // Sharing goes through a chooser; the actual ACTION_SEND intent sits inside its
        // EXTRA_INTENT.
        val chooser = shadowOf(a).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared as a content URI under this authority.
        assertEquals("com.synotia.wustenrot", uri.authority)
        // Tapping the image container finishes the screen.
        click(a, R.id.container)
        assertTrue(a.isFinishing)
    }

    @Test
    fun eachSupportFormSendsItsTypeTextAndContent() {
        val a = profile()
        // Selects the form page for a type (pages are zero-based, types 1 to 3) and fills every
        // empty EditText. It then sends and confirms with OK, and returns the type, content_id and
        // comment of the newest supportEntries row.
        val send = { type: Int ->
            top(a).requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = type - 1; idle()
            val form = top(a).childFragmentManager.fragments.filterIsInstance<SupportDetailFragment>().single { it.requireArguments().getInt("KEY_TYPE") == type }.requireView()
            views(form).filterIsInstance<EditText>().filter { it.text.isEmpty() }.forEach { it.setText("my problem") }
            clickIn(form, R.id.support_send)
            press(a, app.getString(R.string.button_ok))
            rows("supportEntries").last().let { Triple(it.getInt("type"), it.opt("content_id"), it.getString("comment")) }
        }
        for (type in 1..3) {
            clickIn(top(a).requireView(), R.id.profile_support_button)
            val (sent, content, text) = send(type)
            // Forms opened from the profile name no content, so content_id is JSON null.
            assertEquals(listOf(type, JSONObject.NULL), listOf(sent, content))
            assertTrue(text, text.contains("Problem: my problem\n"))
        }
        // A content question from a content's comment dialog names the content.
        koin<LemonNavigator>().navigateToContentDetail(null, 11, null); idle()
        clickIn(top(a).requireView(), R.id.comment_button)
        click(a, R.id.footerLayoutSupportButton)
        val (_, content, text) = send(2)
        // The row names content 11, and its comment carries that content's title as Pre-Title.
        assertEquals(11, content)
        assertTrue(text, text.contains("Pre-Title: Chapter 1: the basics\n"))
    }

    @Test
    fun searchOpensAHitOrShowsItLocked() {
        val a = profile()
        click(a, R.id.toolbarSearch)
        a.findViewById<EditText>(R.id.et_view_search).setText("Chapter"); idle()
        // The suggestions list lives inside the activity's dialogRoot.
        val rv = a.findViewById<ViewGroup>(R.id.dialogRoot).findViewById<RecyclerView>(R.id.recyclerView)
        val row = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView }
        // The locked hit is covered and does not open.
        assertEquals(listOf("Chapter 1: the basics" to false, "Chapter 2: practice" to true),
            (0..1).map { texts(row(it)).first() to row(it).findViewById<View>(R.id.search_suggest_overlay).isShown })
        // Clicking the locked row 1 keeps the search open.
        row(1).performClick(); idle()
        assertNotNull(a.findViewById<View>(R.id.et_view_search))
        // Row 0 opens the content detail and closes the search field.
        row(0).performClick(); idle()
        assertEquals("TAG_CONTENT_DETAIL", top(a).tag)
        assertTrue(texts(top(a).requireView()).contains("Chapter 1: the basics"))
        assertEquals(null, a.findViewById<View>(R.id.et_view_search))
    }

    /** Rule: in a forced-order course a content is locked while fewer contents than its index are finished. */
    @Test
    fun searchLocksByForcedOrderOnly() {
        val a = profile()
        // Marks content 11 finished for account 101 on a separate thread, since the test runs on
        // the main thread.
        thread { koin<ContentFinishedDao>().insert(ContentFinished(0, 101, 11, null, 0.0, Date(), false)) }.join()
        click(a, R.id.toolbarSearch)
        val found = { text: String -> a.findViewById<EditText>(R.id.et_view_search).setText(text); idle()
            (a.findViewById<ViewGroup>(R.id.dialogRoot).findViewById<RecyclerView>(R.id.recyclerView).adapter as SuggestionAdapter).items.map { it.title to it.isLocked } }
        // With one content finished, Chapter 2, the second in its course, is no longer locked: one
        // finish is not fewer than its index 1.
        assertEquals(listOf("Chapter 1: the basics" to false, "Chapter 2: practice" to false), found("Chapter"))
        assertEquals(listOf("Welcome guide" to true), found("Welcome"))
        // The podcast is unlocked, since the rule applies only inside forced-order courses.
        assertEquals(listOf("Podcast episode 1" to false), found("Podcast"))
    }

    @Test
    fun aPopupShowsOverAScreenStackedOnLegal() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.legal_button)
        click(a, R.id.toolbarUser)
        clickIn(top(a).requireView(), R.id.profile_manage_content)
        // Load-all raises a popup while three screens are stacked.
        clickIn(top(a).requireView(), R.id.profile_load_all_button)
        // In the activity's dialogRoot, over the screens, not in Legal's under Manage downloads.
        val title = views(a.window.decorView).single { it.id == R.id.dialogTitle }
        // Walks up every parent of the title; none may be the navigation container that holds the
        // stacked screens.
        assertTrue(generateSequence(title.parent) { it.parent }.none { (it as? View)?.id == R.id.navigation_container })
    }

    @Test
    fun removeProgressClearsItAtTheServerOrSaysOffline() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.profile_manage_content)
        // Counts the Backend's customerContents rows for account 101.
        val mine = { rows("customerContents").count { it.getInt("customer_id") == 101 } }
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        val network = shadowOf(cm)
        // Offline, the removal only answers with a popup, and the one server row stays.
        network.setActiveNetworkInfo(null)
        clickIn(top(a).requireView(), R.id.profile_remove_progress_button)
        press(a, app.getString(R.string.button_ok))
        assertEquals(1, mine())
        network.setActiveNetworkInfo(online)
        // Online, the removal reaches the Backend and the row is gone.
        clickIn(top(a).requireView(), R.id.profile_remove_progress_button); idle()
        assertEquals(0, mine())
    }

    @Test
    fun manageContentDownloadsAndDeletes() {
        val a = profile()
        clickIn(top(a).requireView(), R.id.profile_manage_content)
        val v = top(a).requireView()
        clickIn(v, R.id.profile_load_all_button)
        // Confirms the download of all contents; the two idles let the download and the list
        // refresh run.
        press(a, app.getString(R.string.ask_download_all_load)); idle(); idle()
        val cache = koin<CacheManager>()
        val rv = v.findViewById<RecyclerView>(R.id.recyclerView)
        lateinit var files: List<File>
        // On a separate thread: after load-all nothing is left uncached, and createFile maps each
        // cached asset to its file.
        thread { assertEquals(0, cache.notCachedAssets().size); files = cache.cachedAssets().map { cache.createFile(it)!! } }.join()
        val count = files.size
        // The list shows one row per cached file.
        assertEquals(count, rv.adapter!!.itemCount)
        // Rule: the used space is the sum of the cached files, listed largest first.
        assertEquals(Simple.formatBytes(files.sumOf { it.length() }), v.findViewById<TextView>(R.id.used_space).text.toString())
        assertEquals(files.map { it.length() }.sortedDescending().take(2).map { Simple.formatBytes(it) },
            (0..1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.file_size_text).text.toString() })
        // Deleting the first, largest row and confirming removes one row and one file.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectable_background).performClick(); idle()
        press(a, app.getString(R.string.button_ok))
        assertEquals(count - 1, rv.adapter!!.itemCount)
        assertEquals(count - 1, files.count { it.exists() })
        clickIn(v, R.id.profile_delete_all_button)
        // The confirm button is looked up inside dialogRoot.
        press(a, app.getString(R.string.ask_delete_all_button), a.findViewById(R.id.dialogRoot)); idle()
        assertEquals(0, rv.adapter!!.itemCount)
        // Delete-all empties the list and removes every file on disk.
        assertTrue(files.none { it.exists() })
    }
}
