// Stand-in for the SendBird Android SDK v3's group channels (com.sendbird.android), written from
// the app's callers in src/main/java only. Not SendBird's code. See SendBird.kt.
// Where the real SDK hands a null channel with an error, the handlers here get a channel that is
// in no store (its url as asked, no members): the callers need a non-null channel type.

package com.sendbird.android

import java.util.UUID

class GroupChannel internal constructor(url: String, val name: String, private val isDistinct: Boolean) : BaseChannel(url) {

    fun interface GroupChannelCreateHandler { fun onResult(channel: GroupChannel, e: SendBirdException?) }
    fun interface GroupChannelGetHandler { fun onResult(channel: GroupChannel, e: SendBirdException?) }
    fun interface GroupChannelInviteHandler { fun onResult(e: SendBirdException?) }
    fun interface GroupChannelLeaveHandler { fun onResult(e: SendBirdException?) }

    /** Guarded by SendBird.lock, like lastRead (the id of the last message each member has read). */
    internal val memberSet = LinkedHashSet<User>()
    private val lastRead = HashMap<User, Long>()
    private val createdAt = System.currentTimeMillis()

    val members: List<User> get() = memberList()
    val memberCount: Int get() = synchronized(SendBird.lock) { memberSet.size }
    val lastMessage: BaseMessage? get() = synchronized(SendBird.lock) { messages.lastOrNull() }

    /** Messages from others after the connected user's read mark (0 if not connected). */
    val unreadMessageCount: Int
        get() = synchronized(SendBird.lock) { SendBird.currentUser?.let { unreadFor(it) } ?: 0 }

    /** Moves the connected user's read mark to the last message. */
    fun markAsRead() {
        val me = SendBird.currentUser ?: return
        val changed = synchronized(SendBird.lock) {
            if (me !in memberSet) return
            val hadUnread = unreadFor(me) > 0
            lastRead[me] = messages.lastOrNull()?.messageId ?: 0L
            hadUnread
        }
        if (changed) SendBird.dispatch(members) { it.onChannelChanged(this) }
    }

    /** Adds the users (made on first use) who accept invitations at once; each joining is reported. */
    fun inviteWithUserIds(userIds: List<String>, handler: GroupChannelInviteHandler) {
        var joined = emptyList<User>()
        val error = synchronized(SendBird.lock) {
            checkMember().also {
                if (it != null) return@also
                joined = userIds.distinct().map(SendBird::user)
                    .filter { user -> user !in memberSet && SendBird.acceptsInvitations(user.userId) }
                joined.forEach(::join)
            }
        }
        SendBird.post { handler.onResult(error) }
        val members = members
        joined.forEach { user -> SendBird.dispatch(members) { it.onUserJoined(this, user) } }
    }

    /** The connected user leaves; a channel nobody is left in is dropped. */
    fun leave(handler: GroupChannelLeaveHandler) {
        val me = SendBird.currentUser
        var before = emptyList<User>()
        val error = synchronized(SendBird.lock) {
            checkMember().also {
                if (it != null) return@also
                before = memberSet.toList()
                memberSet.remove(me)
                lastRead.remove(me)
                if (memberSet.isEmpty()) SendBird.channels.remove(url)
            }
        }
        SendBird.post { handler.onResult(error) }
        if (error == null) SendBird.dispatch(before) { it.onUserLeft(this, me) }
    }

    override fun memberList() = synchronized(SendBird.lock) { memberSet.toList() }

    override fun isKnown() = synchronized(SendBird.lock) { SendBird.channels[url] === this }

    /** A member joining now has read what was sent before. */
    private fun join(user: User) {
        memberSet += user
        lastRead[user] = messages.lastOrNull()?.messageId ?: 0L
    }

    private fun unreadFor(user: User): Int {
        val read = lastRead[user] ?: 0L
        return messages.count { it.messageId > read && senderOf(it) != user }
    }

    private fun senderOf(message: BaseMessage) = when (message) {
        is UserMessage -> message.sender
        is FileMessage -> message.sender
        else -> null
    }

    private fun checkMember(): SendBirdException? = when {
        SendBird.currentUser == null -> SendBirdException("Not connected")
        !isKnown() -> SendBirdException("Channel not found: $url")
        SendBird.currentUser !in memberSet -> SendBirdException("Not a member of $url")
        else -> null
    }

    internal fun lastActivity() = messages.lastOrNull()?.createdAt ?: createdAt

    companion object {
        @JvmStatic
        fun createMyGroupChannelListQuery() = GroupChannelListQuery()

        /**
         * A channel of the connected user and [userIds]. With [isDistinct], an existing distinct
         * channel of exactly these members is handed back instead of a new one. Cover url, data and
         * custom type are not kept.
         */
        @JvmStatic
        fun createChannelWithUserIds(
            userIds: List<String>, isDistinct: Boolean, name: String,
            coverUrl: String?, data: String?, customType: String?, handler: GroupChannelCreateHandler
        ) {
            val channel = synchronized(SendBird.lock) {
                val me = SendBird.currentUser ?: return SendBird.post {
                    handler.onResult(GroupChannel("", name, isDistinct), SendBirdException("Not connected"))
                }
                val users = (listOf(me) + userIds.map(SendBird::user)).toSet()
                (if (isDistinct) SendBird.channels.values.find { it.isDistinct && it.memberSet == users } else null)
                    ?: GroupChannel("sendbird_group_channel_${UUID.randomUUID()}", name, isDistinct).also { created ->
                        users.forEach(created::join)
                        SendBird.channels[created.url] = created
                    }
            }
            SendBird.post { handler.onResult(channel, null) }
        }

        @JvmStatic
        fun getChannel(channelUrl: String, handler: GroupChannelGetHandler) {
            val channel = synchronized(SendBird.lock) { SendBird.channels[channelUrl] }
            SendBird.post {
                if (channel != null) handler.onResult(channel, null)
                else handler.onResult(GroupChannel(channelUrl, "", false), SendBirdException("Channel not found: $channelUrl"))
            }
        }
    }
}

/** The connected user's channels, in one page, latest activity first; later pages are empty. */
class GroupChannelListQuery internal constructor() {

    fun interface GroupChannelListQueryResultHandler { fun onResult(channels: List<GroupChannel>, e: SendBirdException?) }

    /** Whether channels without any message are listed too. */
    var includeEmpty = true
    private var loaded = false

    fun next(handler: GroupChannelListQueryResultHandler) {
        val me = SendBird.currentUser
        val page = synchronized(SendBird.lock) {
            if (me == null || loaded) emptyList()
            else SendBird.channels.values.filter { me in it.memberSet && (includeEmpty || it.messages.isNotEmpty()) }
                .sortedByDescending { it.lastActivity() }
        }
        if (me != null) loaded = true
        SendBird.post { handler.onResult(page, if (me == null) SendBirdException("Not connected") else null) }
    }
}
