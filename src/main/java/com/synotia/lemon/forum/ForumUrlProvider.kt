/*
 * Builds the forum login URL by filling the forumUrl string template with the backend system user,
 * URL-encoded name and email, account id, a random number and the device language.
 */
package com.synotia.lemon.forum

import android.content.Context
import android.net.Uri
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.user.UserDataProvider
import java.util.Locale
import java.security.SecureRandom

class ForumUrlProvider(
    private val context: Context,
    private val networkConfig: BackendConfig,
    private val userDataProvider: UserDataProvider) {

    /**
     * A new random number is drawn on every urlWithToken call.
     */
    private val random = SecureRandom()

    fun urlWithToken(): String {
        return context.getString(
            R.string.forumUrl,
            networkConfig.systemUserName,
            userName(),
            userDataProvider.accountId,
            Math.abs(random.nextLong()).toString(),
            email(),
            language()
        )
    }

    private fun userName() = Uri.encode(userDataProvider.getFullName())

    /**
     * The "@" stays unencoded so the address keeps its at sign.
     */
    private fun email() : String = Uri.encode(userDataProvider.getEMail(), "@")

    private fun language() = Locale.getDefault().language

}
