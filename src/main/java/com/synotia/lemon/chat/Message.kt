/*
 * Holds one chat message with its sender, display name, optional url and creation time.
 */
package com.synotia.lemon.chat

import com.sendbird.android.User
import org.threeten.bp.LocalDateTime

data class Message(var id: Long, var sender: User, var senderDisplay: String,
                   var type: MessageType, var message: String, var url: String?, var createdAt: LocalDateTime,
                   var showSender: Boolean = false) {
    /**
     * Both text and photo messages from the other side count here; DELIMITER does not.
     */
    fun isFromOther(): Boolean = type == MessageType.FROM_OTHER || type == MessageType.PHOTO_FROM_OTHER
}
