// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging), written from
// the app's callers in src/main/java only (generic/FirebaseMessageService.kt). Not Firebase's
// code: no messages arrive here (no Google servers). When the service is created it hands its
// application context to FirebaseInstanceId, which keeps the token from then on, and calls
// onNewToken if that token is new (first one on the device, or another than this process had).

package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.firebase.iid.FirebaseInstanceId

open class FirebaseMessagingService : Service() {

    override fun onCreate() {
        super.onCreate()
        val instanceId = FirebaseInstanceId.getInstance()
        if (instanceId.attach(applicationContext)) onNewToken(instanceId.token)
    }

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
