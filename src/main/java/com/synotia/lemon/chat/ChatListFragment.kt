/*
 * Shows the user's active chats in a list fed by the shared ChatViewModel's activeChats LiveData.
 * On tablets the selected chat's messages appear in a ChatMessagesView beside the list; on phones
 * selecting a chat navigates to a separate messages screen. An optional chat id passed in the
 * arguments chooses which chat to open first. The observer keeps currentChat in step with each new
 * list, using the updated and createdHere flags to tell apart the first load, a chat just created
 * from the search dialog, and later refreshes. The inner adapter and view holder bind the rows and
 * route taps to onChatSelected and long taps to a leave-chat popup.
 */
package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.User
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.view.CircleImageView
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ChatListFragment : BaseFragment() {

    companion object {
        const val KEY_CHAT_ID = "key_chat_id"
        /**
         * A null chatId is stored as is; onCreateView reads it back through orEmpty, so null and
         * "" both mean no target chat.
         */
        fun argsFor(chatId: String?): Bundle {
            val args = Bundle()
            args.putString(KEY_CHAT_ID, chatId)
            return args
        }
    }

    /**
     * Becomes true once the observer has handled the first non-empty list, so later lists take the
     * refresh path instead of picking an initial chat again.
     */
    private var updated = false
    /**
     * Set only after createChat reports success; the next list update then opens the first chat
     * that newly appeared.
     */
    private var createdHere = false
    private var targetChatId: String = ""

    val model: ChatViewModel by sharedViewModel()

    private val dateFormatter: DateFormatter by inject()
    private val lemonNavigator: LemonNavigator by inject()

    /**
     * Chat shown in the tablet pane and highlighted in the list; stays null until the observer or
     * a tap picks one.
     */
    private var currentChat: ActiveChat? = null
    private lateinit var chatSearchDialog: ChatSearchDialog

    /**
     * Starts empty; the observer replaces its items wholesale on every list update.
     */
    private val chatAdapter = ActiveChatAdapter(emptyList())

    /**
     * Initialized only on tablets, and every use below is guarded by isTablet().
     */
    private lateinit var messagesView: ChatMessagesView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        Timber.d("----- onCreateView, isTablet: ${isTablet()}")

        val view = inflater.inflate(R.layout.fragment_chat, container, false)

        // Clearing the arguments after reading them means a later onCreateView, for example when
        // returning from the messages screen, finds no target and does not navigate again.
        targetChatId = arguments?.getString(KEY_CHAT_ID).orEmpty()
        if (targetChatId.isNotEmpty()) {
            Timber.d("----- targetChatId: $targetChatId")
            arguments?.clear()
        }


        // Chat Dialog: made before navigateToChatMessages below, which pauses this fragment
        // (onPause hides the dialog).
        chatSearchDialog = ChatSearchDialog(requireActivity(), model)

        if (isTablet()) {

            val chatRoot = view.findViewById<LinearLayout>(R.id.frgChatRoot)
            chatRoot.weightSum = 1.0F

            val messagesCnt = view.findViewById<RelativeLayout>(R.id.frgChatMessagesCnt)
            messagesCnt.visibility = View.VISIBLE

            messagesView = ChatMessagesView(requireActivity(), dateFormatter)
            messagesView.onCreate(this, view, model)
        } else {
            // On phones the target opens at once as its own screen; the observer still makes it
            // currentChat once it shows up in the list.
            if (targetChatId.isNotEmpty()) {
                lemonNavigator.navigateToChatMessages(targetChatId)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup only informs the user; the rest of the setup still runs.
        if (!model.chatAvailable()) {
            PopupDialog.Builder(requireContext(), view.findViewById<FrameLayout>(R.id.root) as ViewGroup)
                .title(getString(R.string.chat_not_available_title))
                .body(getString(R.string.chat_not_available_body))
                .show()
        }

        val addUserBtn = view.findViewById<ImageButton>(R.id.frgChatAddBtn)
        addUserBtn.setOnClickListener {
            chatSearchDialog.show(R.layout.dialog_chat_search, setOf<Int>()) {
                Timber.d("----- back from dialog: $it")
                onUserSelected(it)
            }

        }

        // setupActiveRecycler uses requireView(), which only succeeds once the view exists, so it
        // must run here and not in onCreateView.
        setupActiveRecycler()
        model.activeChats.observe(viewLifecycleOwner, Observer { activeChats ->

            if (currentChat != null) {
                Timber.d("----- currentChat: ${currentChat!!.chatName}, ${currentChat!!.chatId}")
            }

            if (activeChats != null) {
                // Computed before items is replaced so it compares against the previous list, e.g.
                // old [A, B] and new [A, B, C] gives delta [C].
                val delta = activeChats.filter { chat -> chatAdapter.items.none { it.chatId == chat.chatId } }
                Timber.d("----- added chats: $delta")

                chatAdapter.items = activeChats

                // False when there is no current chat; true only if the current chat's id is
                // absent from the new list.
                val currentChatWasRemoved = currentChat?.let { item ->
                    activeChats.none { chat -> chat.chatId == currentChat!!.chatId }
                } ?: false

                Timber.d("----- currentChatWasRemoved: $currentChatWasRemoved")
                Timber.d("----- updated: $updated, createdHere: $createdHere")

                // Initial
                if (!createdHere && ((updated.not() && activeChats.isNotEmpty()) || currentChatWasRemoved)) {
                    updated = true
                    if (activeChats.isNotEmpty()) {
                        // If the target id is not in the list, currentChat is left unchanged, and
                        // because updated is already true later lists do not retry.
                        if (targetChatId.isNotEmpty()) {
                            val foundTargetChat = activeChats.firstOrNull { it.chatId == targetChatId }
                            Timber.d("----- foundTargetChat: $foundTargetChat")
                            if (foundTargetChat != null) {
                                currentChat = foundTargetChat
                                model.markAsRead(currentChat!!)
                                if (isTablet()) {
                                    messagesView.update(currentChat!!)
                                }
                            }
                        } else {
                            // On phones the first chat only becomes current for bookkeeping; it is
                            // neither marked read nor opened.
                            currentChat = activeChats.first()
                            if (isTablet()) {
                                model.markAsRead(currentChat!!)
                                messagesView.update(currentChat!!)
                            }
                        }
                    } else {
                        Timber.d("----- current removed")
                        if (isTablet()) {
                            messagesView.clear()
                        }
                    }

                } else if (createdHere) {
                    createdHere = false
                    updated = true
                    delta.firstOrNull()?.let { chat ->
                        onChatSelected(requireView().findViewById(R.id.frgChatRecycler), chat)
                    }
                } else {
                    // Next updates
                    if (currentChat != null) {

                        // Swaps in the new instance with the same id so the tablet pane gets fresh
                        // data, and keeps the old one if the id is no longer present.
                        val foundChat = activeChats.firstOrNull { it.chatId == currentChat!!.chatId }
                        currentChat = foundChat ?: currentChat

                        if (isTablet()) {
                            messagesView.update(currentChat!!)
                        }

                    }
                }
                // A full rebind is needed because the highlighted row may have changed as well as
                // the contents.
                chatAdapter.notifyDataSetChanged()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            // Runs on every resume, so the list refreshes when returning from the messages screen
            // or the background.
            model.fetchChats()
        }
    }

    override fun onPause() {
        super.onPause()
        chatSearchDialog.hide()

        if (isTablet()) {
            messagesView.onPause()
        }

    }

    fun onUserSelected(customer: User) {

        // Reuses an existing one-to-one chat with this user instead of creating a second one.
        val existingChat = model.findOneToOneChatWithUser(customer.id)
        if (existingChat != null) {
            onChatSelected(requireView().findViewById(R.id.frgChatRecycler), existingChat)
        } else {
            // A missing name part becomes '?', e.g. a null first name and the last name "Meyer"
            // give "? Meyer".
            val name = "${customer.firstName ?: '?'} ${customer.lastName ?: '?'}"
            model.createChat(customer.id, name) {
                // A non-null callback argument is treated as an error. On success the new chat is
                // not opened here; the observer opens it when it arrives in activeChats.
                if (it != null) {
                    showError("Das ging leider schief.")
                } else {
                    createdHere = true
                }
            }
        }
    }

    private fun showError(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    private fun setupActiveRecycler() {
        requireView().findViewById<RecyclerView>(R.id.frgChatRecycler).apply {
            layoutManager = LinearLayoutManager(this@ChatListFragment.context)
            val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                // The divider drawable must exist; the !! throws otherwise.
                it.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.chat_item_divider)!!)
            }
            requireView().findViewById<RecyclerView>(R.id.frgChatRecycler).addItemDecoration(decoration)

            adapter = chatAdapter
        }
    }

    // Single tap
    fun onChatSelected(view: View, chat: ActiveChat) {
        Timber.d("----- onChatSelected: ${chat.chatId}")

        // The chat is marked read before being shown, so its badge can clear on the next list
        // update.
        model.markAsRead(chat)

        currentChat = chat

        if (isTablet()) {
            messagesView.update(chat)
        } else {
            try {
                lemonNavigator.navigateToChatMessages(chat.chatId)
            } catch (ex: IllegalArgumentException) {
                Timber.e(ex)
            }
        }

        // Posted to the view so the rebind runs after the current click is handled, not inside it.
        view.post { chatAdapter.notifyDataSetChanged() }

    }

    // Long tap
    fun onChatSelectedAlt(chat: ActiveChat, position: Int) {
        Timber.d("----- onChatSelectedAlt: $position")
        PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root) as ViewGroup)
            .title(getString(R.string.chat_leave_title))
            .body(String.format(getString(R.string.chat_leave_body), chat.chatName))
            .primaryButton(R.string.chat_leave_ok_btn) { model.leaveChat(chat.channel) }
            .secondaryButton(R.string.chat_leave_cancel_btn) { }
            .show()
    }

    inner class ActiveChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val thumbnailImg = view.findViewById<CircleImageView>(R.id.itemChatAvatarImg)
        private val nameTxt = view.findViewById<TextView>(R.id.itemChatName)
        private val dateTxt = view.findViewById<TextView>(R.id.itemChatDate)
        private val messageTxt = view.findViewById<TextView>(R.id.itemChatMessage)
        private val badgeTxt = view.findViewById<TextView>(R.id.itemChatBadge)

        fun bind(chat: ActiveChat, position: Int) {

            if (isTablet()) {
                // Only tablets highlight the current chat, because only there does it stay on
                // screen next to the list.
                itemView.setBackgroundColor(if (currentChat != null && chat.chatId == currentChat!!.chatId) {
                    ContextCompat.getColor(requireContext(), R.color.kUsedGreyColor2)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.kUsedChatBackColor)
                })
            }

            itemView.setOnClickListener { onChatSelected(it, chat) }

            itemView.setOnLongClickListener {
                onChatSelectedAlt(chat, position)
                true
            }

            // Zero or a negative count hides the badge.
            badgeTxt.visibility = if (chat.unreadMessageCount > 0) {
                View.VISIBLE

            } else {
                View.GONE
            }

            badgeTxt.text = chat.unreadMessageCount.toString()

            Timber.d("----- bind: ${chat.chatName}, group: ${chat.isGroupChat()}, size: ${chat.userIds.size}")
            // Cancels any earlier Glide load on this recycled view, so an old avatar cannot land
            // on the wrong row.
            GlideApp.with(this@ChatListFragment).clear(thumbnailImg)
            if (chat.isGroupChat()) {
                thumbnailImg.setImageResource(R.drawable.layer_list_chat_group)
            } else {
                // Invoke only is not empty
                if (chat.userAvatarUrl!!.trim().isNotEmpty()) {
                    GlideApp.with(this@ChatListFragment).load(chat.userAvatarUrl).into(thumbnailImg)
                } else {
                    thumbnailImg.setImageResource(R.drawable.layer_list_chat_profile)
                }
            }
            nameTxt.text = chat.chatName
            // A chat without a last message shows "---".
            messageTxt.text = chat.message ?: "---"
            dateTxt.text = dateFormatter.format(chat.activeDate)

        }
    }

    inner class ActiveChatAdapter(var items: List<ActiveChat>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_active_chat, parent, false)
            return ActiveChatViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * Holders of any other type are silently left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            (holder as? ActiveChatViewHolder)?.bind(items[pos], pos)
        }
    }

}
