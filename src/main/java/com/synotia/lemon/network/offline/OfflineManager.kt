/*
 * Stores backend calls as OfflineNetworkCall rows so they can be sent later, and makes sure a
 * WorkManager job exists to send them. Each save method, unless told it is a retry, inserts one
 * row. That row is tagged with a METHOD_ constant and an asset id, with the call's remaining
 * arguments packed into the int, double or string columns. The method then calls scheduleWork.
 * scheduleWork enqueues a TransferOfflineDataWorker only when the latest work under the shared tag
 * has finished, so many saves in a row share one pending job.
 */
package com.synotia.lemon.network.offline

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.persistence.OfflineNetworkCall
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each value is written to the method column of a stored row and identifies which call to replay;
 * the values must stay distinct and unchanged while older rows may still be in the store.
 */
const val METHOD_NEWS_LOADED = "method_news_loaded"
const val METHOD_NEWS_SEEN = "method_news_seen"
const val METHOD_PROFILE_PICTURE = "method_profile_picture"
const val METHOD_CONTENT_FINISHED = "method_content_finished"
const val METHOD_COURSE_FINISHED = "method_course_finished"
const val METHOD_TRAINING_FINISHED = "method_training_finished"
const val METHOD_CONTENT_TEST_FINISHED = "method_content_test_finished"
const val METHOD_MARK_CONTENT_SEEN = "method_mark_content_seen"
const val METHOD_CONTENT_RATING = "method_content_rating"
const val METHOD_CONTENT_COMMENT = "method_content_comment"
const val METHOD_FAV_ADD = "method_fav_add"
const val METHOD_FAV_REMOVE = "method_fav_remove"
const val METHOD_CANCEL_CERT = "method_cancel_cert"
const val METHOD_UPLOAD_CERTIFICATE = "method_upload_certificate"
const val METHOD_SEND_SUPPORT_ENTRY = "method_send_support_entry"

const val STATUS_OFFLINE = "SAVED_TO_OFFLINE_STORE"

/**
 * Initial delay for the transfer work's exponential backoff; WorkManager doubles it on each retry,
 * e.g. 10, then 20, then 40 seconds.
 */
const val BACKOFF_DELAY = 10L // seconds

/**
 * Used both when enqueuing and when looking up existing work in scheduleWork, so both sides must
 * use the same string for the running check to work.
 */
private const val WORK_MANAGER_TAG = "offline_network_work"

/**
 * This class is responsible for all actions that need to happen if we store a call to be executed later.
 */
class OfflineManager(private val offlineNetworkCallDao: OfflineNetworkCallDao, private val gson: Gson, private val workManager: WorkManager) {

    // -------------------- Methods for content handling
    fun saveContentFinished(contentId: Int, isRetry: Boolean) {
        // A retry inserts nothing and schedules nothing; only a first attempt adds a row, so two
        // calls with isRetry false store two separate rows.
        if (!isRetry) {
            // The insert completes before scheduleWork starts its asynchronous check, so the row
            // is already stored when any work is enqueued.
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_CONTENT_FINISHED, assetId = contentId))
            scheduleWork()
        }
    }

    fun saveCourseFinished(courseId: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_COURSE_FINISHED, assetId = courseId))
            scheduleWork()
        }
    }

    /**
     * The progress goes into the double column and the cookie string, which may be null, into the
     * string column of the same row.
     */
    fun saveContentAsSeen(contentId: Int, progress: Double, cookieString: String?, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(
                OfflineNetworkCall(
                    method = METHOD_MARK_CONTENT_SEEN,
                    assetId = contentId,
                    doubleParameter = progress,
                    parameters = cookieString
                )
            )
            scheduleWork()
        }
    }

    fun saveContentRating(id: Int, newRating: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_CONTENT_RATING, assetId = id, intParameter = newRating))
            scheduleWork()
        }
    }

    fun saveContentComment(id: Int, comment: String, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_CONTENT_COMMENT, assetId = id, parameters = comment))
            scheduleWork()
        }
    }

    fun saveCertificateCancel(id: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_CANCEL_CERT, assetId = id))
            scheduleWork()
        }
    }

    fun saveTrainingFinished(courseId: Int, nrQuestions: Int, answers: List<QuestionAnswer>, finished: Boolean, isRetry: Boolean) {
        if (!isRetry) {
            val holder = TrainingFinishedHolder(
                nrQuestions = nrQuestions,
                answers = answers,
                finished = finished
            )
            // Gson serializes the question count, answers and finished flag into one JSON string
            // in the parameters column, so reading the row back needs the same
            // TrainingFinishedHolder shape.
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_TRAINING_FINISHED, assetId = courseId, parameters = gson.toJson(holder)))
            scheduleWork()
        }
    }

    fun saveContentTestFinished(contentId: Int, nrQuestions: Int, answers: List<QuestionAnswer>, finished: Boolean, isRetry: Boolean) {
        if (!isRetry) {
            val holder = TrainingFinishedHolder(
                nrQuestions = nrQuestions,
                answers = answers,
                finished = finished
            )
            // Same holder and JSON packing as saveTrainingFinished; only the method constant and
            // the meaning of the asset id differ.
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_CONTENT_TEST_FINISHED, assetId = contentId, parameters = gson.toJson(holder)))
            scheduleWork()
        }
    }

    fun saveCertificateUpload(
        courseId: Int,
        nrQuestions: Int,
        answers: List<QuestionAnswer>,
        certificate: File?,
        refId: String,
        validUntil: Date,
        isRetry: Boolean
    ) {
        if (!isRetry) {
            // Only the file's absolute path is stored, not its contents, so the row refers to the
            // file on disk; a null certificate leaves certificatePath null, and validUntil is
            // written in Gson's date format.
            val holder = CertUploadHolder(
                nrQuestions = nrQuestions,
                answers = answers,
                certificatePath = certificate?.absolutePath,
                refId = refId,
                validUntil = validUntil
            )
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_UPLOAD_CERTIFICATE, assetId = courseId, parameters = gson.toJson(holder)))
            scheduleWork()
        }
    }

    // -------------------- Methods for news handling
    fun saveNewsLoaded(newsId: Int, filesize: Int, isRetry: Boolean) {
        if (!isRetry) {
            // The int parameter column is reused here to carry the file size.
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_NEWS_LOADED, assetId = newsId, intParameter = filesize))
            scheduleWork()
        }
    }

    fun saveNewsSeen(newsId: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_NEWS_SEEN, assetId = newsId))
            scheduleWork()
        }
    }

    // -------------------- Methods for settings handling
    fun saveProfilePicture(filename: String, isRetry: Boolean) {
        if (!isRetry) {
            // -1 stands in for the asset id because a profile picture belongs to no object.
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_PROFILE_PICTURE, assetId = -1, parameters = filename))
            scheduleWork()
        }
    }

    fun saveAddAsFavorite(contentId: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_FAV_ADD, assetId = contentId))
            scheduleWork()
        }
    }

    fun saveRemoveFavorite(contentId: Int, isRetry: Boolean) {
        if (!isRetry) {
            offlineNetworkCallDao.insert(OfflineNetworkCall(method = METHOD_FAV_REMOVE, assetId = contentId))
            scheduleWork()
        }
    }

    /**
     * Because contentId has a default between required parameters, callers that skip it must name
     * comment and isRetry.
     */
    fun saveSendSupportEntry(type: Int, contentId: Int? = null, comment: String, isRetry: Boolean) {
        if (!isRetry) {
            // assetId may be null here, and the support type is carried in the int parameter column.
            offlineNetworkCallDao.insert(
                OfflineNetworkCall(
                    method = METHOD_SEND_SUPPORT_ENTRY,
                    assetId = contentId,
                    parameters = comment,
                    intParameter = type
                )
            )
            scheduleWork()
        }
    }

    /**
     * This schedules a OneTimeWorkRequest to send all of the stored data to the backend.
     */
    private fun scheduleWork() {
        // Runs on the IO dispatcher because get() blocks until WorkManager's future delivers the
        // work list; the save method therefore returns before the check or the enqueue has
        // happened.
        GlobalScope.launch(Dispatchers.IO) {
            val workerList = workManager.getWorkInfosByTag(WORK_MANAGER_TAG).get()
            // Only the last entry's state counts. An empty list, or a last state of SUCCEEDED,
            // FAILED or CANCELLED, leads to a new request. A last state of ENQUEUED, RUNNING or
            // BLOCKED means no new request is made.
            val alreadyRunning = workerList?.isNotEmpty() == true && workerList.last().state.isFinished.not()
            if (!alreadyRunning) {
                // The request waits for any connected network; failures after it starts are
                // retried with the exponential backoff built from BACKOFF_DELAY.
                val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                val workRequest = OneTimeWorkRequest.Builder(TransferOfflineDataWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_DELAY, TimeUnit.SECONDS) // if it fails with connected net
                    .setConstraints(constraints)
                    .addTag(WORK_MANAGER_TAG) // tag so that we can check if it is already running
                    .build()
                workManager.enqueue(workRequest)
            }
        }
    }
}
