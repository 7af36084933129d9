/*
 * Robolectric tests that drive LemonActivity's home list, top banner, category grid, news list and
 * news detail against the local Backend, and check both the views and the backend's state. Each
 * test starts the backend and logs in before it runs, and stops the backend afterwards. The tall
 * qualifier in @Config gives the lists room to lay out more rows as child views, which the helpers
 * search. Off-main work goes through `io`, which blocks on a plain thread, while screens settle
 * through idle() on the main looper.
 */
package com.synotia.lemon.home

import com.synotia.lemon.crashes
import com.synotia.lemon.idle
import com.synotia.lemon.koin
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.home.top_banner.TopBannerViewModel
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.OverviewRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.user.UserDataProvider
import java.io.File
import java.time.Duration
import java.util.Date
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Home, top banner, category, news list and news detail, run from LemonActivity against the stand-in (anna). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeTest {
    @Before
    fun login() {
        Backend.start()
        // The login runs on its own thread and is joined, so it has finished before any test body
        // starts.
        thread { koin<LoginManager>().doLogin("anna@lemon.example", "lemon123", "1.0") }.join()
    }

    @After
    fun stop() = Backend.stop()

    /**
     * Runs the block on a new thread and joins it, then returns its result. The main looper is not
     * idled while waiting, so the block must not depend on main-thread work.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> io(block: () -> T): T { var r: T? = null; thread { r = block() }.join(); return r as T }

    /**
     * The larger idle(40) gives the home screen's loads time to finish before the test looks at
     * them.
     */
    private fun start(): LemonActivity = Robolectric.buildActivity(LemonActivity::class.java).setup().get().also { idle(40) }

    /**
     * Lists the tags of the fragments that are visible now, in the fragment manager's order.
     */
    private fun shown(activity: LemonActivity) = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    private fun <T : View> views(view: View, type: Class<T>, id: Int): List<T> = when {
        // A view that is not VISIBLE hides its whole subtree, so matches inside hidden screens are
        // skipped.
        view.visibility != View.VISIBLE -> emptyList()
        view.id == id && type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type, id) }
        else -> emptyList()
    }

    private fun texts(view: View, id: Int) = views(view, TextView::class.java, id).map { it.text.toString() }

    /** The clickable tile, row or banner that shows [title] under [root]. */
    private fun tile(root: View, title: String, id: Int = R.id.tv_asset_title): View {
        // Starts from the first TextView with that id and title, then climbs the parent chain to
        // the nearest view with a click listener, which is the tile, row or banner itself.
        var v: View = views(root, TextView::class.java, id).first { it.text == title }
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /**
     * The bottom navigation's first child is its menu view, and item i is the i-th tab; these
     * tests use 0 for home and 1 for news.
     */
    private fun tab(activity: LemonActivity, i: Int) = (activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView).getChildAt(i)

    @Test
    fun homeShowsTheSectionsAndRefreshesFromTheToolbarOrAfterFiveMinutes() {
        val activity = start()
        val home = activity.findViewById<RecyclerView>(R.id.content_rv)
        assertEquals(listOf("Favourites", "Basics", "Product knowledge", "Sales"), texts(home, R.id.content_slider_title))
        // Progress made on another device arrives with the toolbar's refresh, as an "in progress" section.
        io { koin<NetworkManager>().markContentAsSeen(4, 50.0, null) }
        // The toolbar icon forces a refresh of the content at once.
        activity.findViewById<View>(R.id.toolbarIcon).performClick(); idle()
        assertEquals(listOf("In progress", "Favourites", "Basics", "Product knowledge", "Sales"), texts(home, R.id.content_slider_title))
        // The new in-progress section comes first and holds only the content marked as seen.
        assertEquals(listOf("Interactive training"), texts(home.getChildAt(0), R.id.tv_asset_title))
        assertEquals(View.VISIBLE, tile(home.getChildAt(0), "Interactive training").findViewById<View>(R.id.pb_asset).visibility)
        // Returning to home refreshes only once the last refresh is five minutes old.
        io { koin<NetworkManager>().addContentAsFavorite(2) }
        // Switching to the news tab and back to home is what triggers the time-based refresh
        // check.
        val back = { tab(activity, 1).performClick(); idle(); tab(activity, 0).performClick(); idle() }
        back()
        // Within five minutes of the last refresh, the favourite added on the server does not
        // appear yet.
        assertEquals(listOf("Interactive training"), texts(home.getChildAt(1), R.id.tv_asset_title))
        // A last-refresh date 301 s back lies past the five-minute (300 s) limit, so the next
        // return to home refreshes.
        koin<SharedPreferences>().edit().putString("KEY_LAST_HOME_REFRESH_DATE", Date(System.currentTimeMillis() - 301_000).toString()).commit()
        back()
        // After the refresh, the new favourite comes before the older one.
        assertEquals(listOf("Product video", "Interactive training"), texts(home.getChildAt(1), R.id.tv_asset_title))
        tile(home.getChildAt(0), "Interactive training").performClick(); idle()
        assertTrue(shown(activity).toString(), "TAG_CONTENT_DETAIL" in shown(activity))
    }

    @Test
    fun theTopBannerIsOrderedSlidesAndOpensItsContent() {
        // The controller is kept so the screen can be paused, stopped and destroyed later.
        val controller = Robolectric.buildActivity(LemonActivity::class.java).setup().also { idle(40) }
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.top_banner_vp)
        val adapter = pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter
        // Banner pages follow the server's banner order, read from each page fragment's title
        // argument.
        assertEquals(listOf("Sales master", "Welcome guide", "Lemon basics"), (0 until adapter.count).map { adapter.getItem(it).requireArguments().getString("arg_title") })
        // A content refresh reloads the banner view model that is shown.
        activity.findViewById<View>(R.id.toolbarIcon).performClick(); idle()
        // A refresh builds a new adapter, so the banner's pages are reloaded.
        assertNotSame(adapter, pager.adapter)
        // Clicks an arrow, idles briefly, and returns the pager's current page.
        val arrow = { id: Int -> activity.findViewById<View>(id).performClick(); idle(1); pager.currentItem }
        assertEquals(1, arrow(R.id.arrow_right))
        assertEquals(0, arrow(R.id.arrow_left))
        // Moving left from the first page wraps round to the last page, index 2 of three.
        assertEquals(2, arrow(R.id.arrow_left))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); idle(1)
        // After 10 s of looper time the banner slides on its own, wrapping from page 2 back to
        // page 0.
        assertEquals(0, pager.currentItem)
        // Banner pages show their title in content_title, and a course banner opens the course
        // screen.
        tile(pager, "Sales master", R.id.content_title).performClick(); idle()
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
        // Once the screen is closed, the banner stops sliding.
        val banner = koin<TopBannerViewModel>()
        controller.pause().stop().destroy(); idle()
        // The page is read after the screen is destroyed; any further automatic slide would change
        // it.
        val page = banner.bannerPage.value
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); idle(1)
        assertEquals(page, banner.bannerPage.value)
        // A new main screen slides again.
        val again = start().findViewById<ViewPager>(R.id.top_banner_vp)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); idle(1)
        // A new screen starts its own sliding, from page 0 to page 1 after 10 s.
        assertEquals(1, again.currentItem)
    }

    @Test
    fun aReloadedTopBannerShowsTheNewContents() {
        val activity = start()
        val pager = activity.findViewById<ViewPager>(R.id.top_banner_vp)
        // Stores course 2 under a changed title directly in the local database.
        io { koin<CourseDao>().run { insertAll(listOf(get(2)!!.copy(contentTitle = "Sales expert"))) } }
        Backend.stop() // the refresh fails and the stored contents are shown again
        activity.findViewById<View>(R.id.toolbarIcon).performClick(); idle()
        // Compared as a set, since the pager lays out only some of its pages as child views.
        assertEquals(setOf("Sales expert", "Welcome guide"), texts(pager, R.id.content_title).toSet())
    }

    @Test
    fun aCategoryShowsItsContentsInAGridAndOpensThem() {
        val activity = start()
        // Row 1 of the home list is the "Basics" category, and its show-all button opens the
        // category screen.
        activity.findViewById<RecyclerView>(R.id.content_rv).getChildAt(1).findViewById<View>(R.id.content_slider_show_all).performClick(); idle()
        val category = activity.supportFragmentManager.findFragmentByTag("TAG_CATEGORY")!!.requireView()
        assertEquals("Basics", category.findViewById<TextView>(R.id.category_title).text.toString())
        // The grid keeps the category's order of contents and courses.
        assertEquals(listOf("Welcome guide", "Lemon basics", "Interactive training", "Reading: our values", "Quick check"), texts(category, R.id.tv_asset_title))
        tile(category, "Reading: our values").performClick(); idle()
        assertTrue(shown(activity).toString(), "TAG_CONTENT_DETAIL" in shown(activity))
    }

    @Test
    fun backFromRemovingTheLastFavouriteReturnsToTheCategory() {
        val activity = start()
        // Collects the throwables raised while the block runs, so a crash shows up as a failed
        // assertion.
        val crashes = crashes {
            // Row 0 is the favourites section here; the favourite button on the detail screen then
            // removes the only favourite.
            activity.findViewById<RecyclerView>(R.id.content_rv).getChildAt(0).findViewById<View>(R.id.content_slider_show_all).performClick(); idle()
            tile(activity.supportFragmentManager.findFragmentByTag("TAG_CATEGORY")!!.requireView(), "Interactive training").performClick(); idle()
            activity.supportFragmentManager.findFragmentByTag("TAG_CONTENT_DETAIL")!!.requireView().findViewById<View>(R.id.frgContentFavBtn).performClick(); idle()
            activity.onBackPressed(); idle()
        }
        assertEquals(listOf<Throwable>(), crashes)
        // Back lands on the category screen even though the favourites section is now empty.
        assertEquals("TAG_CATEGORY", shown(activity).last())
    }

    /** Each news row's title with the drawable of its mark (0: none). */
    private fun marks(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.associate { row ->
        row.findViewById<TextView>(R.id.itemNewsTitle).text.toString() to
            row.findViewById<ImageView>(R.id.itemNewsIcon).let { if (it.visibility == View.VISIBLE) shadowOf(it.drawable).createdFromResId else 0 }
    }

    @Test
    fun theNewsListMarksNewAndNotDownloadedNewsAndTheBadgeCountsTheUnseen() {
        val activity = start()
        tab(activity, 1).performClick(); idle()
        val list = activity.findViewById<RecyclerView>(R.id.frgNewsRecycler)
        val badge = { tab(activity, 1).findViewById<TextView>(R.id.notificationBadge) }
        assertEquals(listOf("New product video", "Welcome to Lemon"), texts(list, R.id.itemNewsTitle))
        // News neither seen nor downloaded shows the "new" bubble.
        assertEquals(mapOf("New product video" to R.drawable.info_bubble_new, "Welcome to Lemon" to R.drawable.info_bubble_new), marks(list))
        assertEquals("2", badge().text.toString())
        // Opening a news item downloads it and marks it as seen; idle(40) allows time for both.
        tile(list, "Welcome to Lemon", R.id.itemNewsTitle).performClick(); idle(40)
        activity.onBackPressed(); idle()
        assertEquals(mapOf("New product video" to R.drawable.info_bubble_new, "Welcome to Lemon" to 0), marks(list))
        // The badge counts only unseen news, so it drops from 2 to 1.
        assertEquals("1", badge().text.toString())
        // Seen on another device: no longer counted, marked as not downloaded here.
        io { koin<NetworkManager>().markNewsAsSeen(2); runBlocking { koin<ContentDownloader>().updateContent() } }
        // Switching tabs away and back reloads the news list.
        tab(activity, 0).performClick(); idle(); tab(activity, 1).performClick(); idle()
        assertEquals(R.drawable.info_bubble_cloud, marks(list)["New product video"])
        // With no unseen news left, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, badge().visibility)
    }

    @Test
    fun newsDetailShowsTheDownloadedPageWithLinksReportsItAndOpensALink() {
        val activity = start()
        tab(activity, 1).performClick(); idle()
        tile(activity.findViewById(R.id.frgNewsRecycler), "Welcome to Lemon", R.id.itemNewsTitle).performClick(); idle(40)
        val web = activity.findViewById<WebView>(R.id.web_view_news)
        val page = File(shadowOf(web).lastLoadedUrl.removePrefix("file://")).readText()
        assertTrue(page, "Start with <a href=\"lemon://show_content?id=1\">Welcome guide - Start here</a> and then take the course " +
            "<a href=\"lemon://show_course?id=1\">Lemon basics - Three steps and a certificate</a>." in page)
        val state = JSONObject(Backend.state.readText())
        val row = state.getJSONArray("customerNews").getJSONObject(0)
        // Opening the news reports customer 101, news 1, a count of 1 and the downloaded file size
        // to the backend.
        assertEquals(listOf(101, 1, 1, 434), listOf(row.getInt("customer_id"), row.getInt("news_id"), row.getInt("count"), row.getInt("filesize")))
        // Reading the news awards points, which the user data provider then holds.
        assertEquals(123, koin<UserDataProvider>().points)
        // A show_course link is handled inside the app and opens the course screen.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "lemon://show_course?id=1"); idle()
        assertTrue(shown(activity).toString(), "TAG_COURSE" in shown(activity))
    }

    @Test
    fun aFailedNewsDownloadSaysSo() {
        val activity = start()
        tab(activity, 1).performClick(); idle()
        // Stopping the backend after the list has loaded makes only the news download fail.
        Backend.stop()
        tile(activity.findViewById(R.id.frgNewsRecycler), "Welcome to Lemon", R.id.itemNewsTitle).performClick(); idle(40)
        assertEquals(activity.getString(R.string.news_download_failed), ShadowToast.getTextOfLatestToast())
        // On failure a toast is shown and the loading indicator is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.new_loading_indicator).visibility)
    }

    @Test
    fun sectionsComeInProgressFavouritesThenCategoriesAndThePseudoCategoriesFollowTheirRules() {
        // Refreshes the content, tells the repository the data changed, awaits the visible
        // sections, and maps each category id to its asset ids, with courses prefixed "course ".
        val sections = {
            io { runBlocking { koin<ContentDownloader>().updateContent() } }
            koin<OverviewRepository>().run { dataChanged(); runBlocking { visibleCategoryHoldersAsync.await() } }
                .associate { it.category.id to it.assets.map { c -> (if (c.isCourse) "course " else "") + c.id } }
        }
        koin<ContentStatusProvider>().init() // as LemonActivity does
        // Marks contents 4 and 8 as 50 % seen and content 2 as a favourite, all through the
        // network layer.
        io { koin<NetworkManager>().run { markContentAsSeen(4, 50.0, null); markContentAsSeen(8, 50.0, null); addContentAsFavorite(2) } }
        val before = sections()
        // Negative ids are the pseudo-categories that come before the real ones, as the existing
        // comments on these lines describe.
        assertEquals(listOf(-2, -1, 1, 2, 3), before.keys.toList())
        // newest favourite first; a category mixes contents and courses by their sort
        assertEquals(listOf("2", "4"), before[-1])
        assertEquals(listOf("1", "course 1", "4", "5", "8"), before[1])
        // a finished content leaves "in progress", and an empty section is not shown
        io { koin<NetworkManager>().markContentAsFinished(4) }
        assertEquals(listOf(-1, 1, 2, 3), sections().keys.toList())
    }

    /** Prepares news 2 as extracted with [html] and opens it through the NewsManager; returns the page shown. */
    private fun openPrepared(html: String): String {
        // Fetches the content first so that news 2 is stored locally and has a modified date.
        io { runBlocking { koin<ContentDownloader>().updateContent() } }
        val news = koin<NewsManager>()
        val stored = io { koin<NewsDao>().get(2)!! }
        // The directory name joins the news id and its stored modified date; a page written there
        // counts as the extracted current version.
        File(koin<LemonDownloadManager>().getNewsDir(), "2_${stored.lastModifiedDate}_extracted").apply { mkdirs() }.resolve("index.html").writeText(html)
        var path: String? = null
        // getOrDownload reports the page path through its callback, and the main looper is pumped
        // in 10 ms steps until the job completes; there is no timeout.
        val job = GlobalScope.launch { news.getOrDownload(2) { path = it } }
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        return File(path!!).readText()
    }

    @Test
    fun placeholdersBecomeLinksToTheirContentOrCourse() {
        val page = openPrepared("[lemon_content:2] and [lemon_content:2], [lemon_course:2]; [lemon_content:x]; [lemon_course:1")
        // Each valid placeholder becomes a link, even when repeated. A non-numeric id becomes
        // "Parsing Error", a placeholder without its closing bracket stays as written, and the
        // page gains a trailing newline.
        assertEquals("<a href=\"lemon://show_content?id=2\">Product video - One second of it</a> and " +
            "<a href=\"lemon://show_content?id=2\">Product video - One second of it</a>, " +
            "<a href=\"lemon://show_course?id=2\">Sales master - Certificate made by the server</a>; Parsing Error; [lemon_course:1\n", page)
    }

    @Test
    fun aNewsIsUpToDateOnlyWhenItsCurrentVersionIsExtracted() {
        openPrepared("<p>news</p>")
        val news = koin<NewsManager>()
        val stored = io { koin<NewsDao>().get(2)!! }
        // One second newer than the stored version, so its directory name no longer matches the
        // extracted folder.
        val newer = stored.copy(lastModifiedDate = Date(stored.lastModifiedDate!!.time + 1000))
        val other = io { koin<NewsDao>().get(1)!! }
        // The version that was written out counts as both downloaded and up to date.
        assertEquals(listOf(true, true), listOf(news.isNewsDownloaded(stored), news.isNewsUpToDate(stored)))
        // Some version is extracted for this news, so it still counts as downloaded, but not as up
        // to date.
        assertEquals(listOf(true, false), listOf(news.isNewsDownloaded(newer), news.isNewsUpToDate(newer)))
        // News 1 has no extracted folder at all, so both checks are false.
        assertEquals(listOf(false, false), listOf(news.isNewsDownloaded(other), news.isNewsUpToDate(other)))
    }
}
