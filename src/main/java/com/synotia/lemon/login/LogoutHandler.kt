/*
 * Signs the user out or deletes the account, wipes local data and restarts at the login screen.
 * Cleanup runs on the IO dispatcher alongside the server call, and both must finish before stored
 * data is dropped.
 */
package com.synotia.lemon.login

import android.app.Activity
import android.content.Intent

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.profile.UserDataCleaner
import com.synotia.lemon.user.UserDataProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LogoutHandler(
        private val userDataCleaner: UserDataCleaner,
        private val userDataProvider: UserDataProvider,
        private val networkManager: NetworkManager,
        private val defaultLogin: DefaultLogin
) {

    suspend fun doLogoutAndLogin(activity: Activity, deleteAccount: Boolean) {
        // Launched without waiting, so the cleanup overlaps the server call below.
        val cleanJob = GlobalScope.launch(Dispatchers.IO) {
            userDataCleaner.cleanAll()
        }
        withContext(Dispatchers.IO) {
            if (deleteAccount) networkManager.deleteAccount()
            else networkManager.logout()
        }

        // This step is never reached if the server call throws.
        cleanJob.join()

        userDataProvider.deleteAllData()

        // Start over from the login page.
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        activity.finish()
    }
}
