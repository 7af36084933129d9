/*
 * Wraps the app's backend requests. Most public methods read the account id, device id and system
 * user name through the properties below, build a LemonApi call, and run it on the calling thread.
 * A non-null body is then passed to checkCall. Methods that take isRetry first check NetworkState;
 * when offline, when the request throws, or when checkCall rejects the status, they hand their
 * arguments to OfflineManager and return a placeholder with status SAVED_TO_OFFLINE_STORE, or null
 * in a few cases. The other methods return null in those cases and queue nothing. A
 * rejected-cookie status makes checkCall log in again before throwing, and stored cookie
 * preferences are cleared by logout and removeLearningProgress.
 */
package com.synotia.lemon.network

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.getDeviceRatioString
import com.synotia.lemon.network.apis.CertificatesAnswerContainer
import com.synotia.lemon.network.apis.ContentFinishedAnswer
import com.synotia.lemon.network.apis.CourseFinishedAnswer
import com.synotia.lemon.network.apis.CoursesAndContentsAnswerContainer
import com.synotia.lemon.network.apis.ImageAnswer
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonStatus
import com.synotia.lemon.network.apis.PointsBookingAnswerContainer
import com.synotia.lemon.network.apis.PointsChangedAnswer
import com.synotia.lemon.network.apis.ProfileImageAnswer
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.network.apis.QuestionAnswerContainer
import com.synotia.lemon.network.apis.SeminarAnswerContainer
import com.synotia.lemon.network.apis.SeminarBookingAnswer
import com.synotia.lemon.network.apis.SeminarCustomerAnswer
import com.synotia.lemon.network.apis.StatusAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.network.model.BackendCustomer
import com.synotia.lemon.network.offline.OfflineManager
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.LanguageProvider
import java.io.EOFException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber

/**
 * Message of the exception checkCall throws when there is no status; the call description is
 * attached as the cause, not put in the message.
 */
const val EXCEPTION_RESULT_NULL = "Call result was null!"

/**
 * Message of the exception checkCall throws for a status that isSuccessful rejects; in
 * NetworkManager this lands in the method's own catch block, which logs it and, for queuing
 * methods, stores the request offline.
 */
const val EXCEPTION_RESULT_NOT_SUCCESSFUL = "Call result was not null but not successful!"

/**
 * Reports a failed request to the backend through sendServerErrorFromMobile, using the same
 * lemonApi and system user name as the failed call; the report text joins the account id, the
 * caller's call description, the exception and its cause.
 */
fun sendMobileError(
    e: Exception,
    userDataProvider: UserDataProvider,
    lemonApi: LemonApi,
    systemUserName: String,
    call: String,
    isRetry: Boolean = false
) {
    // Only EOFException and JsonSyntaxException are reported, and only on a first attempt; with
    // isRetry true, or for any other exception such as the plain Exception checkCall throws,
    // nothing is sent.
    if ((e is EOFException || e is JsonSyntaxException) && !isRetry) {
        // Building the call does not send anything yet; the request goes out in execute below.
        val errorCall = lemonApi.sendServerErrorFromMobile(
            systemUserName,
            "accountId: ${userDataProvider.getAccountId()}, call: ${call}, exception: ${e}, throwable: ${e.cause}"
        )
        try {
            // Runs on the calling thread, so sendMobileError blocks for the report's round trip
            // before the caller continues with its own fallback.
            errorCall.execute()
        } catch (exception2: Exception) {
            // Failures while reporting the error are ignored.
        }
    }
}

/**
 * Turns a parsed status into control flow: a null or unsuccessful status throws, a successful one
 * returns normally; NetworkManager calls it inside its try blocks so the throw reaches the
 * method's own catch.
 */
fun checkCall(status: LemonStatus?,
              loginManager: LoginManager,
              userDataProvider: UserDataProvider,
              call: String) {
    // NetworkManager calls checkCall only with non-null bodies, so there a missing body makes the
    // method return null instead of reaching this branch.
    if (status == null) {
        // The call description is carried as the cause, so Timber.e in the caller's catch logs
        // which request had no result.
        throw Exception(EXCEPTION_RESULT_NULL, Throwable(call))
    }
    if (!status.isSuccessful()) {
        // Only a message equal to this exact text triggers the re-login; any other unsuccessful
        // status throws straight away.
        if (status.message == "Cookie ERROR - cookie is not valid") {
            // Logs in again with the stored e-mail, password and device ratio on the calling
            // thread; the exception below is still thrown afterwards, so the current request
            // counts as failed and is queued or dropped by its caller.
            loginManager.doLogin(
                userDataProvider.getEMail(),
                userDataProvider.getPassword(),
                getDeviceRatioString()
            )
        }
        // Thrown for every unsuccessful status, including after a re-login.
        throw Exception(EXCEPTION_RESULT_NOT_SUCCESSFUL)
    }
}

/**
 * Turns a flag into the integer the API parameters take: true gives 1, false gives 0; used for the
 * finished flag of training and content tests.
 */
fun Boolean.toIntFlag() = if (this) 1 else 0

/**
 * Keeps no per-request state beyond the date formatter and the placeholder answer; identity values
 * are re-read from userDataProvider and config on every access, so the next call picks up a change
 * of account.
 */
@Suppress("SameParameterValue", "UNUSED_PARAMETER")
class NetworkManager constructor(
    private val lemonApi: LemonApi,
    private val config: BackendConfig,
    private val userDataProvider: UserDataProvider,
    private val gson: Gson,
    private val networkState: NetworkState,
    private val languageProvider: LanguageProvider,
    private val offlineManager: OfflineManager,
    private val loginManager: LoginManager,
    private val defaultLogin: DefaultLogin,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Formats validUntil for the certificate upload as a four-digit year, month and day joined by
     * hyphens; Locale.ROOT keeps the digits and layout independent of the device language.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    /**
     * Placeholder returned whenever a request was queued instead of answered; one instance is
     * shared by all such calls, with status SAVED_TO_OFFLINE_STORE and a null second field.
     */
    private val offlineAnswer = StatusAnswer("SAVED_TO_OFFLINE_STORE", null)

    /**
     * Read from userDataProvider on each access and not cached, so a call and its log message each
     * read it separately.
     */
    private val accountId: Int
        get() = userDataProvider.accountId

    /**
     * Device id sent with most requests; a missing uuid becomes an empty string, so requests using
     * this property are still built, whereas methods that read userDataProvider.uuid!! directly
     * throw instead.
     */
    private val udid: String
        get() {
            var uuid = userDataProvider.uuid
            if (uuid == null) {
                uuid = ""
            }
            return uuid
        }

    /**
     * Taken from BackendConfig on each access; the same value also goes into error reports.
     */
    private val systemUserName
        get() = config.systemUserName

    /**
     * Reports a finished content and returns the parsed answer. Offline, on an exception or on a
     * rejected status, the content id is queued through OfflineManager and null is returned, the
     * same value an empty response gives.
     */
    fun markContentAsFinished(contentId: Int, isRetry: Boolean = false): ContentFinishedAnswer? {

        // The default user may not record progress; this throws before the try block, so it
        // reaches the caller and nothing is queued.
        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: markContentAsFinished"
            )
        }

        // Checked before the call is built, so no request is attempted without a network; isRetry
        // is handed to OfflineManager unchanged.
        if (!networkState.isOnline()) {
            offlineManager.saveContentFinished(contentId, isRetry)
            return null
        }

        val call = lemonApi.contentFinished(accountId, systemUserName, udid, contentId)
        // Call description passed to checkCall and to the error report.
        val message = "lemonApi.contentFinished(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId)"

        try {
            val executed = call.execute()
            // checkCall runs only for a non-null body; an unsuccessful status throws here and is
            // handled by the catch below exactly like a network failure.
            executed.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            // body() is read again rather than kept from the let block; it is null when the
            // response had no body.
            return executed.body()
        } catch (e: Exception) {
            Timber.e(e)
            // With isRetry true, sendMobileError sends no report.
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            // Every failure, including a status rejected by checkCall, queues the content again,
            // so a server refusal is stored just like a lost connection.
            offlineManager.saveContentFinished(contentId, isRetry)
            return null
        }
    }

    /**
     * Same flow as markContentAsFinished, except that a queued request returns a
     * CourseFinishedAnswer with status SAVED_TO_OFFLINE_STORE and null other fields instead of
     * null.
     */
    fun markCourseAsFinished(courseId: Int, isRetry: Boolean = false): CourseFinishedAnswer? {

        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: markCourseAsFinished"
            )
        }

        // A retry is sent even while offline; otherwise going offline stores the request.
        if (!networkState.isOnline() && !isRetry) {
            // isRetry is always false at this point, because the condition above requires
            // !isRetry.
            offlineManager.saveCourseFinished(courseId, isRetry)
            return CourseFinishedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }

        val call = lemonApi.courseFinished(accountId, systemUserName, udid, courseId)
        val message = "lemonApi.courseFinished(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, courseId = $courseId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveCourseFinished(courseId, isRetry)
            CourseFinishedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }
    }

    /**
     * Reports viewing progress for a content together with the caller's cookie string, which may
     * be null; both values are handed to OfflineManager unchanged when the request is queued.
     */
    fun markContentAsSeen(
        contentId: Int,
        progress: Double,
        cookieString: String?,
        isRetry: Boolean = false
    ): StatusAnswer? {

        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: markContentAsSeen"
            )
        }

        // Queued requests return the shared offlineAnswer instead of null.
        if (!networkState.isOnline()) {
            offlineManager.saveContentAsSeen(contentId, progress, cookieString, isRetry)
            return offlineAnswer
        }

        val call = lemonApi.contentSeen(accountId, systemUserName, udid, contentId, progress, cookieString)
        val message =
            "lemonApi.contentSeen(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId, progress = $progress, cookieString = $cookieString)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveContentAsSeen(contentId, progress, cookieString, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Logs the device out on the backend. There is no online check, no checkCall and no queue: a
     * failure is logged and reported, and null is returned.
     */
    fun logout(): StatusAnswer? {

        val call = lemonApi.logout(udid, accountId, systemUserName)
        val message = "lemonApi.logout(udid = $udid, accountId = $accountId, systemUserName = $systemUserName)"

        // Remove all cookies from sharedPreferences
        removeLocalCookies()

        // Local cookies are already cleared at this point, so they are gone even when the request
        // fails or the device is offline.
        return try {
            val executed = call.execute()
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    /**
     * Deletes the account on the backend. Like logout, it has no default-user guard, no online
     * check and no queue; any failure, including a status rejected by checkCall, returns null.
     */
    fun deleteAccount(): StatusAnswer? {

        Timber.d("----- starting deleteAccount")

        val call = lemonApi.deleteAccount(udid, accountId, systemUserName)
        val message = "lemonApi.deleteAccount(udid = $udid, accountId = $accountId, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            // This return exits from inside the try expression with the body, which is null when
            // the response was empty.
            return executed.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    /**
     * Reports a training result for a course. Offline or on failure, OfflineManager receives the
     * raw answers list, question count and finished flag; the correct count is derived below only
     * when sending.
     */
    fun trainingFinish(
        courseId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        finished: Boolean,
        isRetry: Boolean = false
    ): StatusAnswer? {

        // The exception text names trainingFinished, not this method's name.
        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: trainingFinished"
            )
        }

        if (!networkState.isOnline()) {
            offlineManager.saveTrainingFinished(courseId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }

        // Counts answers whose correct field is exactly 1; answers marked 1, 0, 1 give 2, and any
        // other value counts as wrong.
        val correctCount = answers.count { it.correct == 1 }
        // Rebuilds each answer from only its question id, correct value and selected index before
        // serialising.
        val questionAnswer = answers.map { QuestionAnswer(it.questionId, it.correct, it.selectedIndex) }

        // Arguments are positional and must follow the LemonApi declaration; the answers travel as
        // a Gson JSON string of a QuestionAnswerContainer.
        val call = lemonApi.trainingFinished(
            accountId,
            systemUserName,
            udid,
            courseId,
            correctCount,
            nrQuestions,
            finished.toIntFlag(),
            gson.toJson(QuestionAnswerContainer(questionAnswer))
        )

        val message = "lemonApi.trainingFinished(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, courseId = $courseId, correctCount = $correctCount, questionCount = $nrQuestions, questionAnswer = $questionAnswer, finished = ${finished.toIntFlag()})"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            // Failures queue the original arguments, not the derived count or JSON.
            offlineManager.saveTrainingFinished(courseId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Same flow as trainingFinish for a single content's test, queued through
     * saveContentTestFinished; the default-user exception reuses trainingFinish's text.
     */
    fun contentTestFinish(
        contentId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        finished: Boolean,
        isRetry: Boolean = false
    ): StatusAnswer? {

        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: trainingFinished"
            )
        }

        if (!networkState.isOnline()) {
            offlineManager.saveContentTestFinished(contentId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }

        // Same count rule as trainingFinish: only a correct value of 1 counts.
        val correctCount = answers.count { it.correct == 1 }
        val questionAnswer = answers.map { QuestionAnswer(it.questionId, it.correct, it.selectedIndex) }

        val call = lemonApi.contentTestFinished(
            accountId,
            systemUserName,
            udid,
            contentId,
            correctCount,
            nrQuestions,
            finished.toIntFlag(),
            gson.toJson(QuestionAnswerContainer(questionAnswer))
        )
        val message = "lemonApi.contentTestFinished(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId, correctCount = $correctCount, questionCount = $nrQuestions, questionAnswer = $questionAnswer, finished = ${finished.toIntFlag()})"
        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveContentTestFinished(contentId, nrQuestions, answers, finished, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Uploads a certificate as a multipart request: form fields for identity, course, score,
     * answers, reference id and validity date, plus the certificate image when it can be read.
     * Queued cases return a CoursesAndContentsAnswerContainer with status SAVED_TO_OFFLINE_STORE
     * and null other fields.
     */
    fun uploadCertificate(
        courseId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        certificate: File?,
        refId: String,
        validUntil: Date,
        isRetry: Boolean = false
    ): CoursesAndContentsAnswerContainer? {

        if (defaultLogin.currentUserIsDefaultUser) {
            throw IllegalArgumentException(
                "DO NOT for defaultUser: uploadCertificate"
            )
        }

        if (!networkState.isOnline()) {
            // The File reference, possibly null, is passed to OfflineManager as given.
            offlineManager.saveCertificateUpload(courseId, nrQuestions, answers, certificate, refId, validUntil, isRetry)
            return CoursesAndContentsAnswerContainer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }

        val correctCount = answers.count { it.correct == 1 }
        val questionAnswer = answers.map { QuestionAnswer(it.questionId, it.correct, it.selectedIndex) }

        // A null certificate makes the !! throw inside this try, so requestFile becomes null
        // instead of aborting the upload; any other exception from RequestBody.create does the
        // same.
        val requestFile = try {
            RequestBody.create(MediaType.parse("image/png"), certificate!!)
        } catch (e: Exception) {
            null
        }

        // With requestFile null, the image part is null and the request is sent without an image;
        // this !! runs only when requestFile was built, which requires a non-null certificate.
        val body = requestFile?.let {
            MultipartBody.Part.createFormData("image", certificate!!.name, requestFile)
        }

        // Every value is sent as a string form field, with numbers converted by string templates;
        // for example, courseId 42 becomes "42". Field names go out exactly as written, including
        // UDID and systemuserName.
        val pAccountId = MultipartBody.Part.createFormData("accountId", "$accountId")
        val pUdid = MultipartBody.Part.createFormData("UDID", udid)
        val pSystemUserName = MultipartBody.Part.createFormData("systemuserName", systemUserName)
        val pCourseId = MultipartBody.Part.createFormData("courseId", "$courseId")
        val pCorrectCount = MultipartBody.Part.createFormData("correctCount", "$correctCount")
        val pQuestionCount = MultipartBody.Part.createFormData("questionCount", "$nrQuestions")
        // Same answer JSON as the training calls, here as a form field.
        val pAnswers = MultipartBody.Part.createFormData("answers", gson.toJson(QuestionAnswerContainer(questionAnswer)))
        val pRefId = MultipartBody.Part.createFormData("refId", "$refId")
        // Only the calendar day of validUntil is sent; the time of day is dropped by the
        // formatter.
        val pValidUntil = MultipartBody.Part.createFormData("validUntil", "${dateFormatter.format(validUntil)}")

        // Part order must match LemonApi.certificateFinished, which takes refId and validUntil
        // before courseId.
        val call = lemonApi.certificateFinished(
            pAccountId, pSystemUserName, pUdid, pRefId, pValidUntil, pCourseId, pCorrectCount, pQuestionCount, pAnswers, body
        )

        // Built from the Part objects rather than the raw values.
        val message =
            "lemonApi.certificateFinished(accountId = $pAccountId, udid = $pUdid, systemUserName = $pSystemUserName, courseId = $pCourseId, correctCount = $pCorrectCount, questionCount = $pQuestionCount, answers = $pAnswers, image = $body, refId = $pRefId, validUntil = $pValidUntil)"
        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveCertificateUpload(courseId, nrQuestions, answers, certificate, refId, validUntil, isRetry)
            return CoursesAndContentsAnswerContainer("SAVED_TO_OFFLINE_STORE", null, null, null)
        }
    }

    /**
     * Fetches the account's certificates; offline, on failure or on a rejected status it returns
     * null, and nothing is queued.
     */
    fun getCertificates(): CertificatesAnswerContainer? {
        if (!networkState.isOnline()) {
            return null
        }
        val call =
            lemonApi.getCertificates(accountId, systemUserName, udid)
        val message = "lemonApi.getCertificates(accountId = $accountId, udid = $udid, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    /**
     * Cancels the certificate for a course, sending identity and course id as multipart form
     * fields. Unlike uploadCertificate, it has no default-user guard; offline or failed requests
     * are queued and answered with offlineAnswer.
     */
    fun cancelCertificate(courseId: Int, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveCertificateCancel(courseId, isRetry)
            return offlineAnswer
        }

        val pAccountId = MultipartBody.Part.createFormData("accountId", "$accountId")
        val pUdid = MultipartBody.Part.createFormData("UDID", udid)
        val pSystemUserName = MultipartBody.Part.createFormData("systemuserName", systemUserName)
        val pCourseId = MultipartBody.Part.createFormData("courseId", "$courseId")

        val call = lemonApi.cancelCertification(pAccountId, pSystemUserName, pUdid, pCourseId)
        val message = "lemonApi.cancelCertification(accountId = $pAccountId, udid = $pUdid, systemUserName = $pSystemUserName, courseId = $pCourseId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveCertificateCancel(courseId, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Loads courses and contents in the current language; it returns null when offline or on
     * failure, without queuing.
     */
    fun getCoursesAndContents(): CoursesAndContentsAnswerContainer? {
        if (!networkState.isOnline()) {
            return null
        }
        val cAccountId = userDataProvider.accountId
        // Requires a stored uuid: unlike the udid property, which falls back to an empty string,
        // this !! throws before the try block, so the exception reaches the caller instead of
        // being reported.
        val cUdid = userDataProvider.uuid!!
        val cSystemUserName = config.systemUserName
        // Read once per call, so the request uses the language active at that moment.
        val cLanguage = languageProvider.getCurrentLanguage()
        val message = "lemonApi.getCoursesAndContents(accountId = $cAccountId, udid = $cUdid, systemUserName = $cSystemUserName, language = $cLanguage)"

        return try {
            // Argument order here is udid, system user name, language, account id, which differs
            // from most other LemonApi calls.
            val executed = lemonApi.getCoursesAndContents(cUdid, cSystemUserName, cLanguage, cAccountId).execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    /**
     * Sends a rating for a content. On success, the points answer is reduced to a StatusAnswer;
     * offline or on failure, the rating is queued and offlineAnswer is returned.
     */
    fun sendRating(id: Int, newRating: Int, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveContentRating(id, newRating, isRetry)
            return offlineAnswer
        }

        val sAccountId = userDataProvider.accountId
        // Same uuid!! precondition as getCoursesAndContents; it is checked after the online test
        // but before the try.
        val sUdid = userDataProvider.uuid!!
        val sSystemUserName = config.systemUserName
        val message = "lemonApi.contentRated(accountId = $sAccountId, systemUserName = $sSystemUserName, udid = $sUdid, contentId = $id, rating = $newRating)"

        return try {
            val executed = lemonApi.contentRated(sAccountId, sSystemUserName, sUdid, id, newRating).execute()
            // Points are stored before checkCall runs, so a newPointSum in a rejected answer still
            // updates userDataProvider.points, although the method then queues the rating.
            executed.body()?.newPointSum?.let {
                userDataProvider.points = it
            }
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }

            // Turn the Points-Change into status
            val answer = executed?.body()
            // A null body gives StatusAnswer(null, null) rather than null, so a request that did
            // not throw always yields an answer object.
            StatusAnswer(answer?.status, answer?.message)
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveContentRating(id, newRating, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Same flow as sendRating for a comment text, including the early points update and the
     * reduction to StatusAnswer.
     */
    fun sendComment(id: Int, comment: String, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveContentComment(id, comment, isRetry)
            return offlineAnswer
        }

        val sAccountId = userDataProvider.accountId
        val sUdid = userDataProvider.uuid!!
        val sSystemUserName = config.systemUserName
        val message = "lemonApi.contentCommented(accountId = $sAccountId, systemUserName = $sSystemUserName, udid =  $sUdid, contentId = $id, comment = $comment)"

        return try {
            val executed = lemonApi.contentCommented(sAccountId, sSystemUserName, sUdid, id, comment).execute()
            executed.body()?.newPointSum?.let {
                userDataProvider.points = it
            }
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }

            // Turn the Points-Change into status
            val answer = executed?.body()
            StatusAnswer(answer?.status, answer?.message)
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveContentComment(id, comment, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Reports that a news item was downloaded, with its file size; it is queued and answered with
     * offlineAnswer when offline or on failure.
     */
    fun markNewsAsLoaded(newsId: Int, filesize: Int, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveNewsLoaded(newsId, filesize, isRetry)
            return offlineAnswer
        }

        val call = lemonApi.newsDownloaded(accountId, systemUserName, udid, newsId, filesize)
        val message = "lemonApi.newsDownloaded(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, newsId = $newsId, filesize = $filesize)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveNewsLoaded(newsId, filesize, isRetry)
            return offlineAnswer
        }
    }

    /**
     * Reports a news item as seen and returns the points answer. Queued cases return a fresh
     * PointsChangedAnswer with status SAVED_TO_OFFLINE_STORE and null other fields.
     */
    fun markNewsAsSeen(newsId: Int, isRetry: Boolean = false): PointsChangedAnswer? {

        val defaultAnswer = PointsChangedAnswer("SAVED_TO_OFFLINE_STORE", null, null, null)

        if (!networkState.isOnline()) {
            offlineManager.saveNewsSeen(newsId, isRetry)
            return defaultAnswer
        }

        val call = lemonApi.newsSeen(accountId, systemUserName, udid, newsId)
        val message = "lemonApi.newsSeen(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, newsId = $newsId)"

        return try {
            val executed = call.execute()
            // As in sendRating, the point sum is stored before checkCall can reject the status.
            executed.body()?.newPointSum?.let {
                userDataProvider.points = it
            }
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveNewsSeen(newsId, isRetry)
            return defaultAnswer
        }
    }

    /**
     * Resets learning progress on the backend; when offline it returns null without queuing and
     * without touching cookies.
     */
    fun removeLearningProgress(): LemonStatus? {
        if (!networkState.isOnline()) {
            return null
        }

        // Cookies are cleared after the online check but before the request, so they are gone even
        // if the request then fails.
        removeLocalCookies()

        val call = lemonApi.removeLearningProgress(accountId, systemUserName, udid)
        val message = "lemonApi.removeLearningProgress(accountId = $accountId, udid = $udid, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    /**
     * The methods from here to saveContentFeedbackResult share one shape: null when offline, null
     * on any exception or rejected status, nothing queued, and only an error report with no Timber
     * logging in the catch block.
     */
    fun getPointsBookingStatistics(): PointsBookingAnswerContainer? {
        if (!networkState.isOnline()) {
            return null
        }

        // Argument order here is system user name, account id, udid.
        val call = lemonApi.getPointsBookingStatistics(systemUserName, accountId, udid)
        val message = "lemonApi.getPointsBookingStatistics(accountId = $accountId, udid = $udid, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    fun getSeminars(): SeminarAnswerContainer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.getSeminars(accountId, systemUserName, udid)
        val message = "lemonApi.getSeminars(accountId = $accountId, udid = $udid, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Returns only the waitingPosition field, so null covers offline, failure and a missing field
     * alike.
     */
    fun getWaitingPositionInSeminar(seminarVenueId: Int): Int? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.getWaitingPositionInSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.getWaitingPositionInSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()?.waitingPosition
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Returns only the freePlaces field, with null for offline, failure or a missing field.
     */
    fun getFreePlacesInSeminar(seminarVenueId: Int): Int? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.getFreePlacesInSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.getFreePlacesInSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()?.freePlaces
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Books a seminar venue; bookings are not queued, so without a network nothing is sent and
     * null is returned.
     */
    fun bookSeminar(seminarVenueId: Int): SeminarBookingAnswer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.bookSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.bookSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    fun cancelSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.cancelSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.cancelSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    fun markSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.markSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.markSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    fun unmarkSeminar(seminarVenueId: Int): SeminarCustomerAnswer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.unmarkSeminar(accountId, systemUserName, udid, seminarVenueId)
        val message = "lemonApi.unmarkSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * The comment text is sent as given and appears in the call description.
     */
    fun commentSeminar(seminarVenueId: Int, comment: String): StatusAnswer? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.commentSeminar(accountId, systemUserName, udid, seminarVenueId, comment)
        val message = "lemonApi.commentSeminar(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, seminarVenueId = $seminarVenueId, comment = $comment)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    fun saveContentFeedbackResult(contentId: Int, feedbackJson: String): StatusAnswer? {

        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.saveContentFeedbackResult(accountId, systemUserName, udid, contentId, feedbackJson)
        val message = "lemonApi.saveContentFeedbackResult(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId, feedbackJSON = $feedbackJson)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Deletes every SharedPreferences entry whose key starts with "cookie_"; "cookie_session"
     * would go, "session_cookie" would stay. Keys are collected before editing and removed through
     * one editor; apply updates memory at once and writes to disk later.
     */
    private fun removeLocalCookies() {

        // Remove all cookies from sharedPreferences
        val editor = sharedPreferences.edit()
        val keyList = sharedPreferences.all.keys.filter { it.startsWith("cookie_") }

        for (key in keyList) { editor.remove(key) }
        editor.apply()
    }

    /**
     * Searches users by e-mail and returns only the customers list nested in the answer's data;
     * null when offline, on failure, or when data or customers is missing.
     */
    fun searchForUser(email: String): List<BackendCustomer>? {
        if (!networkState.isOnline()) {
            return null
        }

        val call = lemonApi.searchUser(accountId, systemUserName, udid, email)
        val message = "lemonApi.searchUser(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, email = $email)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()?.data?.customers
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            return null
        }
    }

    fun getUsersForIds(ids: List<Int>): List<BackendCustomer>? {
        if (!networkState.isOnline()) {
            return null
        }

        // Builds the JSON body by hand: ids 3 and 7 give {"ids":[3,7]}, and an empty list gives
        // {"ids":[]}.
        val s = "{\"ids\":" + ids.joinToString(prefix = "[", postfix = "]", separator = ",") + "}"
        // Only the system user name and the id JSON are sent, with no account id or device id.
        val call = lemonApi.getUserForIds(systemUserName, s)
        val message = "lemonApi.getUserForIds(systemUserName = $systemUserName, ids = $s)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()?.data?.customers
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Uploads a chat image as multipart with a JPEG media type. There is no online check, so when
     * offline the request fails, null is returned and nothing is queued.
     */
    fun uploadChatImage(filename: String): ImageAnswer? {
        val pSystemUserName = MultipartBody.Part.createFormData("systemuserName", systemUserName)
        val pUdid = MultipartBody.Part.createFormData("UDID", udid)
        val pAccountId = MultipartBody.Part.createFormData("accountId", "$accountId")

        val file = File(filename)
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        // Uses the text after the last slash as the upload name: "/data/pics/a.jpg" gives "a.jpg",
        // and a name without a slash is used whole.
        val name = filename.substringAfterLast('/', filename)
        val body = MultipartBody.Part.createFormData("image", name, requestFile)

        val call = lemonApi.uploadChatImage(pSystemUserName, pUdid, pAccountId, body)
        val message = "lemonApi.uploadChatImage(systemuserName = $pSystemUserName, udid = $pUdid, accountId = $pAccountId, image = $body)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Uploads a profile picture; when offline or on failure the file name is queued and null is
     * returned, the same value an empty response gives.
     */
    fun uploadProfilePicture(filename: String, isRetry: Boolean = false): ProfileImageAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveProfilePicture(filename, isRetry)
            return null
        }

        val pSystemUserName = MultipartBody.Part.createFormData("systemuserName", systemUserName)
        val pUdid = MultipartBody.Part.createFormData("UDID", udid)
        val pAccountId = MultipartBody.Part.createFormData("accountId", "$accountId")

        val file = File(filename)
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val name = filename.substringAfterLast('/', filename)
        val body = MultipartBody.Part.createFormData("image", name, requestFile)

        val call = lemonApi.saveProfilePicture(pSystemUserName, pUdid, pAccountId, body)
        val message = "lemonApi.saveProfilePicture(systemuserName = $pSystemUserName, udid = $pUdid, accountId = $pAccountId, image = $body)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveProfilePicture(filename, isRetry)
            null
        }
    }

    /**
     * Loads the current account's profile picture, with no online check and nothing queued.
     */
    fun getProfilePicture(): ProfileImageAnswer? {

        // accountId is passed twice, as the requesting account and, per the message, as the
        // account whose picture is wanted.
        val call = lemonApi.getProfilePicture(accountId, systemUserName, accountId, udid)
        val message = "lemonApi.getProfilePicture(accountId = $accountId, accountIdOfPicture = $accountId, udid = $udid, systemUserName = $systemUserName)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message)
            null
        }
    }

    /**
     * Marks a content as favourite; it is queued through saveAddAsFavorite and answered with
     * offlineAnswer when offline or on failure.
     */
    fun addContentAsFavorite(contentId: Int, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveAddAsFavorite(contentId, isRetry)
            return offlineAnswer
        }

        val call = lemonApi.addContentFavorite(accountId, systemUserName, udid, contentId)
        val message = "lemonApi.addContentFavorite(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveAddAsFavorite(contentId, isRetry)
            offlineAnswer
        }
    }

    /**
     * Counterpart of addContentAsFavorite, queued through saveRemoveFavorite in the same cases.
     */
    fun removeContentAsFavorite(contentId: Int, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveRemoveFavorite(contentId, isRetry)
            return offlineAnswer
        }

        val call = lemonApi.removeContentFavorite(accountId, systemUserName, udid, contentId)
        val message = "lemonApi.removeContentFavorite(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, contentId = $contentId)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveRemoveFavorite(contentId, isRetry)
            offlineAnswer
        }
    }

    /**
     * Sends a support entry of the given type with an optional content id; a null contentId is
     * passed unchanged to both the API and the queue.
     */
    fun sendSupportEntry(type: Int, contentId: Int? = null, comment: String, isRetry: Boolean = false): StatusAnswer? {

        if (!networkState.isOnline()) {
            offlineManager.saveSendSupportEntry(type, contentId, comment, isRetry)
            return offlineAnswer
        }

        val call = lemonApi.sendSupportEntry(accountId, systemUserName, udid, type, contentId, comment)
        val message = "lemonApi.sendSupportEntry(accountId = $accountId, udid = $udid, systemUserName = $systemUserName, type = $type, contentId = $contentId, comment = $comment)"

        return try {
            val executed = call.execute()
            executed?.body()?.let {
                checkCall(it, loginManager, userDataProvider, message)
            }
            executed?.body()
        } catch (e: Exception) {
            Timber.e(e)
            sendMobileError(e, userDataProvider, lemonApi, systemUserName, message, isRetry)
            offlineManager.saveSendSupportEntry(type, contentId, comment, isRetry)
            offlineAnswer
        }
    }

}
