/*
 * Hosts the app's fragments in one screen and builds its bottom navigation bar from the client
 * configuration, handing each tab tap to the navigator. The navigator reports each new destination
 * through onDestinationChanged, which keeps the toolbar icons and the selected tab in step with
 * it. onCreate sets up the views, attaches the toolbar and bottom bar managers (which then drive
 * the overridden visibility properties) and starts the news, certificate and chat badges, whose
 * data loads on background coroutines and is posted back to the views. Back presses go first to
 * the forum web view, then to an open search, then to the navigator. Push extras and deep links
 * are read both at creation and when a new intent arrives.
 */
package com.synotia.lemon

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.chat.ChatRepository
import com.synotia.lemon.chat.ChatViewModel
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.ext.getFloatValue
import com.synotia.lemon.ext.visible
import com.synotia.lemon.forum.ForumFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.DefaultLoginInfoDialog
import com.synotia.lemon.login.LogoutHandler
import com.synotia.lemon.login.RegisterForm
import com.synotia.lemon.navigation.BottomBarManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.navigation.REQUEST_CODE_CONTENT_TYPE_TEST
import com.synotia.lemon.navigation.NavigationInterceptor
import com.synotia.lemon.navigation.OnDestinationChangedListener
import com.synotia.lemon.navigation.ToolBarManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.profile.PictureActivity
import com.synotia.lemon.search.FullSearchDatabase
import com.synotia.lemon.search.SearchView
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.setMmFunctionActivity
import kotlinx.android.synthetic.main.activity_lemon.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Activity containing all other fragments which are used in the app
 * handles the top and bottom bars
 */

class LemonActivity : PictureActivity(), ToolBarManager.ToolBarManagerView, BottomBarManager.BottomBarManagerView, CoroutineScope, OnDestinationChangedListener {


    /**
     * Each dependency is resolved lazily from Koin on first access, so nothing is looked up before
     * the code that uses it runs.
     */
    private val defaultLogin by inject<DefaultLogin>()
    private val logoutHandler by inject<LogoutHandler>()
    private val userDataProvider by inject<UserDataProvider>()
    private val mandantDataProvider by inject<MandantDataProvider>()
    private val fullSearchDatabase by inject<FullSearchDatabase>()
    private val clientConfig by inject<ClientConfig>()
    private val certificateManager by inject<LemonCertificateManager>()
    private val statusProvider by inject<ContentStatusProvider>()
    private val orientationLock by inject<OrientationLock>()
    private val navigationInterceptor by inject<NavigationInterceptor>()
    private val toolbarManager by inject<ToolBarManager>()
    private val bottomBarManager by inject<BottomBarManager>()

    /**
     * Takes every tab and detail navigation and reports the resulting fragment tag back through
     * onDestinationChanged once this activity is registered as its listener.
     */
    private val lemonBottomNavigator by inject<LemonNavigator>()

    private val lemonAssetNavigator by inject<LemonAssetNavigator>()
    private val downloadManager by inject<LemonDownloadManager>()
    private val contentRepository by inject<ContentRepository>()
    private val defaultLoginInfoDialog by inject<DefaultLoginInfoDialog>()
    private val registerForm by inject<RegisterForm>()
    private val networkManager by inject<NetworkManager>()
    private val newsDao by inject<NewsDao>()
    private val newsSeenDao by inject<NewsSeenDao>()
    private val courseDao by inject<CourseDao>()
    private val courseManager by inject<CourseManager>()
    /**
     * Resolves the same type as clientConfig; only setupUserInToolbar reads it through this name.
     */
    private val config by inject<ClientConfig>()
    private val chatRepository by inject<ChatRepository>()

    /**
     * Scoped to this activity and used only to feed the chat badge with the unread message count.
     */
    private val chatViewModel: ChatViewModel by viewModel()


    /**
     * Job for coroutines, which are invoked by the activity
     */
    private val job = Job()
    /**
     * Coroutines launched on this scope run on the main thread and end when job is cancelled in
     * onStop. The launches in this class use GlobalScope instead, so they are not tied to job.
     */
    override val coroutineContext = Dispatchers.Main + job

    /**
     * mmIsSearchOpened is used to sync toolbar and search fragment states.
     */
    private var mmIsSearchOpened = false

    /*********************************
     *
     * onCreate and life cycle callbacks
     *
     ********************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity(this)

        // Paired with unlock in onDestroy.
        orientationLock.lock(this)

        // Set up here once; onResume refreshes it through update on every return to the
        // foreground.
        statusProvider.init()
        // Must come before any access to the layout's synthetic views such as toolbar and
        // bottom_navigation, which are looked up in this content view.
        setContentView(R.layout.activity_lemon)

        setSupportActionBar(toolbar)
        // A null title keeps the action bar from showing its own title text, so only the layout's
        // toolbar views are visible.
        supportActionBar?.title = null

        // Items are added in the order the config returns them, each with order 0, so they keep
        // that order. The badge code later finds item views by position through the config's
        // position getters, so those positions must follow the same order.
        clientConfig.getNavBarElements().forEach {
            bottom_navigation.menu.add(0, it.id, 0, getString(it.stringRes)).apply {
                icon = getDrawable(it.iconRes)
            }
        }

        // Returning true for every item marks the tapped item as selected, even when its id
        // matches none of the branches and nothing navigates.
        bottom_navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.overview -> lemonBottomNavigator.navigateToHome()
                R.id.news -> lemonBottomNavigator.navigateToNews()
                R.id.seminar -> lemonBottomNavigator.navigateToSeminars()
                R.id.forum -> lemonBottomNavigator.navigateToForum()
                R.id.chat -> lemonBottomNavigator.navigateToChat()
                R.id.certificates -> lemonBottomNavigator.navigateToCertificates()
                R.id.profile -> lemonBottomNavigator.navigateToProfile(isBottomNavigation = true)
            }
            return@setOnNavigationItemSelectedListener true
        }

        // A tap on the tab that is already selected goes to the same navigator call with
        // isReselect = true, which leaves it to the navigator to decide how to handle a reselect.
        bottom_navigation.setOnNavigationItemReselectedListener {
            when (it.itemId) {
                R.id.overview -> lemonBottomNavigator.navigateToHome(isReselect = true)
                R.id.news -> lemonBottomNavigator.navigateToNews(isReselect = true)
                R.id.seminar -> lemonBottomNavigator.navigateToSeminars(isReselect = true)
                R.id.forum -> lemonBottomNavigator.navigateToForum(isReselect = true)
                R.id.chat -> lemonBottomNavigator.navigateToChat(isReselect = true)
                R.id.certificates -> lemonBottomNavigator.navigateToCertificates(isReselect = true)
                R.id.profile -> lemonBottomNavigator.navigateToProfile(isBottomNavigation = true, isReselect = true)
            }
        }

        // From here on the managers can set backItemVisible, bottomBarVisible and the other
        // overridden properties. They stay attached until onDestroy detaches them.
        toolbarManager.attach(this)
        bottomBarManager.attach(this)

        setupBackInToolbar()
        setupUserInToolbar()
        setupSearchInToolbar()

        Timber.d("----- checkForLoginDialog")
        checkForLoginDialog()

        // The chat badge needs a logged-in chat, so it is set up only in the login callback and
        // only for a non-default user of a client with chat.
        if (clientConfig.hasChat && !defaultLogin.currentUserIsDefaultUser)
            chatRepository.login { setupChatBadge() }

        // updateNewsBadge checks the news and default-user conditions itself, so it is called
        // without a guard.
        updateNewsBadge()
        if (clientConfig.hasCertificates && !defaultLogin.currentUserIsDefaultUser)
            setupCertBadge()

        // The logo is shown only if the named file already exists in the mandant directory.
        // Otherwise toolbarIcon keeps whatever the layout gives it.
        mandantDataProvider.logoFilename?.let {
            val logoFile = File(downloadManager.getMandantDir(), it)
            if (logoFile.exists()) {
                val logoBitmap = BitmapFactory.decodeFile(logoFile.path)
                toolbarIcon.setImageBitmap(logoBitmap)
            }
        }

        // Registering before init lets any destination that init reports reach
        // onDestinationChanged.
        lemonBottomNavigator.addOnDestinationChangeListener(this)
        lemonBottomNavigator.init(this)

        // Extras are handled after the navigator is initialised, so push and deep-link targets
        // navigate on top of the start destination.
        legacyPushHandling(intent)
        legacyDeepLinkHandling(intent)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("----- onResume")
        // cancelAll removes every notification this app has posted each time the activity comes
        // back to the foreground.
        statusProvider.update()

        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        Timber.d("----- onPause")
    }

    override fun onStop() {
        super.onStop()
        // A cancelled Job cannot be restarted, so anything launched on this activity's scope after
        // the first onStop is cancelled at once.
        job.cancel()
    }

    override fun onDestroy() {
        // Undoes the registrations made in onCreate before the activity is torn down.
        orientationLock.unlock(this)
        lemonBottomNavigator.removeOnDestinationChangedListener(this)
        toolbarManager.detach(this)
        bottomBarManager.detach(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Order matters: the forum web view gets the first chance to consume back, then an open
        // search is closed, and only then does the navigator pop.
        if (canGoBackInWebView()) return
        if (mmIsSearchOpened) {
            closeSearch()
            return
        }
        lemonBottomNavigator.onBackPressed()
    }

    private fun canGoBackInWebView(): Boolean {
        // Only a ForumFragment under the tag TAG_FORUM is asked. Its backButtonPressed result
        // tells whether it used the press itself.
        val currentFragment = supportFragmentManager.findFragmentByTag("TAG_FORUM")
        if (currentFragment != null && currentFragment is ForumFragment) {
            return currentFragment.backButtonPressed()
        }
        return false
    }

    /*************************************
     *
     * Toolbar callbacks
     *
     *************************************/

    override var backItemVisible: Boolean = true
        set(value) {
            // Each setter returns early when the value is unchanged, so repeated calls from the
            // managers do not touch the views. Because the field starts as true, a first
            // assignment of true leaves the view as the layout made it until a different value is
            // set.
            if (field == value) return
            field = value
            toolbarBack.visible(field)
        }

    override var backItemText: String = ""
        set(value) {
            if (field == value) return
            field = value
            toolbarBackText?.text = field
        }

    override var profileItemVisible: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            toolbarUser.visible(field)
        }

    override var searchItemVisible: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            toolbarSearch.visible(field)
        }

    override var bottomBarVisible: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            bottom_navigation.visible(field)
        }

    /*************************************
     *
     * RegisterForm
     *
     *************************************/

    fun checkForLoginDialog() {
        // The dialog is placed in dialogRoot, the same container that openSearch and the asset
        // navigator use. Its four actions come back to the private handlers below as function
        // references.
        defaultLoginInfoDialog.showDialogIfNeeded(
            context = this,
            rootView = dialogRoot,
            registerAction = ::registerClicked,
            loginAction = ::loginClicked,
            legalPrivacyAction = ::legalPrivacyClicked,
            legalTacAction = ::legalTacClicked
        )
    }

    /*************************************
     *
     * Views
     *
     **************************************/

    fun updateNewsBadge() {
        // Only a non-default user of a client with news gets a badge.
        if (clientConfig.hasNews && !defaultLogin.currentUserIsDefaultUser) {

            val newsItemIndex = clientConfig.getNewsItemPositionInNavBar()

            // The menu view is expected as the first child of the bottom bar, and the tab view at
            // the config's position. A different type at either place makes the cast throw.
            val bottomNavigationMenuView = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
            val newsItemView = bottomNavigationMenuView.getChildAt(newsItemIndex) as BottomNavigationItemView

            // reuse an existing badge, otherwise inflate one into the news item
            val notificationBadgeView = newsItemView.findViewById<TextView>(R.id.notificationBadge) ?: LayoutInflater.from(this).inflate(R.layout.notification_badge, newsItemView, true)
                .findViewById<TextView>(R.id.notificationBadge)

            // The DAO reads run on the IO dispatcher, and loadNewsBadge switches to the main
            // thread only to update the view.
            GlobalScope.launch(Dispatchers.IO) {
                loadNewsBadge(this@LemonActivity, notificationBadgeView)
            }
        }
    }

    /**
     * Unlike the news badge, this always inflates a new badge and does not look for an existing
     * one. It is called only from onCreate.
     */
    private fun setupCertBadge() {
        val certItemIndex = clientConfig.getCertificateItemPositionInNavBar()

        val bottomNavigationMenuView = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
        val certItemView = bottomNavigationMenuView.getChildAt(certItemIndex) as BottomNavigationItemView

        val notificationBadgeView = LayoutInflater.from(this).inflate(R.layout.notification_badge, certItemView, true)
            .findViewById<TextView>(R.id.notificationBadge)

        // await suspends the coroutine on the main thread without blocking it. For example, 3
        // warnings show a visible badge reading "3", and 0 warnings hide it.
        GlobalScope.launch(Dispatchers.Main) {
            val amountOfWarnings = certificateManager.amountOfWarningsAsync().await()

            notificationBadgeView.visibility = if (amountOfWarnings > 0)
                View.VISIBLE
            else
                View.GONE
            notificationBadgeView.text = amountOfWarnings.toString()
        }
    }

    /**
     * Runs in the chatRepository.login callback from onCreate. The badge is inflated hidden and
     * stays hidden until the observer gets a count above zero.
     */
    private fun setupChatBadge() {
        val chatItemIndex = clientConfig.getChatItemPositionInNavBar()

        val bottomNavigationMenuView = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
        val chatItemView = bottomNavigationMenuView.getChildAt(chatItemIndex) as BottomNavigationItemView

        val notificationBadgeView = LayoutInflater.from(this).inflate(R.layout.notification_badge, chatItemView, true)
            .findViewById<TextView>(R.id.notificationBadge)

        notificationBadgeView.visibility = View.GONE

        // Observing with this activity as the lifecycle owner delivers counts only while it is
        // started and removes the observer when it is destroyed.
        chatViewModel.totalUnreadMessageCount.observe(this, ChatBadgeObserver(notificationBadgeView))
    }

    private fun setupBackInToolbar() {
        // This button goes straight to the navigator and skips the forum and search checks in
        // onBackPressed. While search is open, openSearch disables it.
        toolbarBack.setOnClickListener {
            lemonBottomNavigator.onBackPressed()
        }
    }

    /**
     * blends toolbar with content
     */
    fun enableToolbarTransparency(enabled: Boolean) {
        // Enabled uses the alpha from the toolBarAlpha dimension, and disabled restores full
        // opacity (1f).
        val alphaValue = if (enabled)
            resources.getFloatValue(R.dimen.toolBarAlpha)
        else
            1f
        toolbarAlpha?.alpha = alphaValue
    }

    /**
     * fills toolbar with profile image and name parts
     */
    fun setupUserInToolbar() {
        // The avatar loads on IO at the same time as the lines below, which set the name and click
        // handling right away on the calling thread.
        GlobalScope.launch(Dispatchers.IO) {
            loadUserInToolbar(this@LemonActivity)
        }

        // The default user sees the login button text, and a tap leads to loginClicked. A
        // signed-in user gets a profile link only when hasProfileInTopbar is set; otherwise no
        // click listener is set here.
        if (defaultLogin.currentUserIsDefaultUser) {
            toolbarUserName?.text = getString(R.string.public_user_login_button)
            toolbarUser.setOnClickListener(UserToolbarClickListener(this))
        } else {
            if (config.hasProfileInTopbar) {
                toolbarUser.setOnClickListener {
                    lemonBottomNavigator.navigateToProfile()
                }
            }
            toolbarUserName?.text = userDataProvider.fullName
        }
    }

    private fun setupSearchInToolbar() {
        toolbarSearch.setOnClickListener {
            openSearch()
        }
    }

    /**
     * handling search view
     */
    private fun openSearch() {
        // Disables the toolbar buttons and every bottom menu item so nothing navigates while the
        // search view covers the screen. The search view gets closeSearch as a function reference
        // so it can close itself.
        if (!mmIsSearchOpened) {
            mmIsSearchOpened = true

            toolbarBack.isEnabled = false
            toolbarIcon.isEnabled = false
            toolbarUser.isEnabled = false
            for (i in 0 until bottom_navigation.menu.size()) {
                bottom_navigation.menu.getItem(i).isEnabled = false
            }
            toolbarSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.kUsedGreyColor2))

            val searchView = SearchView(this, null, fullSearchDatabase, contentRepository, courseDao, courseManager, ::closeSearch, lemonAssetNavigator)
            dialogRoot.addView(searchView)
        }
    }

    /**
     * stop search
     */
    private fun closeSearch() {
        // Re-enables what openSearch disabled. removeAllViews clears every child of dialogRoot,
        // not only the search view.
        if (mmIsSearchOpened) {
            mmIsSearchOpened = false

            toolbarBack.isEnabled = true
            toolbarIcon.isEnabled = true
            toolbarUser.isEnabled = true
            for (i in 0 until bottom_navigation.menu.size()) {
                bottom_navigation.menu.getItem(i).isEnabled = true
            }
            toolbarSearch.setBackgroundColor(ContextCompat.getColor(this, R.color.kUsedBlueColor3))
            dialogRoot.removeAllViews()
        }
    }

    /**************************
     *
     * Activity callbacks
     *
     *************************/

    private fun legacyPushHandling(intent: Intent) {

        // The push extra "v" carries the target as a string and "t" its numeric type. Types 1 and
        // 2 open an asset as content or course, 3 opens chat with the string unparsed, 4 opens
        // news, 6 opens one seminar by id and 7 passes the id in a one-element list. A missing or
        // other type (for example 5) does nothing. Both values are parsed with toInt, and nothing
        // in this method catches a failed parse.
        intent.getStringExtra("v")?.let { assetString ->
            val type = intent.getStringExtra("t")?.toInt()

            Timber.d("----- from push: $assetString $type")
            when (type) {
                1 -> lemonAssetNavigator.navigateToAsset(dialogRoot, parentName = null, assetId = assetString.toInt(), isCourse = false)
                2 -> lemonAssetNavigator.navigateToAsset(dialogRoot, parentName = null, assetId = assetString.toInt(), isCourse = true)
                3 -> navigateToChat(assetString)
                4 -> lemonBottomNavigator.navigateToNewsDetail(assetString.toInt())
                6 -> lemonBottomNavigator.navigateToSeminarDetail(assetString.toInt(), emptyList(), "")
                7 -> lemonBottomNavigator.navigateToSeminarDetail(null, listOf(assetString.toInt()), "")
            }
        }
    }

    private fun legacyDeepLinkHandling(intent: Intent) {
        intent.getStringExtra("KEY_DEEP_LINK")?.let { deepLinkValue ->
            try {
                // For a value such as "app#/kurs/17", the text after the last "#/" is "kurs/17",
                // so the section is "kurs". Splitting on "#/kurs/" then leaves "17" as the id. An
                // unknown section does nothing, and a non-numeric id is caught below and logged.
                val textAfterCommonPart = deepLinkValue.split("#/").last().split("/").first()
                val id = deepLinkValue.split("#/$textAfterCommonPart/").last().toInt()

                when (textAfterCommonPart) {
                    "news" -> lemonBottomNavigator.navigateToNewsDetail(id)
                    "inhalt" -> lemonAssetNavigator.navigateToAsset(dialogRoot, parentName = getString(R.string.nav_home), assetId = id, isCourse = false)
                    "kurs" -> lemonAssetNavigator.navigateToAsset(dialogRoot, parentName = getString(R.string.nav_home), assetId = id, isCourse = true)
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }
        }
    }

    /**
     * The log line records the chat state at the time of the request. The actual wait for the chat
     * runs in a GlobalScope coroutine on the default dispatcher.
     */
    private fun navigateToChat(id: String) {
        Timber.d("----- navigate to chat: initializing: ${chatRepository.initializing}, available: ${chatRepository.available}")
        GlobalScope.launch {
            openChatInBackground(this@LemonActivity, id)
        }
    }

    /**
     * Lets a push or deep link reach an activity that is already running, using the same handlers
     * as onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            legacyPushHandling(intent)
            legacyDeepLinkHandling(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only REQUEST_CODE_CONTENT_TYPE_TEST is acted on, and it refreshes the current destination.
            REQUEST_CODE_CONTENT_TYPE_TEST -> {
                lemonBottomNavigator.updateCurrentDestination()
            }
        }
    }

    /**************************
     *
     * Listeners and utils
     *
     **************************/

    fun onAssetClicked(assetId: Int, isCourse: Boolean) {
        // Public entry point for opening an asset from outside this class, with the home screen
        // named as the parent.
        lemonAssetNavigator.navigateToAsset(dialogRoot, parentName = getString(R.string.nav_home), assetId = assetId, isCourse = isCourse)
    }

    private fun registerClicked() {
        registerForm.openRegistrationPage(this)
    }

    private fun loginClicked() {
        Timber.d("----- go to login")

        // Shared by the info dialog's login action and the default user's toolbar click.
        GlobalScope.launch(Dispatchers.Main) {
            // deleteAccount = false logs out and keeps the account on the server.
            logoutHandler.doLogoutAndLogin(this@LemonActivity, deleteAccount = false)
        }
    }

    private fun legalPrivacyClicked() {
        // Index 0 here and 1 in legalTacClicked choose which legal page the navigator shows.
        lemonBottomNavigator.navigateToLegalFragment(0)
    }

    private fun legalTacClicked() {
        lemonBottomNavigator.navigateToLegalFragment(1)
    }

    override fun onDestinationChanged(newFragmentTag: String) {
        // The image and PDF viewers (TAG_PNG_VIEW, TAG_PDF_VIEW) hide the user button and show the
        // share button. Every other tag does the reverse.
        toolbarUser.visibility = if (newFragmentTag == "TAG_PNG_VIEW" || newFragmentTag == "TAG_PDF_VIEW")
            View.GONE
        else
            View.VISIBLE

        toolbarShare.visibility = if (newFragmentTag == "TAG_PNG_VIEW" || newFragmentTag == "TAG_PDF_VIEW")
            View.VISIBLE
        else
            View.GONE

        navigationInterceptor.onDestinationChanged(newFragmentTag)
        // Tags without a tab, such as TAG_PDF_VIEW, map to -1 and leave the current selection
        // alone.
        val itemId = when (newFragmentTag) {
            "TAG_HOME" -> R.id.overview
            "TAG_NEWS" -> R.id.news
            "TAG_SEMINAR" -> R.id.seminar
            "TAG_FORUM" -> R.id.forum
            "TAG_CHAT" -> R.id.chat
            "TAG_PROFILE" -> R.id.profile
            "TAG_CERTIFICATES" -> R.id.certificates
            else -> -1
        }
        // Setting selectedItemId runs the item-selected listener, which calls the navigator again.
        // The check skips that when the tab is already selected.
        if (itemId != -1 && bottom_navigation.selectedItemId != itemId) {
            bottom_navigation.selectedItemId = itemId
        }
    }

    /**************************
     *
     * Badges and the toolbar user, loaded off the main thread
     *
     **************************/

    /**
     * Counts the news the user has not seen yet and shows the number on the news tab, hidden when
     * there are none.
     */
    private suspend fun loadNewsBadge(activity: Activity, badge: TextView) {
        // Counts the news items whose id is not among the seen ids. For example, 5 news with ids 1
        // to 5 and seen ids {1, 2} give a badge of "3".
        val seenIds = newsSeenDao.getAll().map { it.id }.toSet()
        val unseen = newsDao.getAll().count { it.id !in seenIds }
        withContext(Dispatchers.Main) {
            badge.text = unseen.toString()
            badge.visible(unseen > 0)
        }
    }

    /**
     * Loads the user's picture (avatarUrl, a web address or a local file) into the toolbar. The
     * default user and a user without a picture show none.
     */
    private suspend fun loadUserInToolbar(activity: Activity) {
        val url = userDataProvider.avatarUrl
        // submit().get() blocks the IO thread until Glide has the bitmap. A failed load is logged
        // and treated as no picture, which hides the image view.
        val avatar = if (url == null || defaultLogin.currentUserIsDefaultUser) null else try {
            Glide.with(activity.applicationContext).asBitmap().load(url).submit().get()
        } catch (exception: Exception) {
            Timber.e(exception)
            null
        }
        withContext(Dispatchers.Main) {
            toolbarUserImage.setImageBitmap(avatar)
            toolbarUserImage.visible(avatar != null)
        }
    }

    /**
     * Opens the chat [chatId] once the chat login (started in onCreate for a signed-in user of a
     * client with chat) has finished.
     */
    private suspend fun openChatInBackground(activity: Activity, chatId: String) {
        // Returns without navigating when the client has no chat or the user is the default user,
        // matching the condition under which onCreate starts the chat login.
        if (!clientConfig.hasChat || defaultLogin.currentUserIsDefaultUser) return
        // Checks every 100 ms until the repository is no longer initializing or reports itself
        // available. It then navigates either way, without checking availability again.
        while (chatRepository.initializing && !chatRepository.available) delay(100)
        withContext(Dispatchers.Main) {
            lemonBottomNavigator.navigateToChat(chatId)
        }
    }

    /** Shows the number of unread chat messages on the chat tab, hidden when there are none. */
    private class ChatBadgeObserver(private val badge: TextView) : Observer<Int> {
        /**
         * A null count is treated as 0, which hides the badge.
         */
        override fun onChanged(count: Int?) {
            badge.text = (count ?: 0).toString()
            badge.visible((count ?: 0) > 0)
        }
    }

    /** The default user's "log in" in the toolbar: the same way to the login screen as the info popup's. */
    private class UserToolbarClickListener(private val activity: LemonActivity) : View.OnClickListener {
        /**
         * Passes the default user's toolbar tap to loginClicked, the same handler the info dialog
         * uses.
         */
        override fun onClick(view: View?) = activity.loginClicked()
    }
}
