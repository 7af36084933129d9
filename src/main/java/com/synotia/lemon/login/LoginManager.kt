package com.synotia.lemon.login

import android.os.Build
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.checkCall
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.sendMobileError
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LoginAnswerContainer
import com.synotia.lemon.network.apis.PasswordForgottenAnswer
import com.synotia.lemon.network.apis.StatusAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.isTablet
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Manager für die Handhabung von Logins.
 */
class LoginManager(private val networkApi: LemonApi,
                   private val backendConfig: BackendConfig,
                   private val userDataProvider: UserDataProvider,
                   private val mandantDataProvider: MandantDataProvider,
                   private val persister: CoursesAndContentsPersister,
                   private val deviceUUIDManager: DeviceUUIDManager,
                   private val downloadManager: LemonDownloadManager,
                   private val pushManager: PushManager,
                   private val defaultLogin: DefaultLogin,
                   private val networkState: NetworkState) {

    private val deviceType = "ANDROID ${if (isTablet()) "TABLET" else "PHONE"}"
    private val platform = "${Build.MANUFACTURER} ${Build.MODEL}"

    /**Behandelt den Versuch einer Anmeldung. Im Erfolgsfall werden
     * abhängig von Ergebnis Neue Daten für Kunde und Mandant persistiert.
     *
     * @param userName Kundename
     * @param password Passwort
     * @param deviceRatio Auflösung des Genutzten Devices
     * @return `true` falls das Passwort geändert werden muss, ansonsten `false`
     * @throws IllegalStateException bei nicht erfolgeriche Antwort des System
     */
    @Throws(IOException::class)
    fun doLogin(userName: String, password: String, deviceRatio: String): Boolean {
        // When offline with stored user data, the entered credentials are compared with the stored
        // ones. On a match this returns false without contacting the server, the same result as a
        // login that needs no password change. When offline with no stored data, the request
        // below is still attempted.
        if(!networkState.isOnline() && userDataProvider.isEmpty().not()) {
            if (!userName.trim().equals(userDataProvider.eMail.trim(), ignoreCase = true) || password != userDataProvider.password)
                throw IllegalStateException("Login failed")
            return false
        }
        val uuid = userDataProvider.uuid
        // An existing UUID is kept, so a device reuses its ID across logins. A new one is only
        // requested when none is stored.
        userDataProvider.uuid = if(uuid != null) uuid else deviceUUIDManager.getUUID()
        // The credentials are stored before the server answers. The shown code does not revert
        // them if the login fails.
        userDataProvider.eMail = userName
        userDataProvider.password = password
        // checkNotNull throws IllegalStateException if no UUID could be obtained.
        val answer = networkApi.checkForLogin(userDataProvider.eMail,
                userDataProvider.password,
                checkNotNull(userDataProvider.uuid),
                backendConfig.systemUserName,
                deviceKind = 2,
                deviceType = deviceType,
                platform = "$platform $deviceRatio",
                version = "5.1.10",
                language = Locale.getDefault().language).execute()
        val data = answer.body()
        // Any of these conditions counts as a failed login. The status check ignores case, so "OK"
        // is also accepted.
        if (!answer.isSuccessful || data == null || data.status.equals("ok",true).not() || data.data == null)
            throw IllegalStateException("Login failed")
        // A missing minimum version becomes 0, which never blocks the login.
        val requiredVersionCode = data.data?.minAppVersionAndroid ?: 0
        // This is a plain integer comparison. For example, a required 5200 throws "Update
        // required", while 5110 or lower passes.
        if (5110 < requiredVersionCode)
            throw IllegalStateException("Update required")
        // These run only after both checks pass. The push token is refreshed only after mandant
        // and user data are stored.
        updateMandantDataFromResponse(data)
        updateUserDataFromResponse(data)
        pushManager.updatePushToken()

        // Only exactly 1 requests a password change. Null or any other value gives false.
        return data.data?.passwordChangeFlag == 1
    }

    private fun updateMandantDataFromResponse(loginResponseContainer : LoginAnswerContainer) {
        val data = loginResponseContainer.data
        if(data != null) {
            // daraus ergeben sich neue Mandantendaten
            val customerMandat = data.customerMandat
            if (customerMandat != null) {
                customerMandat.logoFileName?.let {
                    val logoFile = File(downloadManager.getMandantDir(), it)
                    // The file is downloaded when it is missing or when mdDate is newer than its
                    // last-modified time. If mdDate is null, an existing file is kept.
                    if(logoFile.exists().not() || customerMandat.mdDate?.after(Date(logoFile.lastModified())) == true)
                        //bestehende Anhänge aktualisieren
                        downloadManager.downloadFile(null,
                                customerMandat.logoFileName,
                                customerMandat.logoUrl ?: "",
                                0,
                                downloadManager.getMandantDir())
                }
                customerMandat.certificateBackgroundFilename?.let {
                    val certificateBGFile = File(downloadManager.getMandantDir(), it)
                    if(certificateBGFile.exists().not() || customerMandat.mdDate?.after(Date(certificateBGFile.lastModified())) == true)
                        //bestehende Anhänge aktualisieren
                        downloadManager.downloadFile(null,
                                customerMandat.certificateBackgroundFilename,
                                customerMandat.certificateBackgroundUrl ?: "",
                                0,
                                downloadManager.getMandantDir())
                }
                // These are overwritten only when customerMandat is present. Its null fields
                // replace stored values with null.
                mandantDataProvider.id = customerMandat.id
                mandantDataProvider.name = customerMandat.name
                mandantDataProvider.logoUrl = customerMandat.logoUrl
                mandantDataProvider.logoFilename = customerMandat.logoFileName
                mandantDataProvider.certificateBackgroundUrl = customerMandat.certificateBackgroundUrl
                mandantDataProvider.certificateBackgroundFilename = customerMandat.certificateBackgroundFilename
            }
        }
    }

    private fun updateUserDataFromResponse(loginResponseContainer : LoginAnswerContainer) {
        val data = loginResponseContainer.data
        if(data != null) {
            // Daten für Benutzer ableiten
            userDataProvider.accountId = loginResponseContainer.accountId ?: -1
            userDataProvider.firstName = data.firstName
            userDataProvider.lastName = data.lastName
            userDataProvider.companyName = data.company
            userDataProvider.forumToken = data.forumToken
            userDataProvider.points = data.points ?: 0
            userDataProvider.supportEmail = data.supportEmail
            userDataProvider.avatarUrl = data.avatarUrl
            userDataProvider.countryCode = data.countryCode
            // Benutzer Inhalte persistieren
            val customerContents = data.customerContents
            // Stored content is left untouched when the response has no customer contents.
            if(customerContents != null) {
                persister.persistUserContent(customerContents)
            }
        }
    }


    /**
     * Aktualisiert das Passwort für den Benutzer.
     *
     * @param newPassword Neues Passwort
     * @param onPasswordChangeSuccess Callback im Erfolgsfall
     * @param onPasswordChangeFailed Callback in allen anderen Fällen
     */
    suspend fun changePasswordTo(newPassword: String, onPasswordChangeSuccess: () -> Unit, onPasswordChangeFailed: () -> Unit){
        // The stored password changes only after the server confirms. A failed change keeps the
        // old password for the next login.
        val answer = withContext(Dispatchers.IO) { changePassword(userDataProvider.password, newPassword) }
        if (answer.isSuccessful()) {
            userDataProvider.password = newPassword
            withContext(Dispatchers.Main) { onPasswordChangeSuccess() }
        }
        else {
            withContext(Dispatchers.Main) { onPasswordChangeFailed() }
        }
    }

    /**Sendet einen Request an Backend, ob die E-Mailadresse existent ist.
     *
     * @param email EMail-Adresse des Nutzers
     * @return `true` falls ein Account zur E-Mail-Adresse gefunden wurde, `false` falls nicht.
     */
    suspend fun requestNewPassword(email: String): Boolean {
        val answer = withContext(Dispatchers.IO) { requestPasswordForgotten(email) }
        // A null answer, from being offline or from an error, is reported the same as "no account
        // found".
        return answer?.accountFound == 1
    }


    /**
     * Ändert das Passwort des angemeldeten Users auf dem Server.
     *
     * @param oldPassword Altes Passwort
     * @param newPassword Neues Passwort
     * @return StatusAnswer mit Informationen zum Erfolg, `null` wenn offline oder bei einem Fehler
     * @throws IllegalArgumentException für den DefaultUser
     */
    private suspend fun changePassword(oldPassword: String,
                               newPassword: String): StatusAnswer? {
        // The offline check comes first, so offline returns null even for the default user.
        if(!networkState.isOnline())
            return null
        // This exception is thrown outside the try block, so it reaches the caller of
        // changePasswordTo.
        if(defaultLogin.getCurrentUserIsDefaultUser())
            throw IllegalArgumentException("DO NOT for defaultUser: change password")
        val call = networkApi.changePassword(backendConfig.systemUserName,
                userDataProvider.accountId,
                oldPassword,
                newPassword)
        // Passwords are masked because this text is sent along with error reports.
        val rawCall = "networkApi.changePassword(accountId = ${userDataProvider.accountId}, systemUserName = ${backendConfig.systemUserName}, oldPassword = ***, newPassword = ***)"
        return try {
            withContext(Dispatchers.IO) {
                val resp = call.execute()
                // checkCall runs only when there is a body. A null body is returned as null.
                resp.body()?.run {
                    checkCall(this, this@LoginManager, userDataProvider, rawCall)
                }
                resp.body()
            }
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, networkApi, backendConfig.systemUserName, rawCall)
            null
        }
    }

    /**
     * Fordert ein neues Passwort für die eingegebene E-Mail-Adresse über die API an.
     *
     * @param email E-Mail-Adresse des Accounts, für den ein neues Passwort angefordert werden soll.
     * @return Antwort des Servers, `null` wenn offline oder bei einem Fehler
     */
    private suspend fun requestPasswordForgotten(email: String): PasswordForgottenAnswer? {
        if(!networkState.isOnline())
            return null
        val udid = deviceUUIDManager.getUUID()
        val systemUser = backendConfig.systemUserName
        // Unlike the password call, this text includes the e-mail address and device ID unmasked.
        val rawCall = "networkApi.passwordForgotten(systemUserName = $systemUser, udid = $udid, userName = $email)"
        return try {
            withContext(Dispatchers.IO) {
                val resp = networkApi.passwordForgotten(email, udid, systemUser).execute()
                resp.body()?.run {
                    checkCall(this, this@LoginManager, userDataProvider, rawCall)
                }
                resp.body()
            }
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, networkApi, backendConfig.systemUserName, rawCall)
            null
        }
    }

}
