/*
 * Holds a chat channel's members, display data, last activity and unread count.
 */
package com.synotia.lemon.chat

import com.sendbird.android.GroupChannel
import org.threeten.bp.LocalDateTime

/**
 * A chat channel with its members and latest activity.
 */
data class ActiveChat(
    var channel: GroupChannel,
    var userIds: MutableList<String>,
    val chatId: String,
    val chatName: String,
    val userAvatarUrl: String,
    val activeDate: LocalDateTime?,
    val message: String?,
    val unreadMessageCount: Int,
    var isDirty: Boolean
) {

    /**
     * Two or more member ids make a group chat; one or none does not.
     */
    fun isGroupChat() = userIds.size > 1
}
