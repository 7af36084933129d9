/*
 * Sends the device's current Firebase instance token to the backend together with the stored user
 * id and the configured system user name, but only when a user id is present.
 */
package com.synotia.lemon.push

import com.google.firebase.iid.FirebaseInstanceId
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.user.UserDataProvider

class PushManager(private val networkApi: LemonApi,
                  private val userDataProvider: UserDataProvider,
                  private val backendConfig: BackendConfig) {

  fun updatePushToken() {
    val instance = FirebaseInstanceId.getInstance()
    val token = instance.token

    // Without a user id nothing is sent, and any exception from the request is swallowed, so
    // callers never learn whether the update worked.
    userDataProvider.uuid?.apply {
      try {
        networkApi.updatePushToken(this, backendConfig.systemUserName, token).execute()
      } catch (e: Exception) {
      }
    }
  }
}
