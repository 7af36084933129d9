/*
 * Shows the messages of one chat, chosen by an id passed in the fragment arguments, through a
 * ChatMessagesView fed from the activity-shared ChatViewModel. onCreateView reads the id and
 * builds the view, and onViewCreated then observes activeChats. The first list that contains the
 * id sets currentChat, later lists refresh the view, and once resolved, any list lacking the chat
 * sends the user back.
 */
package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ChatMessagesFragment : BaseFragment() {

    companion object {
        const val KEY_CHAT_ID = "key_chat_id"

        /**
         * Pass this bundle as the fragment's arguments; onCreateView throws without it.
         */
        fun argsFor(chatId: String) = Bundle().apply {
            putString(KEY_CHAT_ID, chatId)
        }
    }

    /**
     * Shared with the hosting activity, so other fragments there see the same activeChats.
     */
    val model: ChatViewModel by sharedViewModel()
    private val dateFormatter: DateFormatter by inject()
    private val lemonNavigator: LemonNavigator by inject()

    lateinit var messagesView: ChatMessagesView
    lateinit var chatId: String
    lateinit var currentChat: ActiveChat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat_messages, container, false)
        chatId = arguments?.getString(KEY_CHAT_ID) ?: throw IllegalArgumentException("missing param KEY_CHAT_ID")
        Timber.d("----- chatId: $chatId")

        // Built before onViewCreated, because the observer and onPause both use messagesView.
        messagesView = ChatMessagesView(activity!!, dateFormatter)
        messagesView.onCreate(this, view, model)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("---- currentChat: ${this::currentChat.isInitialized}, activeChats: ${model.activeChats}")

        model.activeChats.observe(viewLifecycleOwner, Observer { chatsMetadata ->
            Timber.d("----- observe: $chatsMetadata")

            // The chat is resolved once, from the first list that has it; until then the view waits.
            if (!this::currentChat.isInitialized && !chatsMetadata.isNullOrEmpty()) {
                // Returning leaves currentChat unset, so the next emission tries again.
                currentChat = chatsMetadata.firstOrNull { it.chatId == chatId } ?: return@Observer

                Timber.d("----- found chat for $chatId")

                messagesView.update(currentChat)
            } else if (chatsMetadata?.any { it.chatId == chatId } == true) {
                // Later emissions refresh the view; a list without this chat closes it (below).
                val updatingChat = chatsMetadata.firstOrNull { it.chatId == chatId }
                Timber.d("----- updating chat? ${updatingChat?.chatId}")

                updatingChat?.let { messagesView.update(it) }
            } else if (this::currentChat.isInitialized) {
                Timber.d("----- currentChat no longer available")
                // This also fires when the list turns null or empty after the chat was shown.
                lemonNavigator.onBackPressed()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        messagesView.onPause()
    }
}
