package com.synotia.lemon.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sendbird.android.BaseMessage
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.UserMessage
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import timber.log.Timber

/**
 * Chat state for the chat screens and the chat badge, fed by ChatRepository (SendBird): the
 * active chats, the loaded messages of each chat and the total of unread messages. Chat members
 * are shown with the names and pictures of their Lemon users (UserManager).
 */
class ChatViewModel(
    private val chatRepository: ChatRepository,
    private val userManager: UserManager,
    private val networkManager: NetworkManager
) : ViewModel(), ChatRepository.ChannelListener {

    /** Chats with the latest message first; chats without a message (just created) lead. */
    val activeChats = MutableLiveData<List<ActiveChat>>()
    val totalUnreadMessageCount = MutableLiveData<Int>()

    /** The messages of each chat, oldest first; there is an entry for every chat activeChats lists. */
    val messages: Map<String, LiveData<List<Message>>>
        get() = mmMessages

    private val mmMessages = HashMap<String, MutableLiveData<List<Message>>>()
    private val mmLoaded = HashMap<String, List<BaseMessage>>()
    private var mmChannels = emptyList<GroupChannel>()
    private var mmChats = emptyList<ActiveChat>()
    private val mmUsers = HashMap<Int, User>()
    private val mmRequestedUserIds = HashSet<Int>()

    init {
        // The repository hands over the channels it has at once.
        chatRepository.addChannelListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        chatRepository.removeChannelListener(this)
    }

    fun chatAvailable(): Boolean = chatRepository.available

    fun fetchChats() {
        if (!chatRepository.available) return
        chatRepository.getChats { channels, e ->
            // The list leaves out chats without a message: those created here stay.
            if (e == null) updateChannels(channels + mmChannels.filter { it.lastMessage == null && channels.none { c -> c.url == it.url } })
        }
    }

    fun findOneToOneChatWithUser(userId: Int): ActiveChat? =
        mmChats.firstOrNull { chat -> !chat.isGroupChat() && chat.userIds.any { getLemonUserId(it) == userId } }

    /**
     * The callback gets null on success; the new chat then arrives with the next activeChats.
     */
    fun createChat(otherId: Int, name: String, callback: (Exception?) -> Unit) {
        chatRepository.createChat(otherId, name) { channel, e ->
            callback(e)
            channel?.let { addOrReplace(it) }
        }
    }

    fun markAsRead(chat: ActiveChat) {
        chatRepository.markChannelAsRead(chat.channel)
        // Only a chat that still shows unread messages changes the list. The messages screen
        // marks its chat on every update, so an unchanged chat must not publish again.
        if (chat.unreadMessageCount > 0) {
            publish(mmChats.map { if (it.chatId == chat.chatId) it.copy(unreadMessageCount = 0) else it })
        }
    }

    fun leaveChat(channel: GroupChannel) {
        chatRepository.leaveChat(channel)
        mmChannels = mmChannels.filter { it.url != channel.url }
        publish()
    }

    fun inviteToChat(chat: ActiveChat, userId: Int) {
        chatRepository.inviteToChat(chat, userId)
    }

    /** Loads the newest messages of the chat and adds them to those already loaded. */
    fun fetchMessages(chat: ActiveChat) {
        chatRepository.getMessages(chat) { loaded, e ->
            if (e == null) addMessages(chat.chatId, loaded)
        }
    }

    /** Loads the messages before the oldest one loaded. */
    fun fetchMessagesBefore(chat: ActiveChat) {
        val oldest = mmLoaded[chat.chatId]?.firstOrNull()
        if (oldest == null) {
            fetchMessages(chat)
            return
        }
        chatRepository.getMessagesBefore(chat.channel, oldest.messageId) { loaded, e ->
            if (e == null) addMessages(chat.chatId, loaded)
        }
    }

    fun sendMessage(chat: ActiveChat, text: String, callback: (Exception?) -> Unit) {
        chatRepository.sendMessage(chat, text) { e ->
            callback(e)
            if (e == null) refresh(chat)
        }
    }

    /** Uploads the picture file to the Lemon server and sends its address as a file message. */
    fun sendChatImage(chat: ActiveChat, filename: String, displayFilename: String, width: Int, height: Int) {
        viewModelScope.launch {
            val url = withContext(Dispatchers.IO) { networkManager.uploadChatImage(filename)?.imagePath }
            if (url == null) {
                Timber.e("----- chat image upload failed: $filename")
                return@launch
            }
            chatRepository.sendFileMessage(chat, url, displayFilename, width, height) { e ->
                if (e == null) refresh(chat)
            }
        }
    }

    fun getLemonUserId(userId: String): Int = userManager.getLemonUserId(userId)

    fun searchUser(query: String, callback: (List<User>) -> Unit) {
        viewModelScope.launch {
            callback(userManager.searchForUser(query))
        }
    }

    override fun updateChannels(channels: List<GroupChannel>) {
        mmChannels = channels
        publish()
    }

    override fun messageReceived(channel: GroupChannel, message: BaseMessage) {
        if (mmLoaded.containsKey(channel.url)) addMessages(channel.url, listOf(message))
        addOrReplace(channel)
    }

    override fun channelChanged(channel: GroupChannel) {
        addOrReplace(channel)
    }

    override fun userJoined(channel: GroupChannel, user: com.sendbird.android.User, isNewChannel: Boolean) {
        addOrReplace(channel)
    }

    override fun userLeft(channel: GroupChannel, user: com.sendbird.android.User) {
        if (user.userId == myChatId()) {
            mmChannels = mmChannels.filter { it.url != channel.url }
            publish()
        } else {
            addOrReplace(channel)
        }
    }

    private fun refresh(chat: ActiveChat) {
        fetchMessages(chat)
        fetchChats()
    }

    private fun addOrReplace(channel: GroupChannel) {
        mmChannels = listOf(channel) + mmChannels.filter { it.url != channel.url }
        publish()
    }

    private fun publish(chats: List<ActiveChat> = mmChannels.map { toActiveChat(it) }.sortedWith(byLatest)) {
        mmChats = chats
        chats.forEach { mmMessages.getOrPut(it.chatId) { MutableLiveData() } }
        activeChats.postValue(chats)
        totalUnreadMessageCount.postValue(chats.sumOf { it.unreadMessageCount })
        requestUnknownUsers(mmChannels.flatMap { channel -> channel.members.map { it.userId } })
    }

    private fun addMessages(chatId: String, loaded: List<BaseMessage>) {
        mmLoaded[chatId] = ((mmLoaded[chatId] ?: emptyList()) + loaded)
            .associateBy { it.messageId }.values.sortedWith(compareBy({ it.createdAt }, { it.messageId }))
        postMessages(chatId)
    }

    /**
     * Turns the loaded SendBird messages into rows: a date row before the first message of each
     * day, and the sender's name over the messages of others in group chats when the sender
     * changes.
     */
    private fun postMessages(chatId: String) {
        val loaded = mmLoaded[chatId] ?: return
        val me = myChatId()
        val isGroupChat = mmChats.firstOrNull { it.chatId == chatId }?.isGroupChat() ?: false
        val rows = ArrayList<Message>()
        var lastDay: Long? = null
        var lastSender: String? = null
        for (message in loaded) {
            val sender = when (message) {
                is UserMessage -> message.sender
                is FileMessage -> message.sender
                else -> null
            } ?: continue
            val createdAt = toLocalDateTime(message.createdAt)
            val day = createdAt.toLocalDate().toEpochDay()
            if (day != lastDay) {
                lastDay = day
                lastSender = null
                // Negative ids keep the date rows apart from the messages' own ids.
                rows += Message(-1L - day, sender, "", MessageType.DELIMITER, "", null, createdAt)
            }
            val fromMe = sender.userId == me
            val type = when {
                message is FileMessage && fromMe -> MessageType.PHOTO_FROM_ME
                message is FileMessage -> MessageType.PHOTO_FROM_OTHER
                fromMe -> MessageType.FROM_ME
                else -> MessageType.FROM_OTHER
            }
            rows += Message(
                message.messageId, sender, displayName(sender.userId), type,
                (message as? UserMessage)?.message ?: (message as? FileMessage)?.name ?: "",
                (message as? FileMessage)?.url, createdAt,
                showSender = isGroupChat && !fromMe && sender.userId != lastSender
            )
            lastSender = sender.userId
        }
        mmMessages.getOrPut(chatId) { MutableLiveData() }.postValue(rows)
        requestUnknownUsers(rows.map { it.sender.userId })
    }

    private fun toActiveChat(channel: GroupChannel): ActiveChat {
        val me = myChatId()
        val others = channel.members.map { it.userId }.filter { it != me }
        val users = others.mapNotNull { user(it) }
        val names = users.map { "${it.firstName ?: ""} ${it.lastName ?: ""}".trim() }.filter { it.isNotEmpty() }
        val lastMessage = channel.lastMessage
        return ActiveChat(
            channel = channel,
            userIds = others.toMutableList(),
            chatId = channel.url,
            chatName = if (names.isNotEmpty()) names.joinToString(", ") else channel.name,
            userAvatarUrl = if (others.size == 1) users.firstOrNull()?.avatarUrl ?: "" else "",
            activeDate = lastMessage?.let { toLocalDateTime(it.createdAt) },
            message = when (lastMessage) {
                is UserMessage -> lastMessage.message
                is FileMessage -> lastMessage.name
                else -> null
            },
            unreadMessageCount = channel.unreadMessageCount,
            isDirty = false
        )
    }

    private fun user(chatUserId: String): User? = lemonUser(getLemonUserId(chatUserId))

    private fun lemonUser(lemonUserId: Int): User? = mmUsers[lemonUserId] ?: userManager.getUser(lemonUserId)

    private fun displayName(chatUserId: String): String =
        user(chatUserId)?.let { "${it.firstName ?: ""} ${it.lastName ?: ""}".trim() } ?: ""

    /** Asks the Lemon server once for users not known yet, then shows their names. */
    private fun requestUnknownUsers(chatUserIds: List<String>) {
        val unknown = chatUserIds.distinct().map { getLemonUserId(it) }
            .filter { it >= 0 && lemonUser(it) == null && mmRequestedUserIds.add(it) }
        if (unknown.isEmpty()) return
        viewModelScope.launch {
            val users = userManager.getUsersForIds(unknown)
            if (users.isEmpty()) return@launch
            users.forEach { mmUsers[it.id] = it }
            publish()
            mmLoaded.keys.toList().forEach { postMessages(it) }
        }
    }

    private fun myChatId() = chatRepository.getChatId(chatRepository.userDataProvider.accountId)

    private fun toLocalDateTime(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    private companion object {
        val byLatest: Comparator<ActiveChat> = compareBy(nullsFirst(reverseOrder())) { it.activeDate }
    }
}
