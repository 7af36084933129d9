// Stand-in for the SendBird Android SDK v3's messages (com.sendbird.android), written from the
// app's callers in src/main/java only. Not SendBird's code. See SendBird.kt.

package com.sendbird.android

/** A message in a channel. Ids rise with every message sent in this process; createdAt is in ms. */
abstract class BaseMessage internal constructor(val messageId: Long, val createdAt: Long)

class UserMessage internal constructor(messageId: Long, createdAt: Long, val sender: User, val message: String) :
    BaseMessage(messageId, createdAt)

/** A file sent by its url; name, type (mime type) and data are the values the sender set. */
class FileMessage internal constructor(
    messageId: Long, createdAt: Long, val sender: User,
    val url: String, val name: String?, val type: String?, val data: String?
) : BaseMessage(messageId, createdAt)

/** A message from the service itself; nothing in this process sends one. */
class AdminMessage internal constructor(messageId: Long, createdAt: Long) : BaseMessage(messageId, createdAt)
