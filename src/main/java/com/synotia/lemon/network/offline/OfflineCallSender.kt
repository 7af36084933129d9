/*
 * Replays network calls that were stored in the database while offline. sendAll loads every stored
 * OfflineNetworkCall, picks a sender by the call's method string and rebuilds the arguments from
 * the row's fields: assetId, intParameter, doubleParameter and the parameters string, which is
 * JSON for the holder-based calls. Each sender calls the matching NetworkManager method with a
 * trailing true and deletes the row only when the response reports success. A failed or throwing
 * call keeps its row, so it is retried on a later pass. A flag claimed under a lock lets only one
 * pass run at a time.
 */
package com.synotia.lemon.network.offline

import com.google.gson.Gson
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.ProfileImageAnswer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.persistence.OfflineNetworkCall
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao

import java.io.File

import timber.log.Timber

/**
 * This class is used to send all saved offline calls to the server
 */
class OfflineCallSender(
    private val offlineNetworkCallDao: OfflineNetworkCallDao,
    private val networkManager: NetworkManager,
    private val gson: Gson
) {

    /**
     * Set to true only inside the synchronized tryStartPass and set back to false, without the
     * lock, at the end of sendAll. Volatile makes that unlocked reset visible to the next caller's
     * check.
     */
    @Volatile
    private var mmIsOfflineCallOngoing = false

    /**
     * The check and the set happen under one lock on this, so when two threads call at the same
     * moment exactly one gets true and the other gets false.
     */
    private fun tryStartPass(): Boolean = synchronized(this) {
        if (mmIsOfflineCallOngoing) false else {
            mmIsOfflineCallOngoing = true
            true
        }
    }

    /**
     * A caller that arrives while a pass is running returns at once and does not wait. Rows are
     * handled in the order getAll returns them, and a method string that matches no branch is
     * skipped and its row stays stored.
     */
    fun sendAll() {
        if (tryStartPass()) {
            offlineNetworkCallDao.getAll().forEach {
                // Each row gets its own try, so an exception is caught and the loop goes on to the
                // next row. Such exceptions include a !! on a missing field, a Gson parse error or
                // a network failure. The failing row is not deleted.
                try {
                    when (it.method) {
                        "method_profile_picture" -> sendProfilePicture(it)
                        "method_upload_certificate" -> sendUploadCert(it)
                        "method_training_finished" -> sendTrainingFinished(it)
                        "method_cancel_cert" -> sendCancelCert(it)
                        "method_content_comment" -> sendContentComment(it)
                        "method_content_rating" -> sendContentRating(it)
                        "method_mark_content_seen" -> sendMarkContentSeen(it)
                        "method_content_finished" -> sendContentFinished(it)
                        "method_course_finished" -> sendCourseFinished(it)
                        "method_news_loaded" -> sendNewsLoaded(it)
                        "method_news_seen" -> sendNewsSeen(it)
                        "method_fav_add" -> sendFavAdd(it)
                        "method_fav_remove" -> sendFavRemove(it)
                        "method_send_support_entry" -> sendSupportEntry(it)
                        "method_content_test_finished" -> sendContentTestFinished(
                            it
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions are only logged here and are not passed on to the caller.
                    Timber.e(e)
                }
            }
            // Clearing the flag lets a later sendAll start a new pass over whatever rows are still
            // stored.
            mmIsOfflineCallOngoing = false
        }
    }

    private fun sendProfilePicture(networkCall: OfflineNetworkCall) {
        // The upload may return null, and a null answer counts the same as a failed response.
        val answer: ProfileImageAnswer? =
            networkManager.uploadProfilePicture(networkCall.parameters!!, true)
        val offlineCallWasSuccess = answer != null && answer.isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendUploadCert(networkCall: OfflineNetworkCall) {
        // Here parameters must hold a JSON form of CertUploadHolder, and assetId is required.
        val uploadHolder = gson.fromJson(networkCall.parameters!!, CertUploadHolder::class.java)
        // When no certificate path was stored, file stays null and the upload is sent without a
        // file.
        val file =
            uploadHolder.certificatePath?.let {
                File(it)
            }
        val offlineCallWasSuccess =
            networkManager.uploadCertificate(
                networkCall.assetId!!,
                uploadHolder.nrQuestions,
                uploadHolder.answers,
                file,
                uploadHolder.refId,
                uploadHolder.validUntil,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendTrainingFinished(networkCall: OfflineNetworkCall) {
        // The stored JSON is read as a TrainingFinishedHolder, which supplies the question count,
        // the answers and the finished value.
        val holder =
            gson.fromJson(networkCall.parameters!!, TrainingFinishedHolder::class.java)
        val offlineCallWasSuccess =
            networkManager.trainingFinish(
                networkCall.assetId!!,
                holder.nrQuestions,
                holder.answers,
                holder.finished,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentTestFinished(networkCall: OfflineNetworkCall) {
        // Content test results use the same holder as finished trainings.
        val holder =
            gson.fromJson(networkCall.parameters!!, TrainingFinishedHolder::class.java)
        val offlineCallWasSuccess =
            networkManager.contentTestFinish(
                networkCall.assetId!!,
                holder.nrQuestions,
                holder.answers,
                holder.finished,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendCancelCert(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.cancelCertificate(networkCall.assetId!!, true).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentComment(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.sendComment(
                networkCall.assetId!!,
                networkCall.parameters!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentRating(networkCall: OfflineNetworkCall) {
        // The rating value comes from intParameter, and the call throws if that field is null.
        val offlineCallWasSuccess =
            networkManager.sendRating(
                networkCall.assetId!!,
                networkCall.intParameter!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendMarkContentSeen(networkCall: OfflineNetworkCall) {
        // A missing doubleParameter becomes 0.0, and parameters is passed on even when it is null,
        // so only assetId is required here.
        val offlineCallWasSuccess =
            networkManager.markContentAsSeen(
                networkCall.assetId!!,
                networkCall.doubleParameter ?: 0.0,
                networkCall.parameters,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendContentFinished(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.markContentAsFinished(
                networkCall.assetId!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendCourseFinished(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.markCourseAsFinished(
                networkCall.assetId!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendNewsLoaded(networkCall: OfflineNetworkCall) {
        // Both assetId and intParameter must be set, or the !! throws and the row is kept.
        val offlineCallWasSuccess =
            networkManager.markNewsAsLoaded(
                networkCall.assetId!!,
                networkCall.intParameter!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendNewsSeen(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.markNewsAsSeen(networkCall.assetId!!, true).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendFavAdd(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.addContentAsFavorite(networkCall.assetId!!, true).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendFavRemove(networkCall: OfflineNetworkCall) {
        val offlineCallWasSuccess =
            networkManager.removeContentAsFavorite(networkCall.assetId!!, true).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }

    private fun sendSupportEntry(networkCall: OfflineNetworkCall) {
        // Unlike the other senders, assetId may be null here, while intParameter and parameters
        // are required.
        val offlineCallWasSuccess =
            networkManager.sendSupportEntry(
                networkCall.intParameter!!,
                networkCall.assetId,
                networkCall.parameters!!,
                true
            ).isSuccessful()
        if (offlineCallWasSuccess) {
            deleteOfflineCall(networkCall)
        }
    }


    /**
     * Called only after a call succeeds, so each row is removed exactly when the server has
     * accepted it.
     */
    private fun deleteOfflineCall(networkCall: OfflineNetworkCall) {
        offlineNetworkCallDao.delete(networkCall)
    }
}
