/*
 * Wraps the SendBird chat SDK for the app: it connects the user, keeps a cached list of group
 * channels, sends text and image-file messages, loads message history, and forwards SDK channel
 * events to registered listeners. login must run first, because it connects, sets me, registers
 * the channel handler and fills channels through fetchAllChannels before it sets available. The
 * handler and fetchAllChannels both rewrite the shared channels list, and each handler event is
 * passed to every entry in listeners. SendBird user ids are built from backend account ids by
 * getChatId. Failures are logged through onError in most paths, and methods with a result callback
 * usually pass the exception on too.
 */
package com.synotia.lemon.chat

import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.user.UserDataProvider
import com.sendbird.android.AdminMessage
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.BaseMessageParams
import com.sendbird.android.FileMessage
import com.sendbird.android.FileMessageParams
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.User
import com.sendbird.android.UserMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

class ChatRepository(val userDataProvider: UserDataProvider, private val backendConfig: BackendConfig) {


    /**
     * The channel handler from registerChannelHandler calls these methods; updateChannels is
     * called only from addChannelListener, with the cache as it is at that moment.
     */
    interface ChannelListener {
        fun updateChannels(channels: List<GroupChannel>)
        fun messageReceived(channel: GroupChannel, message: BaseMessage)
        fun channelChanged(channel: GroupChannel)
        fun userJoined(channel: GroupChannel, user: User, isNewChannel: Boolean)
        fun userLeft(channel: GroupChannel, user: User)
    }

    /**
     * available only becomes true after a successful connect and fetch, and nothing here sets it
     * back to false; initializing is cleared on a connect error, a fetch error or success.
     */
    var available = false
    var initializing = true

    /**
     * Set in the connect callback before the handler is registered; onUserLeft and
     * fetchAllChannels read me.userId, so reading it before a successful login throws
     * UninitializedPropertyAccessException.
     */
    lateinit var me: User
    /**
     * Read-only list replaced on every change (+= and -= build a new list), so a reference handed
     * to a listener stays a fixed snapshot.
     */
    var channels = emptyList<GroupChannel>()
    /**
     * Replaced on add and remove, so a listener that removes itself during a handler forEach does
     * not disturb the loop over the old list.
     */
    private var listeners = emptyList<ChannelListener>()

    /**
     * callback fires only on full success; if connect or the channel fetch fails, or connect
     * returns no user and no error, it never runs.
     */
    fun login(callback: () -> Unit) {
        initializing = true
        GlobalScope.launch(Dispatchers.Main) {
            val id = getChatId(userDataProvider.getAccountId())
            Timber.d("----- logging in ${id} ...")
            SendBird.connect(id) { user, e ->
                if (e != null) {
                    initializing = false
                    onError(e, "connect")
                    return@connect
                }

                user?.let {
                    Timber.d("----- logged in: ${it.userId}")
                    me = it

                    registerChannelHandler()
                    fetchAllChannels {
                        available = true
                        initializing = false
                        callback()
                    }
                }
            }

            // Issued right after connect is started, without waiting for its result; a failure is
            // only logged, and the following log line runs either way.
            SendBird.setChannelInvitationPreference(true) {error ->
                error?.let { onError(it, "invitation")}
                Timber.d("----- invitation???")
            }
        }
    }

    /**
     * Reads only the first page of the query and, unlike fetchAllChannels, keeps empty channels;
     * unread counts are summed only where the last message is a user, file or admin message, so
     * counts 3 (last UserMessage) and 5 (no last message) give 3. If the query fails, channels is
     * null and 0 is passed with the exception, unlogged.
     */
    fun getTotalUnreadMessages(callback: (unread: Int, e: Exception?) -> Unit) {
        GroupChannel.createMyGroupChannelListQuery().next { channels, e ->
            var unread = 0
            channels?.forEach { channel ->
                if (channel.lastMessage is UserMessage
                    || channel.lastMessage is FileMessage
                    || channel.lastMessage is AdminMessage) {
                    unread += channel.unreadMessageCount
                }
            }

            callback(unread, e)
        }
    }

    /**
     * A listener added before fetchAllChannels finishes gets an empty list and is not called again
     * when the cache fills. Adding the same listener twice makes it receive every event twice, and
     * -= removes only one copy.
     */
    fun addChannelListener(listener: ChannelListener) {
        listeners += listener
        listener.updateChannels(channels)
        Timber.d("----- listeners: ${listeners.size}, channels: ${channels.size}")
    }

    fun removeChannelListener(listener: ChannelListener) {
        listeners -= listener
    }

    fun markChannelAsRead(channel: GroupChannel) {
        Timber.d("----- mark as read: $channel")
        channel.markAsRead()
    }

    /**
     * Both ids go through getChatId, so otherId is a backend account id. The new channel is not
     * put into channels here; it reaches the cache only through onUserJoined or a later fetch.
     */
    fun createChat(otherId: Int, altChatName: String, callback: (channel: GroupChannel?, e: Exception?) -> Unit) {
        Timber.d("----- creating chat, altName: $altChatName")

        val id = getChatId(userDataProvider.getAccountId())
        val otherChatId = getChatId(otherId)
        GroupChannel.createChannelWithUserIds(listOf(id, otherChatId), true, altChatName, null,null, null) { channel, e ->
            if (e != null) {
                // Error.
                onError(e, "create channel")
                callback(null, e)
                return@createChannelWithUserIds
            }
            Timber.d("----- channel created: ${channel.url}")
            callback(channel, null)
        }
    }

    /**
     * Fire-and-forget: failures are only logged, and the "invited." line is logged even when e is
     * set.
     */
    fun inviteToChat(chat: ActiveChat, otherId: Int) {
        Timber.d("----- inviteToChat: ${otherId} , ${getChatId(otherId)}, chat: ${chat.channel}")
        chat.channel.inviteWithUserIds(listOf(getChatId(otherId))) { e ->
            Timber.d("----- invited.")
            if (e != null) {
                // deal with error
                onError(e, "inviteToChat")
                return@inviteWithUserIds
            }
        }
    }

    /**
     * Behaves the same as leaveChannel apart from its log text. Neither updates channels directly;
     * a channel leaves the cache only in onUserLeft for this user, or on the next fetch.
     */
    fun leaveChat(channel: GroupChannel) {
        Timber.d("----- leaving channel ${channel.url}")
        channel.leave {
            if (it != null) {
                onError(it, "leave")
                return@leave
            }
        }
    }

    fun leaveChannel(channel: GroupChannel) {
        Timber.d("----- leaving chat $channel")
        channel.leave {
            if (it != null) {
                onError(it, "leave")
                return@leave
            }
        }
    }

    /**
     * Looks the channel up again by chat.chatId instead of using chat.channel; the callback runs
     * exactly once on each path, with null on success, and the sent message object is discarded.
     */
    fun sendMessage(chat: ActiveChat, message: String, callback: (e: Exception?) -> Unit) {
        Timber.d("----- sending: $message")

        GroupChannel.getChannel(chat.chatId) { channel, e ->
            if (e != null) {
                onError(e, "get channel send")
                callback(e)
                return@getChannel
            }
            channel.sendUserMessage(message) { message, e ->
                if (e != null) {
                    // Error.
                    onError(e, "send message")
                    callback(e)
                    return@sendUserMessage
                }
                Timber.d("----- message sent.")
                callback(null)
            }
        }
    }

    /**
     * Sends a file by URL, so no bytes are uploaded here, and the MIME type is image/jpeg whatever
     * the file is.
     */
    fun sendFileMessage(chat: ActiveChat, url: String, displayFilename: String, width: Int, height: Int, callback: (e: Exception?) -> Unit) {
        Timber.d("----- sending file: $url , filename: $displayFilename")

        GroupChannel.getChannel(chat.chatId) { channel, e ->
            if (e != null) {
                onError(e, "get channel sendFile")
                callback(e)
                return@getChannel
            }
            val fileMessage =
                FileMessageParams()
                    .setFileUrl(url)
                    .setFileName(displayFilename)
                    .setMimeType("image/jpeg")
            // Locale.US keeps the digits ASCII; width 640 and height 480 give
            // {"width":640,"height":480}.
            val jsonData = String.format(Locale.US, "{\"width\":%d,\"height\":%d}", width, height)
            channel.sendFileMessage(fileMessage.setData(jsonData)
                .setPushNotificationDeliveryOption(BaseMessageParams.PushNotificationDeliveryOption.DEFAULT)) { message, e ->
                if (e != null) {
                    // Error.
                    onError(e, "send message")
                    callback(e)
                    return@sendFileMessage
                }
                Timber.d("----- message sent.")
                callback(null)
            }
        }
    }

    /**
     * Returns the first page of non-empty channels straight from the server and leaves the
     * channels cache untouched.
     */
    fun getChats(callback: (channels: List<GroupChannel>, e: Exception?) -> Unit) {

        val query = GroupChannel.createMyGroupChannelListQuery()
        query.includeEmpty = false
        query.next { channels, e ->
            if (e != null) {
                onError(e, "get chats")
                callback(emptyList(), e)
                return@next
            }
            Timber.d("----- getChats: $channels")
            callback(channels, e)
        }
    }

    /**
     * Fetches the channel by chatId, then loads up to MAX_MESSAGES (100) of the latest messages
     * with reverse set, so the newest come first; each failure step hands an empty list to the
     * callback.
     */
    fun getMessages(chat: ActiveChat, callback: (messages: List<BaseMessage>, e: Exception?) -> Unit) {
        GroupChannel.getChannel(chat.chatId) { channel, e ->
            if (e != null) {
                onError(e, "get channel messages")
                callback(emptyList(), e)
                return@getChannel
            }

            channel.createPreviousMessageListQuery().apply { load(MAX_MESSAGES, true) { messages, e ->
                if (e != null) {
                    onError(e, "get messages")
                    callback(emptyList(), e)
                    return@load
                }

                Timber.d("----- getMessages")
                messages.forEach {
                    if (it is UserMessage) {
                        Timber.d("----- message ${(it as UserMessage).sender.userId}, ${it.message}")
                    } else if (it is FileMessage) {
                        Timber.d("----- file ${(it as FileMessage).sender.userId}, ${it.url}")
                    }
                }

                callback(messages, e)
            } }
        }
    }

    /**
     * Same load as the ActiveChat overload, skipping the getChannel lookup because the channel is
     * already at hand.
     */
    fun getMessages(channel: GroupChannel, callback: (messages: List<BaseMessage>, e: Exception?) -> Unit) {
        channel.createPreviousMessageListQuery().load(MAX_MESSAGES, true) { messages, e ->
            if (e != null) {
                onError(e, "get messages")
                callback(emptyList(), e)
                return@load
            }

            Timber.d("----- getMessages")
            messages.forEach {
                if (it is UserMessage) {
                    Timber.d("----- message ${it.sender.userId}, ${it.message}")
                } else if (it is FileMessage) {
                    Timber.d("----- file ${it.sender.userId}, ${it.url}")
                }
            }

            callback(messages, e)
        }
    }

    /**
     * Loads up to 100 messages older than messageId of every type; false leaves messageId itself
     * out, so passing the oldest loaded id pages backwards with no overlap.
     */
    fun getMessagesBefore(channel: GroupChannel, messageId: Long, callback: (messages: List<BaseMessage>, e: Exception?) -> Unit) {

        channel.getPreviousMessagesById(messageId, false, MAX_MESSAGES, true, BaseChannel.MessageTypeFilter.ALL, "") { messages, e ->
            if (e != null) {
                onError(e, "getMessagesBefore")
                callback(emptyList(), e)
                return@getPreviousMessagesById
            }

            Timber.d("----- getMessagesBefore")
            messages.forEach {
                if (it is UserMessage) {
                    Timber.d("----- message ${(it as UserMessage).sender.userId}, ${it.message}")
                } else if (it is FileMessage) {
                    Timber.d("----- file ${(it as FileMessage).sender.userId}, ${it.url}")
                }
            }

            callback(messages, e)
        }
    }

    /**
     * Registered under the fixed HANDLER_ID. Only onUserJoined and onUserLeft change the channels
     * cache; the other two events are only forwarded.
     */
    internal fun registerChannelHandler() {
        SendBird.addChannelHandler(HANDLER_ID, object: SendBird.ChannelHandler() {

            // Only user and file messages in group channels reach listeners; admin messages and
            // non-group channels are dropped.
            override fun onMessageReceived(channel: BaseChannel, message: BaseMessage) {
                if (channel is GroupChannel) {
                    if (message is UserMessage || message is FileMessage) {
                        if (message is UserMessage) {
                            Timber.d("----- onMessageReceived: channel: ${channel.members}, message: ${message.message}")
                        } else if (message is FileMessage) {
                            Timber.d("----- onMessageReceived: channel: ${channel.members}, url: ${message.url}")
                        }
                        listeners.forEach {
                            it.messageReceived(channel, message)
                        }
                    }
                }
            }

            override fun onChannelChanged(channel: BaseChannel) {
                if (channel is GroupChannel) {
                    Timber.d("----- onChannelChanged: channel: ${channel.members}")
                    listeners.forEach {
                        it.channelChanged(channel)
                    }
                }
            }

            // A channel with at most two members and no last message is skipped, so a fresh
            // one-to-one chat with no messages yet is neither cached nor reported, while a
            // three-member empty channel passes. Known channels are matched by url and not added
            // twice.
            override fun onUserJoined(channel: GroupChannel?, user: User?) {
                Timber.d("----- onUserJoined: channel: ${channel?.members}, user: ${user?.userId}")
                if (channel == null || user == null) return

                // skip small channels without any message
                if (channel.memberCount <= 2 && channel.lastMessage == null) {
                    Timber.d("----- no last message, skipping")
                    return
                }

                // add to list if new
                val chan = channels.find { it.url == channel.url }
                val isNew = chan == null
                Timber.d("----- channel is new: $isNew")

                if (isNew) {
                    channels += channel
                }
                listeners.forEach {
                    it.userJoined(channel, user, isNew)
                }
            }

            // Null arguments are logged and then ignored.
            override fun onUserLeft(channel: GroupChannel?, user: User?) {
                Timber.d("----- onUserLeft: channel: ${channel?.members}, user: ${user?.userId}")
                if (channel == null || user == null) return
                // Only this user leaving drops the channel; others leaving change its members.
                if (user.userId == me.userId) channels -= channel
                listeners.forEach {
                    it.userLeft(channel, user)
                }
            }
        })
    }

    /**
     * Rebuilds the cache from the first page of non-empty channels. On error the callback is never
     * called, so login's callback does not fire and available stays false, though initializing is
     * cleared.
     */
    internal fun fetchAllChannels(callback: () -> Unit) {
        GroupChannel.createMyGroupChannelListQuery().let { query ->
            query.includeEmpty = false
            query.next { channels, e ->
                if (e != null) {
                    onError(e, "fetch all channels")
                    initializing = false
                    return@next
                }
                Timber.d("----- fetchAllChannels")
                // Cleared before rebuilding, so channels kept from an earlier fetch or added by
                // the handler do not survive unless the server lists them again.
                this.channels = emptyList()
                channels.forEach {
                    Timber.d("-----  ${it.url}")
                    // A channel whose only member is me (members [me]) is left and kept out of the
                    // cache; [me, other] is kept.
                    if (it.members.size == 1 && it.members.first().userId == me.userId) {
                        Timber.d("----- I'm the last one in this channel!")
                        leaveChannel(it)
                    } else {
                        this.channels += it
                    }
                }

                callback()
            }
        }
    }

    /**
     * Joins systemUserName and the account id with an underscore: a systemUserName of "sys" and id
     * 42 give "sys_42".
     */
    fun getChatId(id: Int): String {
        return "${backendConfig.systemUserName}_${id}"
    }

    /**
     * Logs msg, or "failed." when it is null, and then the exception; nothing is rethrown.
     */
    internal fun onError(ex: Exception, msg: String? = null) {
        Timber.e("----- ${msg ?: "failed."}")
        Timber.e(ex)
    }

    companion object {
        const val HANDLER_ID = "channel_id"
        /**
         * Page size for every history load in this class.
         */
        const val MAX_MESSAGES = 100
    }
}
