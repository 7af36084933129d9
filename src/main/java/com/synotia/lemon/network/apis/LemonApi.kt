/*
 * Declares the Retrofit service for the app's backend: each method maps to one PHP endpoint under
 * the Retrofit base URL and sends its arguments as form fields or multipart parts. Each method
 * returns an unexecuted Call whose body is converted into an answer type. Most methods carry the
 * accountId, systemuserName and UDID fields. Every form-encoded method sends systemuserName.
 * Kotlin parameter names often differ from the wire keys, so the @Field string, not the parameter
 * name, is what the server sees.
 */
package com.synotia.lemon.network.apis

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Nothing is sent until the caller runs execute() or enqueue() on the returned Call, and one Call
 * instance can run only once, so a retry needs clone().
 */
interface LemonApi {

    /**
     * Shares its answer type with certificateFinished, so both calls decode into the same course
     * and content structure.
     */
    @FormUrlEncoded
    @POST("getCoursesAndContents.php")
    fun getCoursesAndContents(@Field("UDID")
                              udid: String,
                              @Field("systemuserName")
                              systemUserName: String,
                              @Field("language")
                              language: String,
                              @Field("accountId")
                              accountId: Int): Call<CoursesAndContentsAnswerContainer>

    /**
     * userName goes out under the key email, and deviceKind is encoded as an integer while
     * deviceType, platform and version are sent as free strings.
     */
    @FormUrlEncoded
    @POST("checkForLogin.php")
    fun checkForLogin(@Field("email") userName: String,
                      @Field("password") password: String,
                      @Field("UDID") udid: String,
                      @Field("systemuserName") systemUserName: String,
                      @Field("deviceKind") deviceKind: Int,
                      @Field("deviceType") deviceType: String,
                      @Field("platform") platform: String,
                      @Field("version") version: String,
                      @Field("language") language: String): Call<LoginAnswerContainer>

    /**
     * progress is encoded with its toString, so 0.5 becomes progressValue=0.5. When cookieString
     * is null, Retrofit leaves the cookieStr field out of the body instead of sending an empty
     * value.
     */
    @FormUrlEncoded
    @POST("contentSeen.php")
    fun contentSeen(@Field("accountId") accountId: Int,
                    @Field("systemuserName") systemUserName: String,
                    @Field("UDID") udid: String,
                    @Field("contentId") contentId: Int,
                    @Field("progressValue") progress: Double,
                    @Field("cookieStr") cookieString: String?): Call<StatusAnswer>

    /**
     * Keyed by contentId, while courseFinished below sends the same first three fields keyed by
     * courseId.
     */
    @FormUrlEncoded
    @POST("contentFinished.php")
    fun contentFinished(@Field("accountId") accountId: Int,
                        @Field("systemuserName") systemUserName: String,
                        @Field("UDID") udid: String,
                        @Field("contentId") contentId: Int): Call<ContentFinishedAnswer>


    @FormUrlEncoded
    @POST("courseFinished.php")
    fun courseFinished(@Field("accountId") accountId: Int,
                       @Field("systemuserName") systemUserName: String,
                       @Field("UDID") udid: String,
                       @Field("courseId") courseId: Int): Call<CourseFinishedAnswer>

    /**
     * answers is the JSON of a QuestionAnswerContainer, as the certificate upload sends it.
     */
    @FormUrlEncoded
    @POST("contentTestFinished.php")
    fun contentTestFinished(@Field("accountId") accountId: Int,
                            @Field("systemuserName") systemUserName: String,
                            @Field("UDID") udid: String,
                            @Field("contentId") contentId: Int,
                            @Field("correctCount") correctCount: Int,
                            @Field("questionCount") questionCount: Int,
                            @Field("finished") finished: Int,
                            @Field("answers") questionAnswer: String): Call<StatusAnswer>

    /**
     * Uses the same correctCount, questionCount, finished and answers keys as contentTestFinished,
     * keyed by courseId instead of contentId.
     */
    @FormUrlEncoded
    @POST("trainingFinished.php")
    fun trainingFinished(@Field("accountId") accountId: Int,
                         @Field("systemuserName") systemUserName: String,
                         @Field("UDID") udid: String,
                         @Field("courseId") courseId: Int,
                         @Field("correctCount") correctCount: Int,
                         @Field("questionCount") questionCount: Int,
                         @Field("finished") finished: Int,
                         @Field("answers") questionAnswer: String): Call<StatusAnswer>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>


    /**
     * feedbackJSON must already be serialized by the caller; form encoding only percent-escapes
     * the string.
     */
    @FormUrlEncoded
    @POST("saveContentFeedbackResult.php")
    fun saveContentFeedbackResult(@Field("accountId") accountId: Int,
                                  @Field("systemuserName") systemUserName: String,
                                  @Field("UDID") udid: String,
                                  @Field("contentId") contentId: Int,
                                  @Field("feedbackJSON") feedbackJSON: String): Call<StatusAnswer>

    /**
     * Shares PointsChangedAnswer with contentRated and newsSeen, unlike the other content calls
     * that answer with StatusAnswer.
     */
    @FormUrlEncoded
    @POST("contentCommented.php")
    fun contentCommented(@Field("accountId") accountId: Int,
                         @Field("systemuserName") systemUserName: String,
                         @Field("UDID") udid: String,
                         @Field("contentId") contentId: Int,
                         @Field("comment") comment: String): Call<PointsChangedAnswer>


    /**
     * rating is sent under the key vote to contentVoted.php, so the wire names differ from the
     * Kotlin method and parameter names.
     */
    @FormUrlEncoded
    @POST("contentVoted.php")
    fun contentRated(@Field("accountId") accountId: Int,
                     @Field("systemuserName") systemUserName: String,
                     @Field("UDID") udid: String,
                     @Field("contentId") contentId: Int,
                     @Field("vote") rating: Int): Call<PointsChangedAnswer>

    @FormUrlEncoded
    @POST("newsSeen.php")
    fun newsSeen(@Field("accountId") accountId: Int,
                 @Field("systemuserName") systemUserName: String,
                 @Field("UDID") udid: String,
                 @Field("newsId") newsId: Int): Call<PointsChangedAnswer>

    /**
     * filesize is an Int, so values above 2147483647 cannot be passed.
     */
    @FormUrlEncoded
    @POST("newsDownloaded.php")
    fun newsDownloaded(@Field("accountId") accountId: Int,
                       @Field("systemuserName") systemUserName: String,
                       @Field("UDID") udid: String,
                       @Field("newsId") newsId: Int,
                       @Field("filesize") filesize: Int): Call<StatusAnswer>

    @Multipart
    @POST("certificateFinished.php")
    fun certificateFinished(@Part accountId: MultipartBody.Part,
                            @Part systemUserName: MultipartBody.Part,
                            @Part udid: MultipartBody.Part,
                            @Part refId: MultipartBody.Part,
                            @Part validUntil: MultipartBody.Part,
                            @Part courseId: MultipartBody.Part,
                            @Part correctCount: MultipartBody.Part,
                            @Part questionCount: MultipartBody.Part,
                            @Part answers: MultipartBody.Part,
                            @Part image: MultipartBody.Part?): Call<CoursesAndContentsAnswerContainer>

    /**
     * Multipart although it carries no file, so its four parts also need names set by the caller.
     */
    @Multipart
    @POST("certificateCancelled.php")
    fun cancelCertification(@Part accountId: MultipartBody.Part,
                            @Part systemUserName: MultipartBody.Part,
                            @Part udid: MultipartBody.Part,
                            @Part courseId: MultipartBody.Part): Call<StatusAnswer>


    /**
     * The UDID comes first here and in logout. All three arguments are positional, so swapped
     * strings at a call site still compile but send the wrong values.
     */
    @FormUrlEncoded
    @POST("deleteAccount.php")
    fun deleteAccount(@Field("UDID") udid: String,
                      @Field("accountId") accountId: Int,
                      @Field("systemuserName") systemUserName: String): Call<StatusAnswer>

    @FormUrlEncoded
    @POST("logout.php")
    fun logout(@Field("UDID") udid: String,
               @Field("accountId") accountId: Int,
               @Field("systemuserName") systemUserName: String): Call<StatusAnswer>

    /**
     * Sends only the identifying fields; no content or course id narrows what the request covers.
     */
    @FormUrlEncoded
    @POST("removeLearningProgressAndCertificates.php")
    fun removeLearningProgress(@Field("accountId") accountId: Int,
                               @Field("systemuserName") systemUserName: String,
                               @Field("UDID") udid: String): Call<StatusAnswer>


    /**
     * Sends no UDID, only the system user name, account id and both passwords as form fields.
     */
    @FormUrlEncoded
    @POST("changePassword.php")
    fun changePassword(@Field("systemuserName") systemUserName: String,
                       @Field("accountId") accountId: Int,
                       @Field("oldPassword") oldPassword: String,
                       @Field("newPassword") newPassword: String): Call<StatusAnswer>

    /**
     * As in checkForLogin, the address goes out under the key email, and no accountId is needed.
     */
    @FormUrlEncoded
    @POST("passwordForgotten.php")
    fun passwordForgotten(@Field("email") userName: String,
                          @Field("UDID") udid: String,
                          @Field("systemuserName") systemUserName: String): Call<PasswordForgottenAnswer>

    /**
     * Needs no account id, only the device UDID, the system user name and the token.
     */
    @FormUrlEncoded
    @POST("addPushToken.php")
    fun updatePushToken(@Field("UDID") udid: String,
                        @Field("systemuserName") systemUserName: String,
                        @Field("token") token: String): Call<StatusAnswer>

    /**
     * accountId names the caller and accountIdOfPicture selects whose picture is looked up, so the
     * two may differ.
     */
    @FormUrlEncoded
    @POST("getProfilePictureURL.php")
    fun getProfilePicture(@Field("accountId") accountId: Int,
                          @Field("systemuserName") systemUserName: String,
                          @Field("accountIdOfPicture") accountIdOfPicture: Int,
                          @Field("UDID") udid: String): Call<ProfileImageAnswer>

    /**
     * Starts with systemuserName rather than accountId, and the part names come from the
     * caller-built parts. It decodes into the same ProfileImageAnswer as getProfilePicture.
     */
    @Multipart
    @POST("saveProfilePicture.php")
    fun saveProfilePicture(@Part systemuserName: MultipartBody.Part,
                           @Part udid: MultipartBody.Part,
                           @Part accountId: MultipartBody.Part,
                           @Part image: MultipartBody.Part): Call<ProfileImageAnswer>

    /**
     * The chat/ path resolves against the same base URL as the other calls. The image part is
     * required here, unlike in certificateFinished.
     */
    @Multipart
    @POST("chat/saveChatUploadImage.php")
    fun uploadChatImage(@Part systemuserName: MultipartBody.Part,
                        @Part udid: MultipartBody.Part,
                        @Part accountId: MultipartBody.Part,
                        @Part image: MultipartBody.Part): Call<ImageAnswer>

    /**
     * Shares UserAnswerContainer with getUserForIds, so both decode into the same shape.
     */
    @FormUrlEncoded
    @POST("chat/searchForEmail.php")
    fun searchUser(@Field("accountId") accountId: Int,
                   @Field("systemuserName") systemUserName: String,
                   @Field("UDID") udid: String,
                   @Field("email") email: String): Call<UserAnswerContainer>


    /**
     * ids is a single string, so the caller must join the ids in the format the server parses.
     * Neither an account id nor a UDID is sent.
     */
    @FormUrlEncoded
    @POST("chat/getCustomers.php")
    fun getUserForIds(@Field("systemuserName") systemUserName: String,
                      @Field("idList") ids: String): Call<UserAnswerContainer>


    @FormUrlEncoded
    @POST("getCertificates.php")
    fun getCertificates(@Field("accountId") accountId: Int,
                        @Field("systemuserName") systemUserName: String,
                        @Field("UDID") udid: String): Call<CertificatesAnswerContainer>

    /**
     * Needs only the system user name and the message text, with no account or device id.
     */
    @FormUrlEncoded
    @POST("sendServerErrorFromMobile.php")
    fun sendServerErrorFromMobile(@Field("systemuserName") systemUserName: String,
                                  @Field("errorMsg") errorMsg: String): Call<StatusAnswer>


    /**
     * When contentId is null, Retrofit omits that field, so an entry can be sent without referring
     * to any content.
     */
    @FormUrlEncoded
    @POST("sendSupportEntry.php")
    fun sendSupportEntry(@Field("accountId") accountId: Int,
                         @Field("systemuserName") systemUserName: String,
                         @Field("UDID") udid: String,
                         @Field("type") type: Int,
                         @Field("contentId") contentId: Int?,
                         @Field("comment") comment: String): Call<StatusAnswer>

    /**
     * removeContentFavorite below takes the same four fields.
     */
    @FormUrlEncoded
    @POST("addContentFavorite.php")
    fun addContentFavorite(@Field("accountId") accountId: Int,
                           @Field("systemuserName") systemUserName: String,
                           @Field("UDID") udid: String,
                           @Field("contentId") contentId: Int): Call<StatusAnswer>


    @FormUrlEncoded
    @POST("removeContentFavorite.php")
    fun removeContentFavorite(@Field("accountId") accountId: Int,
                              @Field("systemuserName") systemUserName: String,
                              @Field("UDID") udid: String,
                              @Field("contentId") contentId: Int): Call<StatusAnswer>


    //Seminar Api
    @FormUrlEncoded
    @POST("getSeminars.php")
    fun getSeminars(@Field("accountId") accountId: Int,
                    @Field("systemuserName") systemUserName: String,
                    @Field("UDID") udid: String):Call<SeminarAnswerContainer>

    /**
     * Seminar calls key on seminarVenueId. Booking, cancelling, marking and unmarking send
     * identical fields and differ only by path and answer type.
     */
    @FormUrlEncoded
    @POST("bookSeminar.php")
    fun bookSeminar(@Field("accountId") accountId: Int,
                    @Field("systemuserName") systemUserName: String,
                    @Field("UDID") udid: String,
                    @Field("seminarVenueId") seminarVenueId: Int):Call<SeminarBookingAnswer>

    /**
     * cancelSeminar, markSeminar and unmarkSeminar all decode into SeminarCustomerAnswer.
     */
    @FormUrlEncoded
    @POST("cancelSeminar.php")
    fun cancelSeminar(@Field("accountId") accountId: Int,
                      @Field("systemuserName") systemUserName: String,
                      @Field("UDID") udid: String,
                      @Field("seminarVenueId") seminarVenueId: Int):Call<SeminarCustomerAnswer>

    @FormUrlEncoded
    @POST("markSeminar.php")
    fun markSeminar(@Field("accountId") accountId: Int,
                      @Field("systemuserName") systemUserName: String,
                      @Field("UDID") udid: String,
                      @Field("seminarVenueId") seminarVenueId: Int):Call<SeminarCustomerAnswer>

    @FormUrlEncoded
    @POST("unmarkSeminar.php")
    fun unmarkSeminar(@Field("accountId") accountId: Int,
                      @Field("systemuserName") systemUserName: String,
                      @Field("UDID") udid: String,
                      @Field("seminarVenueId") seminarVenueId: Int):Call<SeminarCustomerAnswer>

    @FormUrlEncoded
    @POST("getFreePlacesInSeminar.php")
    fun getFreePlacesInSeminar(
        @Field("accountId")accountId: Int,
        @Field("systemuserName")systemUserName: String,
        @Field("UDID")udid: String,
        @Field("seminarVenueId")seminarVenueId: Int):Call<SeminarFreeSpotsAnswer>

    @FormUrlEncoded
    @POST("getWaitingPositionInSeminar.php")
    fun getWaitingPositionInSeminar(
        @Field("accountId")accountId: Int,
        @Field("systemuserName")systemUserName: String,
        @Field("UDID")udid: String,
        @Field("seminarVenueId")seminarVenueId: Int):Call<SeminarWaitingPositionAnswer>

    /**
     * Here systemuserName comes before accountId, then UDID, so positional arguments must follow
     * this order.
     */
    @FormUrlEncoded
    @POST("getPointsBookingStatistics.php")
    fun getPointsBookingStatistics(
        @Field("systemuserName")systemUserName: String,
        @Field("accountId")accountId: Int,
        @Field("UDID")udid: String):Call<PointsBookingAnswerContainer>

    /**
     * Answers with a plain StatusAnswer, whereas contentCommented answers with
     * PointsChangedAnswer.
     */
    @FormUrlEncoded
    @POST("seminarCommented.php")
    fun commentSeminar(@Field("accountId") accountId: Int,
                       @Field("systemuserName") systemUserName: String,
                       @Field("UDID") udid: String,
                       @Field("seminarVenueId") seminarVenueId: Int,
                       @Field("comment") comment:String):Call<StatusAnswer>

}
