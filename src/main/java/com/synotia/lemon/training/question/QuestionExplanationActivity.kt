/*
 * Shows a question's explanation page, which comes as a zip archive. onCreate reads the id, URL,
 * file name and modified time from the intent. A coroutine on the main thread then looks for an
 * extracted folder named after the id and time. Only when that folder is missing does downloadFile
 * fetch the zip and unzipFile extract it, both off the main thread, and then the web view loads
 * index.html from that folder.
 */
package com.synotia.lemon.training.question

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.util.UnZipper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Downloads, extracts and shows a question's explanation content in a web view.
 */
class QuestionExplanationActivity : BaseActivity() {

    private val downloadManager : LemonDownloadManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_explanation)

        // A missing id falls back to -1, which still becomes part of the folder name.
        val id = intent.getIntExtra(ARG_EXPLANATION_QUESTION_ID, -1)
        // A missing URL or file name throws here, so the activity fails in onCreate.
        val explanationURL = intent.getStringExtra(ARG_EXPLANATION_URL) ?: throw IllegalArgumentException("No content url passed!")
        val explanationFileName = intent.getStringExtra(ARG_EXPLANATION_FILE_NAME) ?: throw IllegalArgumentException("No content name passed!")
        val explanationModifiedAt = Date().apply {
            // Without the extra, the time is -1.
            time = intent.getLongExtra(ARG_EXPLANATION_MODIFIED_DATE, -1)
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The Date goes into the name as its toString text, not its millisecond value. The
            // same id with a new modified time therefore gets a new folder.
            val target = File(downloadManager.getExplanationDir(), "${id}_${explanationModifiedAt}_extracted")

            if (!target.exists()) {
                // downloadFile returns null on any failure, so the screen closes in that case.
                val downloadedZipFile: File = downloadFile(explanationFileName, explanationURL) ?: run {
                    finish()
                    return@launch
                }
                val unzipSource = downloadedZipFile.absolutePath
                val unzipTarget = target.absolutePath

                // Extraction runs on IO. The coroutine resumes on the main thread, where the views
                // are touched.
                withContext(Dispatchers.IO) {
                    unzipFile(unzipSource, unzipTarget)
                }
            }

            val loadUrl = loadableUrl(target)
            loadUrl.let { url ->
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                findViewById<WebView>(R.id.webView).apply {
                    // Off by default from Android 11 (target 30) on, which would block the page.
                    settings.allowFileAccess = true
                    loadUrl("file://$url")
                }
            }
        }
    }

    private suspend fun downloadFile(fileName: String, downloadUrl: String): File? {
        return withContext(Dispatchers.IO) {
            try {
                val downloadedZipFile = File(downloadManager.getExplanationDir(), fileName)
                // Canonical paths resolve "..", so a name like "../x.zip" lands outside the
                // directory and fails this check. The exception is caught below, and the method
                // returns null.
                val explanationDirPath = File(downloadManager.getExplanationDir(), "").canonicalPath
                if (!downloadedZipFile.canonicalPath.startsWith(explanationDirPath + File.separator)) {
                    throw IllegalArgumentException("Content file name outside explanation directory: $fileName")
                }

                if (!downloadedZipFile.parentFile.exists())
                    downloadedZipFile.parentFile.mkdirs()

                if (!downloadedZipFile.exists())
                    downloadedZipFile.createNewFile()

                val url = URL(downloadUrl)

                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                try {
                    // The body is copied in 8 KB chunks. At end of stream read returns -1, which
                    // ends the loop.
                    connection.inputStream.use { input: InputStream ->
                        FileOutputStream(downloadedZipFile).use { output ->
                            val buffer = ByteArray(8192)
                            var bytesRead = input.read(buffer)

                            while (bytesRead > 0) {
                                output.write(buffer, 0, bytesRead)
                                bytesRead = input.read(buffer)
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }

                downloadedZipFile
            } catch (e: Exception) {
                // Any exception, including the path check and network errors, is logged and turned
                // into null, which makes onCreate close the screen.
                Timber.e(e)
                null
            }
        }
    }

    private fun loadableUrl(targetDir: File): String {
        // Expects index.html directly in the target folder, where the prefix stripping in
        // unzipFile puts it.
        return targetDir.absolutePath + "/index.html"
    }

    private fun unzipFile(contentZipFile: String, targetDir: String) {
        val zipFile = ZipFile(contentZipFile)

        // Top-level folder containing index.html, stripped while extracting
        var indexPathPrefix = ""
        val zeinträge: Enumeration<out ZipEntry> = zipFile.entries()
        // Only the first entry ending in index.html sets the prefix. "course/index.html" gives
        // "course", "a/b/index.html" gives "a", and a bare "index.html" gives "" because it has no
        // slash.
        loop@while (zeinträge.hasMoreElements()) {
            val zeintrag = zeinträge.nextElement()
            val name = zeintrag.name

            if (name.endsWith("index.html")) {
                indexPathPrefix = name.substringBefore("/", "")
                break@loop
            }
        }
        // The zip is closed before UnZipper opens the same path again.
        zipFile.close()

        val unzipper = UnZipper(contentZipFile, targetDir, indexPathPrefix)
        unzipper.unzip()
    }

}
