/*
 * Binds the chat screen's message list, text input and photo picker to a ChatViewModel for
 * whichever chat is active. onCreate must run first: it looks up the views, wires the buttons and
 * builds the recycler. update then moves the single LiveData observer from the previous chat to
 * the new one, and each emitted list flows through updateMessages into MessagesAdapter, which
 * picks a view holder by message type. The isLoadMore flag carries state from the endless-scroll
 * callback to the next list update, so loading older pages does not jump to the bottom. Sending
 * text or images goes to the model with currentChat, which stays unset until the first update.
 */
package com.synotia.lemon.chat

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.profile.PictureActivity
import com.synotia.lemon.util.EndlessRecyclerViewScrollListener
import com.synotia.lemon.web.createWebViewActivityIntent

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import timber.log.Timber

/**
 * Message list and input of the currently selected chat.
 */
class ChatMessagesView(
        var context: Activity,
        var dateFormatter: DateFormatter) {

    /**
     * Assigned in onCreate; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: ChatViewModel
    lateinit var parent: ViewGroup
    lateinit var fragment: Fragment

    private lateinit var headerTxt: TextView
    private lateinit var sendBtn: Button
    private lateinit var addPhoto: ImageView
    private lateinit var messageEdt: EditText
    private lateinit var chatSearchDialog: ChatSearchDialog
    private lateinit var messagesRcl: RecyclerView
    private lateinit var messageAdapter: MessagesAdapter

    /**
     * Set by loadMore and consumed by the next updateMessages call, which then skips the scroll
     * once and resets the flag. Whichever emission arrives first consumes it, even if it is not
     * the older page.
     */
    private var isLoadMore = false

    /**
     * Must be called before update, clear or onPause, because those touch the lateinit views. The
     * cast of parent throws ClassCastException if it is not a ViewGroup.
     */
    fun onCreate(fragment: Fragment, parent: View, model: ChatViewModel) {

        this.fragment = fragment
        this.parent = parent as ViewGroup
        this.model = model

        headerTxt = parent.findViewById(R.id.frgChatMessagesChatName) as TextView
        messageEdt = parent.findViewById(R.id.frgChatMessagesEdt) as EditText
        messagesRcl = parent.findViewById(R.id.frgChatMessagesRecycler) as RecyclerView

        sendBtn = parent.findViewById(R.id.frgChatMessagesSendBtn) as Button
        sendBtn.setOnClickListener {
            onSend()
        }
        // Send and photo start disabled because currentChat is unset until update, and onSend and
        // onSendImage read it.
        sendBtn.isEnabled = false

        addPhoto = parent.findViewById(R.id.frgChatAddPhoto) as ImageView
        addPhoto.setOnClickListener { acquireImage() }
        addPhoto.isEnabled = false

        chatSearchDialog = ChatSearchDialog(context, model)
        parent.findViewById<ImageButton>(R.id.frgChatMessagesAddBtn).setOnClickListener {

            // No chat has been chosen yet, and getAllUserIdsOfChats reads currentChat, so the
            // click does nothing.
            if (!::currentChat.isInitialized) return@setOnClickListener

            // Participants of the current chat, as deduplicated lemon user ids, are passed as
            // excludes so the search dialog can leave them out.
            val excludes = getAllUserIdsOfChats().toSet()

            // start search dialog
            chatSearchDialog.show(R.layout.dialog_chat_search, excludes) { newChatUser ->
                Timber.d("----- onSelected! $newChatUser")
                model.inviteToChat(currentChat, newChatUser.id)
            }
        }

        setupMessagesRecycler()
    }

    /**
     * A single observer instance, so removeObserver in update and clear can detach it. Each
     * emission replaces the adapter list and marks currentChat as read. The `!!` means a null list
     * throws.
     */
    private val observer = Observer<List<Message>> {
        Timber.d("----- observe: new messages: ${it?.size}")
        updateMessages(it!!)
        model.markAsRead(currentChat)
    }

    fun onPause()  {
        chatSearchDialog.hide()
    }


    /**
     * Set only by update. clear leaves it assigned, so the next update again calls removeObserver
     * on that chat's LiveData.
     */
    private lateinit var currentChat: ActiveChat

    /**
     * this is called on chat selection (main chat page)
     */
    fun update(activeChat: ActiveChat) {

        // A chat is now known, so sending text and photos becomes possible.
        sendBtn.isEnabled = true
        addPhoto.isEnabled = true

        Timber.d("----- updating: activeChat: ${activeChat.chatName}, ${activeChat.chatId}")

        // When switching chats, the old observer is detached first so the old chat's emissions
        // cannot replace the new list. The list is emptied so stale messages do not show while the
        // new chat loads.
        if (::currentChat.isInitialized) {

            Timber.d("----- removing old observer")

            // remove old observer
            model.messages[currentChat.chatId]?.removeObserver(observer)
            updateMessages(listOf())
        }

        // Assigned before observing, so the observer's markAsRead call targets the new chat. The
        // following observe call uses the fragment as lifecycle owner, and the `?.` skips
        // observing when the map holds no LiveData for this chatId.
        currentChat = activeChat

        headerTxt.text = activeChat.chatName
        Timber.d("----- observing ${currentChat.chatId} --> ${model.messages[currentChat.chatId]}")

        //
        // observe new chat messages
        //

        model.messages[currentChat.chatId]?.observe(fragment, observer)

        //
        // fetch messages of the new chat
        //

        model.fetchMessages(activeChat)
    }

    /**
     * Returns the view to its post-onCreate state: no observer, empty list, blank header and
     * disabled input.
     */
    fun clear() {
        if (::currentChat.isInitialized) {
            model.messages[currentChat.chatId]?.removeObserver(observer)
        }
        updateMessages(listOf())
        messageEdt.clearFocus()
        headerTxt.text = ""
        sendBtn.isEnabled = false
        addPhoto.isEnabled = false
    }


    //
    // photo acquire
    //

    private fun acquireImage() {

        // The item index decides the source: 0 takes a photo and 1 picks from the gallery. Both
        // cast the activity to PictureActivity, which throws ClassCastException if it is not one.
        // Either way the callback passes the bitmap and names on to onSendImage.
        val builder = AlertDialog.Builder(context)

        builder.setTitle(builder.context.getString(R.string.dialog_picture_title))

        val pictureOptions = arrayOf(
                builder.context.getString(R.string.dialog_picture_take_picture),
                builder.context.getString(R.string.dialog_picture_chose_picture))
        builder.setItems(pictureOptions) { dialog, which ->

            when (which) {
                0 -> (context as PictureActivity).takePhoto { image, filename, displayFilename ->
                    Timber.d("----- back from photo: $filename, $image, $displayFilename")
                    onSendImage(filename, image, displayFilename)
                }
                1 -> (context as PictureActivity).chooseFromGallery { image, filename, displayFilename ->
                    Timber.d("----- back from gallery: $filename, $image, $displayFilename")
                    onSendImage(filename, image, displayFilename)
                }
            }
        }
        builder.setNegativeButton(R.string.dialog_picture_abort) { dialog, which ->
            Timber.d("cancel")
        }

        val dialog = builder.create()
        // Buttons exist only once the dialog is shown. No positive button is set, so that lookup
        // may return null, which is why `?.` is used.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                isAllCaps = dialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                isAllCaps = dialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
            }
        }
        dialog.show()
    }

    /**
     * Only the filenames and the bitmap's width and height reach the model. The pixels themselves
     * are not passed.
     */
    internal fun onSendImage(filename: String, image: Bitmap, displayFilename: String) {
        model.sendChatImage(currentChat, filename, displayFilename, image.width, image.height)
    }

    /**
     * Empty input is ignored, but whitespace-only text is still sent. In the callback, a non-null
     * argument means failure: an error popup is shown and the text is kept. A null argument means
     * success, and the input is cleared.
     */
    private fun onSend() {
        Timber.d("----- onSend")
        val messageText = messageEdt.text.toString()
        if (messageText.isEmpty()) return
        hideKeyboard()
        model.sendMessage(currentChat, messageText) {
            if (it != null) {
                Timber.d("----- sending failed")
                // The popup is attached to the R.id.root FrameLayout found under parent, and its
                // strings are fixed in German.
                PopupDialog.Builder(context, parent.findViewById<FrameLayout>(R.id.root) as ViewGroup)
                        .title("Fehler")
                        .body("Das ging leider schief, probieren Sie es bitte später erneut.")
                        .primaryButton("OK") {}
                        .show()
            } else {
                messageEdt.setText("")
            }
        }
    }

    /**
     * Replaces the whole list and redraws it all, and stable ids let RecyclerView match unchanged
     * items. For example, after loadMore adds 20 older messages, isLoadMore is true and the
     * position stays. A normal new message instead scrolls to the last item.
     */
    private fun updateMessages(messages: List<Message>) {
        Timber.d("----- updateMessages: ${messages.size}")
        messageAdapter.items = messages
        messageAdapter.notifyDataSetChanged()
        if (isLoadMore) {
            isLoadMore = false
        } else {
            scrollToBottom()
        }
    }

    // used within the new chat dialog
    // -----> map chat participant ids

    /**
     * get participant ids for new chat dialog
     */
    internal fun getAllUserIdsOfChats(): List<Int> {
        // Each participant id is mapped through getLemonUserId in order, and duplicates are kept.
        // The add button's caller turns the result into a set.
        val userIds = currentChat.userIds
        return userIds.map { model.getLemonUserId(it) }.apply {
            Timber.d("----- userIds: $this")
        }
    }

    //------------------------------------------------------------------------------
    // Recycler with messages
    //------------------------------------------------------------------------------

    private fun setupMessagesRecycler() {

        val linearLayoutManager = LinearLayoutManager(context)
        // Anchors content to the bottom, so a short conversation sits just above the input and the
        // newest message is last.
        linearLayoutManager.stackFromEnd = true

        // The listener calls onLoadMore as the user scrolls toward older content. The page number
        // is only logged, and the model alone decides what "before" means for currentChat.
        val scrollListener = object: EndlessRecyclerViewScrollListener(linearLayoutManager) {

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                loadMore(page)
            }
        }

        messagesRcl.addOnScrollListener(scrollListener)

        messagesRcl.layoutManager = linearLayoutManager

        messageAdapter = MessagesAdapter(emptyList())
        messagesRcl.adapter = messageAdapter
    }

    private fun loadMore(page: Int) {
        Timber.d("----- loadMore: $page")
        isLoadMore = true
        model.fetchMessagesBefore(currentChat)
    }

    private fun scrollToBottom() {
        Timber.d("----- scrollToBottom")
        messagesRcl.scrollToPosition(messageAdapter.itemCount - 1)
    }

    private fun hideKeyboard() {
        // Uses the focused view's window token. If nothing has focus, the keyboard is left as it
        // is.
        val view = fragment.activity?.currentFocus
        view?.apply {
            val imm = this@ChatMessagesView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Common base so onBindViewHolder can call bind whatever concrete holder the view type
     * produced.
     */
    abstract class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(message: Message)
    }

    inner class MessageRightViewHolder(view: View) : MessageViewHolder(view) {

        private val messageTxt = view.findViewById(R.id.itemChatMessage) as TextView

        override fun bind(message: Message) {
            messageTxt.text = message.message
            applyLinkMovementMethod(messageTxt)
        }
    }

    inner class MessageLeftViewHolder(view: View) : MessageViewHolder(view) {

        private val senderTxt = view.findViewById(R.id.itemChatSender) as TextView
        private val messageTxt = view.findViewById(R.id.itemChatMessage) as TextView

        override fun bind(message: Message) {
            messageTxt.text = message.message
            applyLinkMovementMethod(messageTxt)

            senderTxt.text = message.senderDisplay
            // Whether the sender line shows is decided per message by showSender, not by the
            // holder.
            senderTxt.visibility = if (message.showSender) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    inner class PhotoMessageRightViewHolder(view: View) : MessageViewHolder(view) {

        val image = view.findViewById(R.id.itemChatImage) as ImageView

        override fun bind(message: Message) {

            message.url?.also {
                image.setOnClickListener {
                    context.startActivity(FullScreenImageActivity.newIntent(context, message.url!!))
                    context.overridePendingTransition(R.anim.zoom_in, 0)
                }
                // The thumbnail URL inserts "-thumbnail" before the last extension, e.g.
                // "a/pic.jpg" becomes "a/pic-thumbnail.jpg", while a click opens the full URL.
                // Without a '.', both substrings are the whole URL, so "x" becomes
                // "x-thumbnail.x".
                val url = "${message.url!!.substringBeforeLast('.')}-thumbnail.${message.url!!.substringAfterLast('.')}"
                GlideApp.with(context).load(url).into(image)
            }
        }
    }

    inner class PhotoMessageLeftViewHolder(view: View) : MessageViewHolder(view) {

        val image = view.findViewById(R.id.itemChatImage) as ImageView
        private val senderTxt = view.findViewById(R.id.itemChatSender) as TextView

        override fun bind(message: Message) {
            message.url?.also {
                image.setOnClickListener {
                    context.startActivity(FullScreenImageActivity.newIntent(context, message.url!!))
                    context.overridePendingTransition(R.anim.zoom_in, 0)
                }
                // Same thumbnail derivation and full-size click behaviour as the right-hand photo
                // holder.
                val url = "${message.url!!.substringBeforeLast('.')}-thumbnail.${message.url!!.substringAfterLast('.')}"
                GlideApp.with(context).load(url).into(image)
            }

            senderTxt.text = message.senderDisplay
            senderTxt.visibility = if (message.showSender) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    inner class MessageDividerViewHolder(view: View) : MessageViewHolder(view) {

        private val delimiterTxt = view.findViewById(R.id.itemChatDate) as TextView

        override fun bind(message: Message) {
            // Delimiter rows carry only a timestamp, which is shown through the shared
            // dateFormatter.
            delimiterTxt.text = dateFormatter.format(message.createdAt)
        }
    }

    inner class MessagesAdapter(var items: List<Message>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids make RecyclerView key rows by Message.id, so ids must be unique within
            // the list.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return items[position].id
        }

        override fun getItemViewType(position: Int): Int {
            // The view type is the MessageType's int value, and onCreateViewHolder maps it back
            // with fromInt.
            return items[position].type.value
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

            when (MessageType.fromInt(type)) {
                MessageType.FROM_ME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_right, parent, false)
                    return MessageRightViewHolder(view)
                }
                MessageType.FROM_OTHER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_left, parent, false)
                    return MessageLeftViewHolder(view)
                }
                MessageType.PHOTO_FROM_ME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_photo_right, parent, false)
                    return PhotoMessageRightViewHolder(view)
                }
                MessageType.PHOTO_FROM_OTHER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_photo_left, parent, false)
                    return PhotoMessageLeftViewHolder(view)
                }
                MessageType.DELIMITER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_chat_delimeter, parent, false)
                    return MessageDividerViewHolder(view)
                }
                // An unknown value makes fromInt return null, which falls through to the exception
                // below.
                null -> {}
            }

            throw IllegalStateException("can not happen")
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            (holder as MessageViewHolder).bind(items[pos])
        }
    }

    /**
     * Turns web URLs in the text into links. Tapping one opens the in-app web view activity, and
     * returning true marks the click as handled.
     */
    private fun applyLinkMovementMethod(textView: TextView) {
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, textView)
                .setOnLinkClickListener { _: TextView, s: String ->
                    with(textView.context) {
                        startActivity(createWebViewActivityIntent(this, s))
                    }
                    true
                }
    }
}
