package com.synotia.lemon.network

import com.google.gson.JsonSyntaxException
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.getDeviceRatioString
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonStatus
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.user.UserDataProvider
import java.io.EOFException

const val EXCEPTION_RESULT_NULL = "Call result was null!"

const val EXCEPTION_RESULT_NOT_SUCCESSFUL = "Call result was not null but not successful!"

fun sendMobileError(
    e: Exception,
    userDataProvider: UserDataProvider,
    lemonApi: LemonApi,
    systemUserName: String,
    call: String,
    isRetry: Boolean = false
) {
    // Only EOF and JSON parse failures are reported, and never when isRetry is set, so a retried
    // call reports at most once.
    if ((e is EOFException || e is JsonSyntaxException) && !isRetry) {
        val errorCall = lemonApi.sendServerErrorFromMobile(
            systemUserName,
            "accountId: ${userDataProvider.getAccountId()}, call: ${call}, exception: ${e}, throwable: ${e.cause}"
        )
        try {
            errorCall.execute()
        } catch (exception2: Exception) {
            // Failures while reporting the error are ignored.
        }
    }
}

/**
 * Throws on a null or unsuccessful status, so returning normally means the call succeeded.
 */
fun LemonStatus?.checkCall (loginManager: LoginManager,
                            userDataProvider: UserDataProvider,
                            call: String) {
    if (this == null) {
        throw Exception(EXCEPTION_RESULT_NULL, Throwable(call))
    }
    if (!this.isSuccessful()) {
        // An invalid cookie triggers a fresh login with the stored credentials, but this call
        // still throws afterwards.
        if (this.message == "Cookie ERROR - cookie is not valid") {
            loginManager.doLogin(
                userDataProvider.getEMail(),
                userDataProvider.getPassword(),
                getDeviceRatioString()
            )
        }
        throw Exception(EXCEPTION_RESULT_NOT_SUCCESSFUL)
    }
}

fun Boolean.toIntFlag() = if (this) 1 else 0
