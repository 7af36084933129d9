/*
 * Acts as the WorkManager job that replays stored offline calls through OfflineCallSender.sendAll.
 * A normal return reports success, and any exception is logged and reported as retry. WorkManager
 * then reruns the job after the backoff set on the request.
 */
package com.synotia.lemon.network.offline

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.synotia.lemon.login.LoginManager
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import timber.log.Timber

/**
 * This is the WorkManager implementation which is responsible to execute the already stored calls to the backend.
 */
class TransferOfflineDataWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams), KoinComponent {

    /**
     * Resolved lazily through Koin, since WorkManager creates the worker with only a context and
     * its parameters.
     */
    private val offlineCallSender: OfflineCallSender by inject()
    private val loginManager: LoginManager by inject()

    override fun doWork(): Result {
        return try {
            Timber.d("----- starting to send buffered calls ...")
            offlineCallSender.sendAll()
            Timber.d("----- done")
            Result.success()
        } catch (e: Exception) {
            Timber.d("----- failed -> retry")
            Timber.e(e)
            Result.retry()
        }
    }
}
