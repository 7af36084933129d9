/*
 * Runs the chat, forum and related screens end to end under Robolectric against the Backend, which
 * is started before each test and stopped after it. An account is logged in through LoginManager
 * on a worker thread. Then LemonActivity is built and the main looper is idled, so the screen can
 * do its own chat login and first loads. benWrites prepares messages from a second account through
 * the same repository and view model the app uses. Helpers find views inside fragments by tag and
 * force a RecyclerView through measure and layout so its rows exist. Other helpers read row texts,
 * tabs and the badge.
 */
package com.synotia.lemon.chat

import com.synotia.lemon.idle
import com.synotia.lemon.koin
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sendbird.android.SendBird
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.web.WebViewActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * This is the Application Robolectric created for the current test. It is used for strings,
     * the cache directory and to read which activities were started.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Backend.start()
        // The chat stand-in keeps its channels in the process, like a server: each test starts without any.
        (SendBird::class.java.getDeclaredField("channels").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() = Backend.stop()

    /**
     * The login runs on its own thread and join() waits for it, so it has returned before the
     * caller's next line.
     */
    private fun login(email: String, password: String) = thread { koin<LoginManager>().doLogin(email, password, "1.0") }.join()

    /** Logs [email] in as the login screen does and starts the main screen, which logs into the chat. */
    private fun open(email: String = "anna@lemon.example", password: String = "lemon123"): LemonActivity {
        login(email, password)
        // setup() leaves posted work pending. idle() then advances the main looper about 2 s in
        // 100 ms steps, so the screen's chat login and first loads complete.
        return Robolectric.buildActivity(LemonActivity::class.java).setup().get().also { idle() }
    }

    /** Ben, logged in and connected to the chat as the app does it, writes [texts] to Anna; gives the chat's id. */
    private fun benWrites(vararg texts: String): String {
        // This login switches the process's repository and view model to the second account.
        // Account id 101, asserted later as part of the default user's chat id, is the user the
        // chat is created with.
        login("ben@lemon.example", "change-me")
        koin<ChatRepository>().login {}; idle()
        val model = koin<ChatViewModel>()
        model.createChat(101, "Anna Berger") {}; idle()
        // single() needs exactly one chat, which holds because start() cleared every channel.
        val chat = model.activeChats.value!!.single()
        // Every message is sent before the one idle, in the order the arguments are given.
        texts.forEach { model.sendMessage(chat, it) {} }; idle()
        return chat.chatId
    }

    /**
     * The bottom navigation's first child is its menu view, whose children are the tab items in
     * menu order. Index 4 is used throughout as the chat tab.
     */
    private fun tab(activity: LemonActivity, i: Int) =
        (activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView).getChildAt(i)

    private fun badge(activity: LemonActivity) = tab(activity, 4).findViewById<TextView>(R.id.notificationBadge)

    /**
     * Only visible fragments are listed, in fragment-manager order. A fragment added without a tag
     * shows up as null.
     */
    private fun shown(activity: LemonActivity) = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    private fun <T : View> find(activity: LemonActivity, tag: String, id: Int): T =
        activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(id)

    /**
     * RecyclerView attaches rows only after layout, so the list is measured and laid out at
     * exactly 1080×1920 before its children are read. Calling this again re-lays it out after the
     * adapter changes or a scroll.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /**
     * The !! fails if position i isn't attached within the laid-out window.
     */
    private fun row(list: RecyclerView, i: Int): View = laidOut(list).layoutManager!!.findViewByPosition(i)!!

    private fun texts(list: RecyclerView, id: Int = R.id.itemChatMessage) =
        laidOut(list).let { (0 until it.childCount).mapNotNull { i -> it.getChildAt(i).findViewById<TextView>(id)?.text?.toString() } }

    private fun messages(activity: LemonActivity): RecyclerView = find(activity, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesRecycler)

    private fun openChatTab(activity: LemonActivity): RecyclerView {
        // Idling lets the tab's fragment transaction commit, so its view can be found by tag.
        tab(activity, 4).performClick(); idle()
        return find(activity, "TAG_CHAT", R.id.frgChatRecycler)
    }

    private fun search(activity: LemonActivity, text: String): RecyclerView {
        // The search field and its result list are found from the activity rather than a fragment
        // tag. Idling lets the search run and its results bind.
        activity.findViewById<EditText>(R.id.frgChatSearchEdt).setText(text); idle()
        return activity.findViewById(R.id.frgChatSearchResultRcl)
    }

    @Test
    fun twoUsersSeeEachOthersMessagesAndUnreadCounts() {
        benWrites("Hallo", "Hallo Anna")
        val anna = open()
        // The chat user id is built from account id 101, in the format checked by the last test.
        assertEquals("lemon_101", koin<ChatRepository>().me.userId)
        // Two unread messages from the other account show as "2" on the chat tab before the chat
        // is opened.
        assertEquals("2", badge(anna).text.toString()); assertEquals(View.VISIBLE, badge(anna).visibility)
        val row = row(openChatTab(anna), 0)
        assertEquals(listOf("Ben Keller", "Hallo Anna", "2"), listOf(R.id.itemChatName, R.id.itemChatMessage, R.id.itemChatBadge).map { row.findViewById<TextView>(it).text.toString() })
        assertTrue(row.findViewById<TextView>(R.id.itemChatDate).text.startsWith("Today, "))
        row.performClick(); idle()
        assertEquals(listOf("Hallo", "Hallo Anna"), texts(messages(anna)))
        // Opening the chat marks its messages as read, which hides the badge.
        assertEquals(View.GONE, badge(anna).visibility)
        find<EditText>(anna, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesEdt).setText("Hallo Ben")
        find<View>(anna, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesSendBtn).performClick(); idle()
        assertEquals(listOf("Hallo", "Hallo Anna", "Hallo Ben"), texts(messages(anna)))
        // Only the others' messages after the own read mark count: Ben has one unread.
        val ben = open("ben@lemon.example", "change-me")
        // A second main activity is built for the other account in the same process, and the first
        // is left as it is.
        assertEquals("1", badge(ben).text.toString())
        row(openChatTab(ben), 0).performClick(); idle()
        assertEquals(listOf("Hallo", "Hallo Anna", "Hallo Ben"), texts(messages(ben)))
    }

    @Test
    fun theDefaultUserGetsNoChatLoginAndTheChatTabSaysSo() {
        val guest = open("default@lemon.example", "lemon-default")
        assertTrue(koin<ChatRepository>().initializing)
        openChatTab(guest)
        // On the chat tab itself, under the guest popup in the activity's dialogRoot.
        assertEquals(app.getString(R.string.chat_not_available_title), find<TextView>(guest, "TAG_CHAT", R.id.dialogTitle).text.toString())
    }

    /**
     * The xlarge-land qualifiers give the tablet layout, in which the chat tab holds both the list
     * and the open chat. That is why the message views are found under TAG_CHAT.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    fun onATabletTheChatOpensBesideTheListAndALongTapLeavesIt() {
        benWrites("Hallo Anna")
        val anna = open()
        val list = openChatTab(anna)
        assertEquals("Ben Keller", find<TextView>(anna, "TAG_CHAT", R.id.frgChatMessagesChatName).text.toString())
        assertEquals(listOf("Hallo Anna"), texts(find(anna, "TAG_CHAT", R.id.frgChatMessagesRecycler)))
        // A long tap asks in a dialog whether to leave. Confirming removes the chat, so the list
        // empties and the side pane's chat name is cleared.
        row(list, 0).performLongClick(); idle()
        assertEquals("Do you want to leave the chat Ben Keller?", anna.findViewById<TextView>(R.id.dialogBody).text.toString())
        anna.findViewById<View>(R.id.dialogPositiveBtn).performClick(); idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("", find<TextView>(anna, "TAG_CHAT", R.id.frgChatMessagesChatName).text.toString())
    }

    @Test
    fun aNewChatWithASearchedUserAndAnInvitation() {
        val ben = open("ben@lemon.example", "change-me")
        openChatTab(ben)
        // The add button opens a user search. Tapping the first result for the query creates a
        // chat with that user.
        find<View>(ben, "TAG_CHAT", R.id.frgChatAddBtn).performClick(); idle()
        val anna = row(search(ben, "anna"), 0)
        assertEquals("Anna Berger", anna.findViewById<TextView>(R.id.tv_item_search_result_name).text.toString())
        anna.performClick(); idle()
        // The list's refresh (as on the app's return to the front) keeps the new chat, still without a message, open.
        ben.supportFragmentManager.findFragmentByTag("TAG_CHAT")!!.onResume(); idle()
        assertEquals("Anna Berger", find<TextView>(ben, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesChatName).text.toString())
        find<View>(ben, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesAddBtn).performClick(); idle()
        // Anna is in the chat already and Ben is the one searching: neither is offered.
        val found = search(ben, "lemon.example")
        assertEquals(listOf("Guest User", "Cora Lindner"), texts(found, R.id.tv_item_search_result_name))
        // Inviting a result adds that user, and the chat name becomes the members' names joined by
        // a comma.
        row(found, 0).performClick(); idle()
        assertEquals("Anna Berger, Guest User", find<TextView>(ben, "TAG_CHAT_MESSAGES", R.id.frgChatMessagesChatName).text.toString())
    }

    @Test
    fun olderMessagesLoadOnScrollAndALeftChatClosesItsScreen() {
        // 105 messages are more than the 100 the first load shows, so scrolling up must fetch the
        // remaining 5.
        benWrites(*Array(105) { "m${it + 1}" })
        val anna = open()
        row(openChatTab(anna), 0).performClick(); idle()
        val list = messages(anna)
        assertEquals(101, list.adapter!!.itemCount)   // the day's date row and the newest 100
        // Scrolling far past the top triggers the older load: 101 + 5 = 106 rows, the date row
        // plus all 105 messages.
        laidOut(list).scrollBy(0, -100000); idle()
        assertEquals(106, list.adapter!!.itemCount)
        laidOut(list).scrollToPosition(0)
        // After scrolling to position 0 and laying out again, the first attached message row is
        // the oldest message.
        assertEquals("m1", texts(list).first())
        // The chat left elsewhere (another screen or device) closes the open messages screen.
        val model = (anna.supportFragmentManager.findFragmentByTag("TAG_CHAT_MESSAGES") as ChatMessagesFragment).model
        // Leaving through the fragment's own model removes the messages fragment, which leaves
        // only the list visible.
        model.leaveChat(model.activeChats.value!!.single().channel); idle()
        assertEquals(listOf("TAG_CHAT"), shown(anna))
    }

    /**
     * Native graphics give real text layout, so the position of a character inside the link can be
     * computed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text metrics, for touching the link
    fun aPhotoIsUploadedAndSentAndOpensFullScreenAndALinkOpensInTheWebView() {
        benWrites("See https://lemon.example/page")
        val anna = open()
        row(openChatTab(anna), 0).performClick(); idle()
        val link = row(messages(anna), 1).findViewById<TextView>(R.id.itemChatMessage)
        // In the sent text, the 4 characters before the URL put offset 10 inside it. x and y are
        // that character's horizontal position and the middle of its line, each plus the view's
        // padding. A down/up pair there taps the link.
        val line = link.layout.getLineForOffset(10)
        val x = link.layout.getPrimaryHorizontal(10) + link.totalPaddingLeft; val y = (link.layout.getLineTop(line) + link.layout.getLineBottom(line)) / 2f + link.totalPaddingTop
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { link.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, x, y, 0)) }
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://lemon.example/page", web.getStringExtra(""))

        // This writes a real 40×30 JPEG in the cache directory for the app to read as the picked
        // image.
        val photo = File(app.cacheDir, "p.jpg").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // Under the "media" authority, every query answers with a one-row MatrixCursor of the
        // file's path and name. addRow needs exactly as many values as columns, so the app's
        // projection must have two columns in that order.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(p).apply { addRow(arrayOf(photo.path, "p.jpg")) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // The permission is granted up front, so the pick runs without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        find<View>(anna, "TAG_CHAT_MESSAGES", R.id.frgChatAddPhoto).performClick()
        // Item 1 of the chooser dialog starts an ACTION_PICK activity for a result, as the next
        // assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        val pick = shadowOf(anna).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick result is handed straight to the activity with a MediaStore image URI, which
        // the registered provider answers.
        shadowOf(anna).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")))
        // Three idle rounds give about 6 s of looper time for the upload and the photo message to
        // arrive.
        repeat(3) { idle() }
        // The Backend stores uploads next to its state file, in a directory named after its path
        // plus ".uploads". Exactly one file must be there.
        val uploaded = File(Backend.state.path + ".uploads").list()!!.single()
        assertTrue(uploaded, uploaded.startsWith("chat-101-"))
        val list = messages(anna)
        // The last row is the photo message. Tapping its image starts the full-screen viewer with
        // the uploaded file's URL.
        row(list, list.adapter!!.itemCount - 1).findViewById<View>(R.id.itemChatImage).performClick()
        val full = shadowOf(app).nextStartedActivity
        assertEquals(FullScreenImageActivity::class.java.name, full.component!!.className)
        assertEquals("http://127.0.0.1:8089/uploads/$uploaded", full.getStringExtra(FullScreenImageActivity.KEY_URL))
    }

    @Test
    fun aPushOfTypeThreeOpensTheChatAfterTheChatLogin() {
        val chatId = benWrites("Hallo Anna")
        login("anna@lemon.example", "lemon123")
        // The extras carry the chat id and push type "3", as a push would start the app.
        Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("v", chatId).putExtra("t", "3")).setup(); idle()
        var next = shadowOf(app).nextStartedActivity
        // Each activity the chain starts is built with its own intent until the next one is the
        // main screen.
        while (next.component?.className != LemonActivity::class.java.name) {
            Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
            idle(); next = shadowOf(app).nextStartedActivity
        }
        val controller = Robolectric.buildActivity(LemonActivity::class.java, next).setup()
        // Three idle rounds let the chat login finish before the push's chat opens.
        val anna = controller.get().also { repeat(3) { idle() } }
        assertTrue(shown(anna).toString(), "TAG_CHAT_MESSAGES" in shown(anna))
        assertEquals(listOf("Hallo Anna"), texts(messages(anna)))
        // A later push opens its chat although the chat tab is there already.
        repeat(2) { anna.onBackPressed(); idle() }
        // Two back presses leave the messages screen and then the chat tab, which returns home.
        // Untagged fragments and tags without the TAG_ prefix are ignored.
        assertEquals(listOf("TAG_HOME"), shown(anna).filter { it != null && it.startsWith("TAG_") })
        // newIntent delivers the same push intent again to the running activity, which must open
        // the chat once more.
        controller.newIntent(next); repeat(3) { idle() }
        assertTrue(shown(anna).toString(), "TAG_CHAT_MESSAGES" in shown(anna))
    }

    @Test
    fun theForumShowsTheUsersForumPageAndBackStepsInsideIt() {
        val anna = open()
        koin<LemonNavigator>().navigateToForum(); idle()
        val web = shadowOf(find<WebView>(anna, "TAG_FORUM", R.id.forumWebView))
        val url = web.lastLoadedUrl
        // The query carries the user's name, account id, a token, e-mail and language. Only the
        // start and end are fixed, so the token between them isn't checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/files/link.html?system=lemon&name=Anna%20Berger&account=101&token="))
        assertTrue(url, url.endsWith("&email=anna@lemon.example&lang=en"))
        // The page without its query must be served by the Backend with HTTP 200.
        assertEquals(200, (URL(url.substringBefore("?")).openConnection() as HttpURLConnection).responseCode)
        // Once the WebView can go back, a back press steps inside it with one goBack and the forum
        // stays shown.
        web.setCanGoBack(true)   // a link followed inside the forum
        anna.onBackPressed(); idle()
        assertEquals(1, web.goBackInvocations)
        assertEquals(listOf("TAG_FORUM"), shown(anna))
    }

    @Test
    fun dummyTabsShowTheirNotices() {
        val config = koin<ClientConfig>()
        // The flags are private, so they are set by reflection on the container's ClientConfig
        // before the activity is built. Both tabs then show their notices.
        listOf("hasChatDummy", "hasForumDummy").forEach { ClientConfig::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(config, true) }
        val guest = open("default@lemon.example", "lemon-default")
        koin<LemonNavigator>().navigateToForum(); idle()
        tab(guest, 4).performClick(); idle()
        // Each notice is read as the first child of the fragment's root view.
        val notice = { tag: String -> ((guest.supportFragmentManager.findFragmentByTag(tag)!!.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString() }
        assertEquals(app.getString(R.string.forum_dummy_text), notice("TAG_FORUM"))
        assertEquals(app.getString(R.string.chat_dummy_text), notice("TAG_CHAT"))
        // Back on the forum notice goes home.
        koin<LemonNavigator>().navigateToForum(); idle()
        guest.onBackPressed(); idle()
        assertEquals(listOf("TAG_HOME"), shown(guest))
    }

    @Test
    fun dateLabelsSayTodayYesterdayOrTheDay() {
        // format returns a CharSequence, hence toString. A null time gives the placeholder.
        val format = { at: LocalDateTime? -> koin<DateFormatter>().format(at).toString() }
        val now = LocalDateTime.now()
        // format gets the same now reading as the expected text, so hour and minute always agree,
        // each padded to two digits.
        assertEquals("Today, %02d:%02d".format(now.hour, now.minute), format(now))
        assertEquals("Yesterday, 09:05", format(now.minusDays(1).withHour(9).withMinute(5)))
        // Times older than yesterday show day, month and year joined by dots, then the time.
        assertEquals("02.01.2020, 23:59", format(LocalDateTime.of(2020, 1, 2, 23, 59)))
        assertEquals("--:--", format(null))
    }

    @Test
    fun chatUserIdsAreTheSystemUserAndTheAccountIdSplitAtTheLastUnderscore() {
        val repository = ChatRepository(koin<UserDataProvider>(), koin<BackendConfig>())
        // getChatId joins the prefix and the account id with an underscore, so 42 gives the value
        // shown.
        assertEquals("lemon_42", repository.getChatId(42))
        val users = koin<UserManager>()
        // getLemonUserId takes the part after the last underscore, so a prefix that itself
        // contains an underscore still yields 42. An id with no underscore gives -1.
        assertEquals(42, users.getLemonUserId("lemon_test_42"))
        assertEquals(-1, users.getLemonUserId("42"))
    }
}
