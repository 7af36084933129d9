// Stand-in for the SendBird Android SDK v3 (com.sendbird.android), written from the app's callers
// in src/main/java only (chat/ChatRepository.kt, ActiveChat.kt, Message.kt). Not SendBird's code:
// there is no server; users, group channels, messages and read marks live in this process
// (in memory, not kept across restarts), so app users who connect one after the other in one
// process chat with each other. One user is connected at a time. Every handler is called back on
// the main thread through Handler(Looper.getMainLooper()).

package com.sendbird.android

import android.os.Handler
import android.os.Looper

class SendBirdException(message: String) : Exception(message)

/** A chat user; one instance per user id in this process. */
class User internal constructor(val userId: String)

object SendBird {

    fun interface ConnectHandler { fun onConnected(user: User?, e: SendBirdException?) }
    fun interface SetChannelInvitationPreferenceHandler { fun onResult(e: SendBirdException?) }

    /**
     * Events of the connected user's channels. Only one user is connected at a time, so every new
     * message is that user's own: unlike the real service, onMessageReceived gets it too (after the
     * send handler), then onChannelChanged. onChannelChanged also follows each change of the
     * connected user's unread count; onUserJoined and onUserLeft follow invites and leaves.
     */
    abstract class ChannelHandler {
        abstract fun onMessageReceived(channel: BaseChannel, message: BaseMessage)
        open fun onChannelChanged(channel: BaseChannel) {}
        open fun onUserJoined(channel: GroupChannel?, user: User?) {}
        open fun onUserLeft(channel: GroupChannel?, user: User?) {}
    }

    internal val lock = Any()
    private val main = Handler(Looper.getMainLooper())
    private val users = HashMap<String, User>()
    private val handlers = LinkedHashMap<String, ChannelHandler>()
    private val autoAccept = HashMap<String, Boolean>()
    internal val channels = LinkedHashMap<String, GroupChannel>()
    internal var currentUser: User? = null
    private var lastMessageId = 0L

    /** Connects [userId] (made on first use) and replaces any user connected before. */
    @JvmStatic
    fun connect(userId: String, handler: ConnectHandler) {
        if (userId.isBlank()) return post { handler.onConnected(null, SendBirdException("Invalid user id")) }
        val user = synchronized(lock) { user(userId).also { currentUser = it } }
        post { handler.onConnected(user, null) }
    }

    /** Whether channels the connected user is invited to are joined at once (default: yes). */
    @JvmStatic
    fun setChannelInvitationPreference(autoAccept: Boolean, handler: SetChannelInvitationPreferenceHandler) {
        val error = synchronized(lock) {
            val me = currentUser ?: return@synchronized SendBirdException("Not connected")
            this.autoAccept[me.userId] = autoAccept
            null
        }
        post { handler.onResult(error) }
    }

    /** Registers [handler] under [identifier], replacing one registered before under that id. */
    @JvmStatic
    fun addChannelHandler(identifier: String, handler: ChannelHandler) {
        synchronized(lock) { handlers[identifier] = handler }
    }

    internal fun user(userId: String) = users.getOrPut(userId) { User(userId) }

    internal fun acceptsInvitations(userId: String) = autoAccept[userId] ?: true

    internal fun nextMessageId() = ++lastMessageId

    internal fun post(block: () -> Unit) {
        main.post(block)
    }

    /** Sends [event] to every handler, if the connected user is in [members] (a snapshot). */
    internal fun dispatch(members: Collection<User>, event: (ChannelHandler) -> Unit) {
        val targets = synchronized(lock) {
            if (currentUser in members) handlers.values.toList() else emptyList()
        }
        if (targets.isNotEmpty()) post { targets.forEach(event) }
    }
}
