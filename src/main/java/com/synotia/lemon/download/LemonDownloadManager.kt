/*
 * Downloads remote files into folders under the app's private files directory and reports results
 * through callbacks posted to the main thread. Each download is a Retrofit call whose body is
 * copied to disk on a new background thread. While the copy runs, a marker file named after the
 * target exists beside it, and getDownloadedFile treats a leftover marker as an unfinished
 * download. One cancel flag is shared by all downloads from this instance: cancelDownloadIfRunning
 * sets it, downloadFile clears it, and saveFile checks it between chunk reads.
 */
package com.synotia.lemon.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LemonDownloadManager(private val lemonApi: LemonApi,
                           private val lemonNoCookieApi: LemonNoCookieApi,
                           private val context: Context,
                           private val contentManager: LemonContentManager) {

    /**
     * Written from the caller's thread and read on the worker thread; after a cancel, saveFile
     * resets it to false.
     */
    private var mmShouldCancelDownload = false
    /**
     * Download callbacks are posted through this handler, so callers receive them on the main
     * thread rather than on the network or worker thread.
     */
    internal val mmHandler = Handler(Looper.getMainLooper())
    private val inProgressSuffix = "_download_in_progress"


    /**
     * Creates the folder on first use and ignores the result of mkdirs; the other directory
     * getters below follow the same pattern.
     */
    fun getDownloadDir(): File {
        val file = File(context.filesDir, "download")
        if (!file.exists()) file.mkdirs()

        return file
    }

    fun getMandantDir(): File {
        val file = File(context.filesDir, "mandant")
        if (!file.exists()) file.mkdirs()

        return file
    }

    fun getCertificateDir(): File {
        val file = File(context.filesDir, "certificate")
        if (!file.exists()) file.mkdirs()

        return file
    }

    fun getNewsDir(): File {
        val file = File(context.filesDir, "news")
        if (!file.exists()) file.mkdirs()

        return file
    }

    fun getExplanationDir(): File {
        val file = File(context.filesDir, "explanation")
        if (!file.exists()) file.mkdirs()

        return file
    }

    /**
     * A cached file is returned at once on the caller's thread unless forceDownload is set. A
     * missing URL or file name calls onError(null) directly. Passing the asset makes saveFile
     * record it with contentManager.saveDownload on success.
     */
    fun getContentOrDownload(asset: Asset, forceDownload: Boolean, onResult: (File) -> Unit, onError: (Exception?) -> Unit, onNotEnoughSpace: () -> Unit, onProgress: (Long, Long) -> Unit) {
        val url = asset.contentUrl
        val fileName = asset.contentFileName

        if (url != null && fileName != null) {
            if (!forceDownload) {
                val downloadedFile = getDownloadedFile(fileName)
                if (downloadedFile != null) {
                    onResult(downloadedFile)
                    return
                }
            }
            // A null fileSize becomes 0, so the free-space check passes whenever any space is free
            // and progress totals are 0.
            downloadFile(asset, fileName, url, asset.fileSize?.toLong() ?: 0, getDownloadDir(), null, onResult, onError, onNotEnoughSpace, onProgress)
        } else onError(null)
    }


    /**
     * Returns null if the folder can't be listed or no name matches exactly.
     */
    fun getDownloadedFile(fileName: String): File? {
        var downloadInProgress = false

        // a leftover marker file means an earlier download did not finish
        getDownloadDir().listFiles()?.forEach { file ->
            if (file.name == fileName + inProgressSuffix) downloadInProgress = true
        }

        // Deleting both means an interrupted download looks like no download, so callers fetch it
        // again.
        if (downloadInProgress) {
            removeDownload(fileName)
            removeDownload(fileName + inProgressSuffix)
        }

        getDownloadDir().listFiles()?.forEach { file ->
            if (fileName == file.name) return file
        }

        return null
    }

    /**
     * Only sets the flag; a running saveFile notices it before its next read. With nothing
     * running, the flag stays set until the next downloadFile clears it.
     */
    fun cancelDownloadIfRunning() {
        mmShouldCancelDownload = true
    }

    /**
     * Always targets getDownloadDir; a name that resolves outside it, such as "../x", is left
     * alone.
     */
    fun removeDownload(fileName: String) {
        val directory = getDownloadDir()
        val file = File(directory, fileName)
        if (file.exists() && isInsideDirectory(directory, file)) file.delete()
    }

    /**
     * The separator is appended so a sibling such as "download2/x" doesn't match "download", and
     * the folder itself fails. Canonical paths resolve ".." and symlinks; an IOException counts as
     * outside.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        return try {
            val basePath = directory.canonicalPath
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns at once; results arrive later through the callbacks. With asset null, no download
     * record is saved.
     */
    fun downloadFile(
            asset: Asset? = null,
            fileName: String,
            fileUrl: String,
            fileSize: Long = 0,
            directory: File,
            cookie: String? = null,
            onResult: (File) -> Unit = {},
            onError: (Exception?) -> Unit = {},
            onNotEnoughSpace: () -> Unit = {},
            onProgress: (Long, Long) -> Unit = { _, _ -> }
    ) {
        // A non-null cookie routes the request through lemonNoCookieApi and passes the cookie
        // explicitly.
        // A cancel pressed after the previous download ended must not stop this one.
        mmShouldCancelDownload = false
        val contentCall = if (cookie == null) lemonApi.downloadFile(fileUrl) else lemonNoCookieApi.downloadFile(fileUrl, cookie)

        contentCall.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val body = response.body()

                // Retrofit gives a null body for non-2xx responses, so HTTP errors also end here
                // as onError(null).
                if (body == null) {
                    mmHandler.post {
                        onError(null)
                    }
                    return
                }

                // Strictly greater: fileSize 1000 with freeSpace 1000 leads to onNotEnoughSpace.
                // Only the declared size is checked, not the body length.
                if (directory.freeSpace > fileSize) {
                    // Retrofit on Android calls onResponse on the main thread, so the blocking
                    // copy runs on its own thread.
                    object : Thread() {
                        override fun run() {
                            saveFile(asset, fileName, body, fileSize, directory, onResult, onError, onProgress)
                        }
                    }.start()
                } else {
                    mmHandler.post {
                        onNotEnoughSpace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                mmHandler.post { onError(Exception(t)) }
            }
        })
    }

    internal fun saveFile(asset: Asset?, fileName: String, body: ResponseBody, fileSize: Long, directory: File, onResult: (File) -> Unit, onError: (Exception?) -> Unit, onProgress: (Long, Long) -> Unit) {

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        // marker file that exists only while the download is running
        val suffixFile = File(directory, fileName + inProgressSuffix)
        val file = File(directory, fileName)

        try {
            // Both paths are checked before anything is created, so a name like "../x" creates no
            // file.
            if (!isInsideDirectory(directory, file) || !isInsideDirectory(directory, suffixFile)) {
                throw IOException("Invalid file name: $fileName")
            }
            suffixFile.createNewFile()
            if (!directory.exists()) directory.mkdirs()
        } catch (e: Exception) {
            mmHandler.post {
                onError(e)
            }
            return
        }

        try {
            val fileReader = ByteArray(4096)
            var fileSizeDownloaded = 0L

            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            while (true) {

                // The partial file is removed through removeDownload, but the marker stays until
                // getDownloadedFile clears both.
                if (mmShouldCancelDownload) {
                    mmHandler.post {
                        onError(null)
                    }

                    outputStream.flush()
                    removeDownload(fileName)
                    mmShouldCancelDownload = false

                    // Returning here still runs the finally block, which closes both streams.
                    return
                }

                val read = inputStream?.read(fileReader) ?: -1

                if (read == -1) {
                    break
                }

                outputStream?.write(fileReader, 0, read)
                fileSizeDownloaded += read.toLong()
                // The lambda captures the variable itself, so a callback that runs later may
                // report a larger count than when it was posted.
                mmHandler.post {
                    onProgress(fileSizeDownloaded, fileSize)
                }
            }

            outputStream?.flush()

            // The marker is deleted only after the flush, so a crash during the write still leaves
            // it behind.
            suffixFile.delete()
            mmHandler.post {
                // The asset is recorded before onResult runs, both on the main thread.
                if (asset != null) contentManager.saveDownload(asset)

                onResult(file)
            }

        } catch (e: Exception) {
            mmHandler.post {
                onError(e)
            }
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: Exception) {
                // This can run after onResult or onError was already posted, so a caller may
                // receive two callbacks.
                mmHandler.post {
                    onError(e)
                }
            }
        }
    }

    /**
     * If the URL or file name is null, nothing happens and no callback fires. Lack of space is
     * reported as onError(null), and no cookie or asset is passed.
     */
    fun downloadCertificate(certificate: Certificate, onResult: (File) -> Unit, onError: (Exception?) -> Unit, onProgress: (Long, Long) -> Unit) {

        certificate.certificatePdfUrl?.let { url ->
            certificate.pdfFilename?.let { fileName ->
                downloadFile(fileName = fileName, fileUrl = url, directory = getCertificateDir(), onResult = onResult, onError = onError, onNotEnoughSpace = { onError(null) }, onProgress = onProgress)
            }
        }
    }


}
