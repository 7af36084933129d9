/*
 * Reacts to a push token refresh by asking the push manager, on the IO dispatcher, to update the
 * push token.
 */
package com.synotia.lemon.generic

import com.google.firebase.messaging.FirebaseMessagingService
import com.synotia.lemon.push.PushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class FirebaseMessageService : FirebaseMessagingService() {

    private val pushManager: PushManager by inject()

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Timber.d("onNewToken called")
        // GlobalScope is not cancelled when the service is destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            pushManager.updatePushToken()
        }
    }


}
