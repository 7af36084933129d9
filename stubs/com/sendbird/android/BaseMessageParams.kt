// Stand-in for the SendBird Android SDK v3's message params (com.sendbird.android), written from
// the app's callers in src/main/java only. Not SendBird's code. See SendBird.kt.

package com.sendbird.android

open class BaseMessageParams {
    enum class PushNotificationDeliveryOption { DEFAULT }

    internal var messageData: String? = null
}

/** What a file message carries: the file's url (required), its name, mime type and data. */
class FileMessageParams : BaseMessageParams() {
    internal var url: String? = null
    internal var name: String? = null
    internal var mime: String? = null

    fun setFileUrl(fileUrl: String) = apply { url = fileUrl }
    fun setFileName(fileName: String) = apply { name = fileName }
    fun setMimeType(mimeType: String) = apply { mime = mimeType }
    fun setData(data: String) = apply { messageData = data }
    /** There are no push notifications here, so the option has no effect. */
    fun setPushNotificationDeliveryOption(option: PushNotificationDeliveryOption) = this
}
