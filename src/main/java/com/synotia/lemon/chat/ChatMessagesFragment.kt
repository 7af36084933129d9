package com.synotia.lemon.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ChatMessagesFragment : BaseFragment() {

    companion object {
        const val KEY_CHAT_ID = "key_chat_id"

        fun argsFor(chatId: String) = Bundle().apply {
            putString(KEY_CHAT_ID, chatId)
        }
    }

    /**
     * Shared with the host activity, so the chat list comes from the same model instance other
     * screens use.
     */
    val model: ChatViewModel by sharedViewModel()
    private val dateFormatter: DateFormatter by inject()

    lateinit var messagesView: ChatMessagesView
    lateinit var chatId: String
    lateinit var currentChat: ActiveChat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat_messages, container, false)
        // The id is required: build arguments with argsFor, or creating the view throws.
        chatId = arguments?.getString(KEY_CHAT_ID) ?: throw IllegalArgumentException("missing param KEY_CHAT_ID")
        Timber.d("----- chatId: $chatId")

        // Needs the fragment attached; activity!! throws otherwise.
        messagesView = ChatMessagesView(activity!!, dateFormatter)
        messagesView.onCreate(this, view, model)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("---- currentChat: ${this::currentChat.isInitialized}, activeChats: ${model.activeChats}")

        model.activeChats.observe(this, Observer { chatsMetadata ->
            Timber.d("----- observe: $chatsMetadata")

            // The chat is resolved once, from the first non-empty list; first throws if that list
            // lacks this chat.
            if (!this::currentChat.isInitialized && !chatsMetadata.isNullOrEmpty()) {
                currentChat = chatsMetadata.first { it.chatId == chatId }
                    ?: throw IllegalArgumentException("chat $chatId not found")

                Timber.d("----- found chat for $chatId")

                messagesView.update(currentChat)
            } else if (chatsMetadata != null && chatsMetadata.isNotEmpty()) {
                // Later emissions only refresh the view, and a list without this chat leaves the
                // view as it is.
                val updatingChat = chatsMetadata.firstOrNull { it.chatId == chatId }
                Timber.d("----- updating chat? ${updatingChat?.chatId}")

                updatingChat?.let { messagesView.update(it) }
            } else if (this::currentChat.isInitialized && chatsMetadata?.isNotEmpty() == true) {
                if (chatsMetadata.firstOrNull { it.chatId == chatId } == null) {
                    Timber.d("----- currentChat no longer available")
                    fragmentManager?.popBackStack()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        messagesView.onPause()
    }
}
