/*
 * Handles login and first content loading: it picks credentials, runs the login, passes password
 * changes on and refreshes downloaded content and certificates. Blocking work runs on the IO
 * dispatcher, and each result goes back to the caller through callbacks switched to the Main
 * dispatcher. doLogin and downloadContent catch exceptions and turn them into failure, update or
 * fallback callbacks.
 */
package com.synotia.lemon.login

import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPresenter(
    private val loginManager: LoginManager,
    private val defaultLogin: DefaultLogin,
    private val contentDownloader: ContentDownloader,
    private val certificateManager: LemonCertificateManager,
    private val userDataProvider: UserDataProvider,
    private val contentRepository: ContentRepository
) {
    suspend fun doLogin(
        userName: String? = null,
        password: String? = null,
        deviceRatio: String,
        onLoginSuccess: () -> Unit,
        onPasswordChangeRequired: () -> Unit,
        onLoginFailed: () -> Unit,
        onAppUpdateRequired: () -> Unit
    ) {
        withContext(Dispatchers.IO) {
            try {
                // Arguments passed in win; otherwise each credential is chosen on its own. With
                // default login enabled and an empty stored email, the default username is used; a
                // non-empty stored email wins, so it may be paired with the default password.
                val userNameForLogin = userName ?: if (defaultLogin.isEnabled && userDataProvider.eMail.isEmpty()) {
                    defaultLogin.defaultUsername
                } else {
                    userDataProvider.eMail
                }

                val passwordForLogin = password ?: if (defaultLogin.isEnabled && userDataProvider.password.isEmpty()) {
                    defaultLogin.defaultPassword
                } else {
                    userDataProvider.password
                }


                // A true result goes to the password-change callback instead of success; false
                // counts as success.
                val passwordChangeRequired = loginManager.doLogin(userNameForLogin, passwordForLogin, deviceRatio)
                if (passwordChangeRequired) {
                    withContext(Dispatchers.Main) {
                        onPasswordChangeRequired()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onLoginSuccess()
                    }
                }
            } catch (e: Exception) {
                // The login manager signals an outdated app version through this exception message
                if (e.message == "Update required") {
                    withContext(Dispatchers.Main) {
                        onAppUpdateRequired()
                    }
                } else {
                    // Any other message, including a null one, is reported as a plain login
                    // failure.
                    withContext(Dispatchers.Main) {
                        onLoginFailed()
                    }
                }
            }
        }
    }

    suspend fun changePassword(
        newPassword: String,
        onPasswordChangeSuccess: () -> Unit,
        onPasswordChangeFailed: () -> Unit
    ) {
        // Unlike doLogin, there is no dispatcher switch or exception handling here; the login
        // manager gets the callbacks directly.
        loginManager.changePasswordTo(newPassword, onPasswordChangeSuccess, onPasswordChangeFailed)
    }

    fun downloadContent(onContentDownloadSuccess: () -> Unit, onContentDownloadFailed: () -> Unit){
        // Launched in GlobalScope, so this returns at once and the work is not cancelled along
        // with the caller.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                contentDownloader.updateContent()
                // Certificates load only after the content update returns normally; a throw from
                // either step leads to the stored-content check.
                certificateManager.loadAllCertificates()
                withContext(Dispatchers.Main) {
                    onContentDownloadSuccess()
                }
            } catch (ex: Exception) {
                // A failed update still counts as success if content is already stored locally
                val hasContent = withContext(Dispatchers.Default) {
                    contentRepository.hasContent()
                }

                if (hasContent) {
                    withContext(Dispatchers.Main) {
                        onContentDownloadSuccess()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onContentDownloadFailed()
                    }
                }
            }
        }
    }
}
