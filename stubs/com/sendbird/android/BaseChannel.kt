// Stand-in for the SendBird Android SDK v3's channels and message queries (com.sendbird.android),
// written from the app's callers in src/main/java only. Not SendBird's code. See SendBird.kt.

package com.sendbird.android

abstract class BaseChannel internal constructor(val url: String) {

    /** The app asks for all message types only. */
    enum class MessageTypeFilter { ALL }

    fun interface SendUserMessageHandler { fun onSent(message: UserMessage?, e: SendBirdException?) }
    fun interface SendFileMessageHandler { fun onSent(message: FileMessage?, e: SendBirdException?) }
    fun interface GetMessagesHandler { fun onResult(messages: List<BaseMessage>, e: SendBirdException?) }

    /** Oldest first; guarded by SendBird.lock. */
    internal val messages = ArrayList<BaseMessage>()

    fun sendUserMessage(message: String, handler: SendUserMessageHandler) {
        send({ id, at, me -> UserMessage(id, at, me, message) }, handler::onSent)
    }

    /** Sends a message with the params' file url (not uploaded anywhere: the url is kept as given). */
    fun sendFileMessage(params: FileMessageParams, handler: SendFileMessageHandler) {
        val url = params.url
        if (url == null) return SendBird.post { handler.onSent(null, SendBirdException("No file url")) }
        send({ id, at, me -> FileMessage(id, at, me, url, params.name, params.mime, params.messageData) }, handler::onSent)
    }

    fun createPreviousMessageListQuery() = PreviousMessageListQuery(this)

    /**
     * Up to [limit] messages older than [messageId] (or also that one, if [isInclusive]), newest
     * first if [reverse]. Messages here carry no custom type, so a non-empty [customType] matches none.
     */
    fun getPreviousMessagesById(
        messageId: Long, isInclusive: Boolean, limit: Int, reverse: Boolean,
        messageType: MessageTypeFilter, customType: String?, handler: GetMessagesHandler
    ) {
        val page = if (customType.isNullOrEmpty()) before(messageId, isInclusive, limit, reverse) else emptyList()
        SendBird.post { handler.onResult(page, null) }
    }

    internal fun before(messageId: Long, inclusive: Boolean, limit: Int, reverse: Boolean): List<BaseMessage> {
        val page = synchronized(SendBird.lock) {
            messages.filter { if (inclusive) it.messageId <= messageId else it.messageId < messageId }.takeLast(limit)
        }
        return if (reverse) page.reversed() else page
    }

    internal abstract fun memberList(): List<User>

    internal abstract fun isKnown(): Boolean

    /** Adds the message made by [make] if the connected user may post here, and tells the handlers. */
    private fun <M : BaseMessage> send(make: (Long, Long, User) -> M, done: (M?, SendBirdException?) -> Unit) {
        val result = synchronized(SendBird.lock) {
            val me = SendBird.currentUser
            when {
                me == null -> SendBirdException("Not connected")
                !isKnown() -> SendBirdException("Channel not found: $url")
                me !in memberList() -> SendBirdException("Not a member of $url")
                else -> make(SendBird.nextMessageId(), System.currentTimeMillis(), me).also { messages += it }
            }
        }
        if (result is SendBirdException) return SendBird.post { done(null, result) }
        @Suppress("UNCHECKED_CAST") val message = result as M
        SendBird.post { done(message, null) }
        SendBird.dispatch(memberList()) { it.onMessageReceived(this, message); it.onChannelChanged(this) }
    }
}

/** Pages backwards through a channel's messages: each load continues before the oldest one loaded. */
class PreviousMessageListQuery internal constructor(private val channel: BaseChannel) {

    fun interface MessageListQueryResult { fun onResult(messages: List<BaseMessage>, e: SendBirdException?) }

    private var oldestLoaded = Long.MAX_VALUE

    /** The next [limit] older messages, newest first if [reverse]. */
    fun load(limit: Int, reverse: Boolean, handler: MessageListQueryResult) {
        val page = channel.before(oldestLoaded, false, limit, reverse)
        page.minOfOrNull { it.messageId }?.let { oldestLoaded = it }
        SendBird.post { handler.onResult(page, null) }
    }
}
