/*
 * Lists the message kinds with integer codes and maps a code back to its kind.
 */
package com.synotia.lemon.chat

enum class MessageType(val value: Int) {
    FROM_ME(1),
    FROM_OTHER(2),
    DELIMITER(3),
    PHOTO_FROM_ME(4),
    PHOTO_FROM_OTHER(5);

    companion object {
        // Reverse lookup map
        private val map: Map<Int, MessageType> = values().associateBy(
            MessageType::value
        )

        /**
         * Returns null for a code that has no kind, such as 0.
         */
        fun fromInt(type: Int) = map[type]
    }
}
