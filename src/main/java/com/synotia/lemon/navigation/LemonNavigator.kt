/*
 * Drives navigation over one fragment container. Each bottom tab is a tagged fragment that is
 * hidden and shown rather than recreated, and screens opened inside a tab are added on top and
 * kept in a stack whose entries record their tab. Tab changes, in-tab screens and back presses
 * each end in updateCurrentDestination, which resumes and refreshes the visible fragment and
 * notifies listeners with its tag. Tests, media, content PDFs, WBT and links open as separate
 * activities. init must run first, since the activity and the current tab are lateinit.
 */
package com.synotia.lemon.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificateOverviewFragment
import com.synotia.lemon.chat.ChatDummyFragment
import com.synotia.lemon.chat.ChatListFragment
import com.synotia.lemon.chat.ChatMessagesFragment
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.forum.ForumDummyFragment
import com.synotia.lemon.forum.ForumFragment
import com.synotia.lemon.home.HomeFragment
import com.synotia.lemon.home.category.CategoryFragment
import com.synotia.lemon.media.MediaActivity
import com.synotia.lemon.news.NewsFragment
import com.synotia.lemon.news.detail.NewsDetailFragment
import com.synotia.lemon.pdf.PdfViewActivity
import com.synotia.lemon.pdf.PdfViewFragment
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.profile.LegalFragment
import com.synotia.lemon.profile.ManageContentFragment
import com.synotia.lemon.profile.ProfileFragment
import com.synotia.lemon.profile.WebFragment
import com.synotia.lemon.profile.credit.CreditOverviewFragment
import com.synotia.lemon.seminar.SeminarDetailFragment
import com.synotia.lemon.seminar.SeminarFolderFragment
import com.synotia.lemon.seminar.SeminarFragment
import com.synotia.lemon.support.SupportFragment
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.wbt.WBTActivity
import com.synotia.lemon.web.createWebViewActivityIntent
import java.io.File

/**
 * Passed with navigateToTest's TrainingActivity launch; navigateToTraining starts the same
 * activity without a request code, so only tests return a result.
 */
const val REQUEST_CODE_CONTENT_TYPE_TEST = 9753

/**
 * Fragment tags for tabs and stacked screens. The code below compares literal strings equal to
 * these values, so a value must change in both places; a tag both names the fragment in the
 * FragmentManager and selects per-tag rules in onBackPressed and updateCurrentDestination.
 */
const val TAG_HOME              = "TAG_HOME"
const val TAG_SEMINAR           = "TAG_SEMINAR"
const val TAG_SEMINAR_DETAIL    = "TAG_SEMINAR_DETAIL"
const val TAG_NEWS              = "TAG_NEWS"
const val TAG_NEWS_DETAIL       = "TAG_NEWS_DETAIL"
const val TAG_CERTIFICATES      = "TAG_CERTIFICATES"
const val TAG_CONTENT_DETAIL    = "TAG_CONTENT_DETAIL"
const val TAG_MANAGE_CONTENT    = "TAG_MANAGE_CONTENT"
const val TAG_CATEGORY          = "TAG_CATEGORY"
const val TAG_PROFILE           = "TAG_PROFILE"
const val TAG_SUPPORT           = "TAG_SUPPORT"
const val TAG_FORUM             = "TAG_FORUM"
const val TAG_CHAT              = "TAG_CHAT"
const val TAG_CHAT_MESSAGES     = "TAG_CHAT_MESSAGES"
const val TAG_COURSE            = "TAG_COURSE"
const val TAG_LEGAL             = "TAG_LEGAL"
const val TAG_WEB_FRAGMENT      = "TAG_WEB_FRAGMENT"
const val TAG_SEMINAR_FOLDER    = "TAG_SEMINAR_FOLDER"
const val TAG_PDF_VIEW          = "TAG_PDF_VIEW"
const val TAG_PNG_VIEW          = "TAG_PNG_VIEW"
const val TAG_POINTS_OVERVIEW   = "TAG_POINTS_OVERVIEW"

class LemonNavigator(private val clientConfig: ClientConfig) {

    /**
     * Each listener gets the visible fragment's tag on every updateCurrentDestination call, in the
     * order the listeners were added.
     */
    private val mmDestinationChangedListener = ArrayList<OnDestinationChangedListener>()
    /**
     * Screens opened inside a tab, oldest first. Each entry is recorded with the current tab's
     * tag, and every tab change drops the entries of other tabs, so the entries belong to the
     * current tab.
     */
    private val mmFragmentStack = mutableListOf<StackElement>()
    private lateinit var mmLemonActivity: LemonActivity
    /**
     * Throws if the current tab fragment has no tag, which is the case only for the placeholder
     * set in init until navigateToHome replaces it.
     */
    private val parentTag
        get() = mmCurrentBottomNavigationFragment.tag!!
    /**
     * The visible tab; its tag is the parent tag for every stacked screen.
     */
    private lateinit var mmCurrentBottomNavigationFragment: Fragment

    /**
     * Clears the stack left by an earlier activity and seeds an untagged HomeFragment, so the tag
     * check in bottomNavigateTo does not return early and the real home tab is found or added with
     * its tag.
     */
    fun init(activity: LemonActivity) {
        mmLemonActivity = activity
        mmFragmentStack.clear()
        mmCurrentBottomNavigationFragment = HomeFragment()
        navigateToHome()
    }

    fun addOnDestinationChangeListener(onDestinationChangedListener: OnDestinationChangedListener) {
        mmDestinationChangedListener.add(onDestinationChangedListener)
    }

    fun removeOnDestinationChangedListener(onDestinationChangedListener: OnDestinationChangedListener) {
        mmDestinationChangedListener.remove(onDestinationChangedListener)
    }

    //#########################
    //MARK: -  Navigation
    //#########################
    fun navigateToHome(isReselect: Boolean = false) {
        // Each tab method builds a fresh fragment, but bottomNavigateTo uses it only when no tab
        // fragment with that tag exists yet.
        bottomNavigateTo(HomeFragment(), "TAG_HOME",isReselect = isReselect)
    }

    fun navigateToNews(isReselect: Boolean = false) {
        bottomNavigateTo(NewsFragment(), "TAG_NEWS",isReselect = isReselect)
    }

    fun navigateToCertificates(isReselect: Boolean = false) {
        bottomNavigateTo(CertificateOverviewFragment(), "TAG_CERTIFICATES",isReselect = isReselect)
    }

    fun navigateToForum(isReselect: Boolean = false) {
        if (clientConfig.hasForumDummy) {
            bottomNavigateTo(ForumDummyFragment(), "TAG_FORUM",isReselect = isReselect)
        } else {
            bottomNavigateTo(ForumFragment(), "TAG_FORUM",isReselect = isReselect)
        }
    }

    fun navigateToChat(chatId: String? = null, isReselect: Boolean = false) {
        if (clientConfig.hasChatDummy) {
            bottomNavigateTo(ChatDummyFragment(), "TAG_CHAT",isReselect = isReselect)
        } else {
            // The chatId reaches ChatListFragment only when the chat tab is first created. Once
            // the tab exists, bottomNavigateTo shows the old instance, so the chat is opened here.
            val chatTab = mmLemonActivity.supportFragmentManager.findFragmentByTag("TAG_CHAT")
            // A null chatId reaches the list as an empty string.
            bottomNavigateTo(ChatListFragment().apply { arguments = ChatListFragment.argsFor(chatId.orEmpty()) }, "TAG_CHAT",isReselect = isReselect)
            // Runs after the tab switch, so the messages screen is stacked under the chat tab and
            // is not dropped by bottomNavigateTo's cleanup.
            if (chatTab != null && !chatId.isNullOrEmpty()) navigateToChatMessages(chatId)
        }
    }

    fun navigateToSeminars(isReselect: Boolean = false) {
        bottomNavigateTo(SeminarFragment(), "TAG_SEMINAR", isReselect = isReselect)
    }

    fun navigateToProfile(isBottomNavigation: Boolean = false, isReselect: Boolean = false) {
        // The bottom and the stacked profile share TAG_PROFILE; bottomNavigateTo skips stacked
        // fragments when it looks up a tab, which keeps the two apart.
        if (isBottomNavigation) {
            bottomNavigateTo(ProfileFragment(), "TAG_PROFILE", isReselect = isReselect)
        } else {
            stackedNavigateTo(ProfileFragment(), "TAG_PROFILE")
        }
    }

    fun navigateToCategory(category: Category) {
        stackedNavigateTo(CategoryFragment().apply { arguments = CategoryFragment.argBundle(category.name, category.id) }, "TAG_CATEGORY")
    }

    fun navigateToCourse(parentName: String?, courseId: Int) {
        stackedNavigateTo(CourseFragment().apply { arguments = CourseFragment.argsFor(parentName, courseId) }, "TAG_COURSE")
    }

    fun navigateToContentDetail(parentName: String?, assetId: Int, ids: Array<Int>?, forcedOrder: Boolean? = null) {
        stackedNavigateTo(ContentDetailFragment().apply { arguments = ContentDetailFragment.bundleForArgs(parentName, assetId, ids, forcedOrder) }, "TAG_CONTENT_DETAIL")
    }

    fun navigateToNewsDetail(newsId: Int) {
        // The localized news label is passed as the parent name, whichever tab the detail is
        // stacked on.
        stackedNavigateTo(NewsDetailFragment().apply { arguments = NewsDetailFragment.argsFor(mmLemonActivity.getString(R.string.nav_news), newsId) }, "TAG_NEWS_DETAIL")
    }

    fun navigateToCertificatePdf(file: File) {
        stackedNavigateTo(PdfViewFragment().apply { arguments = PdfViewFragment.bundleForCertificate(file) }, "TAG_PDF_VIEW")
    }

    fun navigateToCertificatePngUrl(url: String) {
        stackedNavigateTo(PngViewFragment().apply { arguments = PngViewFragment.bundleForUrl(url) }, "TAG_PNG_VIEW")
    }

    fun navigateToChatMessages(targetChatId: String) {
        stackedNavigateTo(ChatMessagesFragment().apply { arguments = ChatMessagesFragment.argsFor(targetChatId) }, "TAG_CHAT_MESSAGES")
    }

    fun navigateToContentPdf(pdfFile: File, points: Int, contentId: Int?, startPage: Int?, title: String?, subTitle: String?) {
        val bundle = PdfViewActivity.bundleFor(pdfFile, points, contentId, startPage, title, subTitle)
        // Content PDFs open in their own activity, while certificate PDFs are stacked fragments
        // inside the current tab.
        val intent = Intent(mmLemonActivity, PdfViewActivity::class.java)
        intent.putExtras(bundle)
        mmLemonActivity.startActivity(intent)
    }

    fun navigateToManageContentFragment() {
        stackedNavigateTo(ManageContentFragment(), "TAG_MANAGE_CONTENT")
    }

    fun navigateToLegalFragment(defaultTab: Int = 0) {
        stackedNavigateTo(LegalFragment().apply { arguments = LegalFragment.bundleFor(defaultTab) }, "TAG_LEGAL")
    }

    fun navigateToPointsOverview() {
        stackedNavigateTo(CreditOverviewFragment(), "TAG_POINTS_OVERVIEW")
    }

    fun navigateToWebFragment(url: String) {
        stackedNavigateTo(WebFragment().apply { arguments = WebFragment.bundle(url) }, "TAG_WEB_FRAGMENT")
    }

    fun navigateToSeminarFolder(id: Int?, seminarType: String, parentName: String?) {
        stackedNavigateTo(SeminarFolderFragment().apply { arguments = SeminarFolderFragment.bundle(id, seminarType, parentName) }, "TAG_SEMINAR_FOLDER")
    }

    fun navigateToSeminarDetail(seminarId: Int?, seminarVenueIds: List<Int>, parentName: String?) {
        stackedNavigateTo(SeminarDetailFragment().apply { arguments = SeminarDetailFragment.bundle(seminarId, seminarVenueIds, parentName) }, "TAG_SEMINAR_DETAIL")
    }

    fun navigateToSupport(contentId: Int ? = null, preTitle: String = "", title: String = "") {
        stackedNavigateTo(SupportFragment().apply { arguments = SupportFragment.bundle(contentId, preTitle, title) }, "TAG_SUPPORT")
    }

    //#########################
    //MARK: -  Single-Screens
    //#########################
    fun navigateToTest(content: Content) {
        // The title joins title and info with a dash; description, points and minimum right
        // answers are read only from an Asset and are null for any other Content.
        val bundle = TrainingActivity.bundleForContent(content.id, "${content.contentTitle} - ${content.contentInfo}", (content as? Asset)?.contentDescription, (content as? Asset)?.points, (content as? Asset)?.minRightAnswersForTestFinished)
        val intent = Intent(mmLemonActivity, TrainingActivity::class.java)
        intent.putExtras(bundle)
        mmLemonActivity.startActivityForResult(intent, REQUEST_CODE_CONTENT_TYPE_TEST)
    }

    fun navigateToTraining(course: Course, isTraining: Boolean) {
        // A missing title or info becomes an empty string and a missing minimum becomes -1 before
        // bundling.
        val bundle = TrainingActivity.bundleForCourse(course.id, course.contentTitle ?: "", course.contentInfo ?: "", course.pointsForCertPassed, course.minRightAnswersForCert ?: -1, isTraining)

        val intent = Intent(mmLemonActivity, TrainingActivity::class.java)
        intent.putExtras(bundle)
        mmLemonActivity.startActivity(intent)
    }

    fun navigateToContentWBT(asset: Asset, userContent: UserContent?) {
        // Without user content the progress starts at 0.0 and no cookie is passed; the last
        // argument is false here and true in navigateToContentFeedback.
        val intent = WBTActivity.intent(mmLemonActivity, asset, userContent?.progress ?: 0.0, userContent?.cookie, false)
        // The request code marks this result in LemonActivity's onActivityResult. The same applies
        // to REQ_VIDEO, REQ_LINK and REQUEST_CODE_CONTENT_TYPE_TEST.
        mmLemonActivity.startActivityForResult(intent, ContentManager.REQ_WBT)
    }

    fun navigateToContentAudioVideo(asset: Asset, userContent: UserContent?, contentTitle: String?) {
        // Unlike the WBT calls, a missing progress is passed on as null.
        val intent = MediaActivity.intent(mmLemonActivity, asset, userContent?.progress, contentTitle)
        mmLemonActivity.startActivityForResult(intent, ContentManager.REQ_VIDEO)
    }

    fun navigateToContentLink(url: String) {
        val intent = createWebViewActivityIntent(mmLemonActivity, url)
        mmLemonActivity.startActivityForResult(intent, ContentManager.REQ_LINK)
    }

    fun navigateToContentFeedback(asset: Asset, userContent: UserContent?) {
        // The same WBTActivity as navigateToContentWBT, but with true as the last argument and
        // started without a request code, so no result comes back.
        val intent = WBTActivity.intent(mmLemonActivity, asset, userContent?.progress ?: 0.0, userContent?.cookie, true)
        mmLemonActivity.startActivity(intent)
    }

    //#########################
    //MARK: -  Helper
    //#########################

    private fun stackedNavigateTo(newFragment: Fragment, tag: String) {
        // The screen about to be covered gets onPause called directly: the top stacked fragment if
        // there is one, otherwise the tab. updateCurrentDestination later calls onResume on the
        // new top.
        if (mmFragmentStack.isNotEmpty()) {
            mmFragmentStack.last().fragment.onPause()
        } else {
            mmCurrentBottomNavigationFragment.onPause()
        }
        // At most one stacked fragment per tag is kept. An older one is removed wherever it sits
        // and the new one goes on top: with the stack Category, ContentDetail A, Course, opening
        // ContentDetail B gives Category, Course, ContentDetail B, so back from B reaches Course.
        val oldFragment = mmFragmentStack.firstOrNull { it.fragment.tag == tag }
        if (oldFragment != null) {
            mmFragmentStack.remove(oldFragment)
            mmLemonActivity.supportFragmentManager.beginTransaction().remove(oldFragment.fragment).commit()
        }
        mmLemonActivity.supportFragmentManager.beginTransaction().add(R.id.navigation_container, newFragment, tag).commit()
        // Recorded under the current tab, so onBackPressed and updateCurrentDestination consider
        // only that tab's screens.
        mmFragmentStack.add(StackElement(parentTag, newFragment))
        updateCurrentDestination()
    }

    private fun bottomNavigateTo(newFragment: Fragment, tag: String, isReselect: Boolean = false) {
        // Selecting the visible tab again without reselect does nothing, not even a destination
        // update.
        if (mmCurrentBottomNavigationFragment.tag == tag && !isReselect) return
        mmCurrentBottomNavigationFragment.onPause()
        mmLemonActivity.supportFragmentManager.beginTransaction().hide(mmCurrentBottomNavigationFragment).commit()
        // Looks up an existing tab by tag but ignores stacked fragments, since a stacked screen
        // can carry a tab's tag, such as TAG_PROFILE.
        val fragment = mmLemonActivity.supportFragmentManager.fragments.firstOrNull { f -> f.tag == tag && mmFragmentStack.none { it.fragment === f } }
        if (fragment != null) {
            mmLemonActivity.supportFragmentManager.beginTransaction().show(fragment).commit()
        } else {
            mmLemonActivity.supportFragmentManager.beginTransaction().add(R.id.navigation_container, newFragment, tag).commit()
        }
        // Must be set before the cleanup below, because parentTag there has to be the new tab's
        // tag.
        mmCurrentBottomNavigationFragment = fragment ?: newFragment

        // drop stacked fragments of other tabs, or all of them on reselect
        val toRemoveList = arrayListOf<StackElement>()
        // Example: on home with Category stacked, switching to news removes Category, and
        // reselecting home removes every stacked screen and returns to the tab's root.
        mmFragmentStack.filter { element -> isReselect|| element.parentTag != parentTag }.forEach {
            mmLemonActivity.supportFragmentManager.beginTransaction().remove(it.fragment).commit()
            toRemoveList.add(it)
        }
        mmFragmentStack.removeAll(toRemoveList)
        updateCurrentDestination()
    }

    fun onBackPressed() {
        // Only the current tab's screens count; when there are none, the tab's tag decides what
        // back does.
        val relevantStack = mmFragmentStack.filter { it.parentTag == parentTag }
        if (relevantStack.isEmpty()) {
            // TAG_PROFILE and any other unlisted tab tag leave navigation as it is.
            when (mmCurrentBottomNavigationFragment.tag) {
                "TAG_HOME" -> mmLemonActivity.finish()
                "TAG_NEWS", "TAG_CERTIFICATES", "TAG_SEMINAR", "TAG_CHAT" -> navigateToHome()
                "TAG_FORUM" -> {
                    // The forum notice (ForumDummyFragment) has no page to go back in.
                    val forumFragment = mmCurrentBottomNavigationFragment as? ForumFragment
                    if (forumFragment != null && forumFragment.canGoBack) {
                        forumFragment.backButtonPressed()
                    } else {
                        navigateToHome()
                    }
                }
            }
        } else {
            // Only the top screen is popped; the one below is resumed by updateCurrentDestination.
            val lastElement = relevantStack.last()
            lastElement.fragment.onPause()
            mmLemonActivity.supportFragmentManager.beginTransaction().remove(lastElement.fragment).commit()

            mmFragmentStack.remove(lastElement)
        }
        // When the fallback switched tabs, this is the second call after the one inside
        // bottomNavigateTo; it also runs after finish on the home tab.
        updateCurrentDestination()
    }

    fun updateCurrentDestination() {
        val relevantStack = mmFragmentStack.filter { it.parentTag == parentTag }
        // The visible fragment is the current tab's top stacked screen, or the tab itself.
        val currentFragment = if (relevantStack.isNotEmpty()) {
            relevantStack.last().fragment
        } else {
            mmCurrentBottomNavigationFragment
        }

        // Runs on every update, even when the same fragment stays visible.
        currentFragment.onResume()
        // Home, category and news reload their data each time they become visible; the casts rely
        // on each of these tags being used only with its matching fragment class.
        if (currentFragment.tag == "TAG_HOME") (currentFragment as HomeFragment).updateContentAdapterData()
        if (currentFragment.tag == "TAG_CATEGORY") (currentFragment as CategoryFragment).refreshData()
        if (currentFragment.tag == "TAG_NEWS") {
            (currentFragment as NewsFragment).updateNews()
            mmLemonActivity.updateNewsBadge()
        }
        // The toolbar is transparent only on the home, course and content detail screens.
        mmLemonActivity.enableToolbarTransparency(currentFragment.tag == "TAG_HOME" || currentFragment.tag == "TAG_COURSE"  || currentFragment.tag == "TAG_CONTENT_DETAIL")
        // The tag is non-null here, because every fragment that reaches this point was added or
        // found with a tag.
        mmDestinationChangedListener.forEach { it.onDestinationChanged(currentFragment.tag!!) }
    }

}
