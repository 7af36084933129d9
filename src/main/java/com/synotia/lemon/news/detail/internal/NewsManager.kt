/*
 * Turns a news record into a locally viewable HTML page. If the extracted folder for the record's
 * id and last-modified date is missing, the zip is downloaded and unpacked, and getOrDownload
 * calls itself again once the download callback has run. On a pass that finds the folder, the
 * placeholders in index.html are replaced with anchor links to content or courses, and the page
 * path is handed to the callback on the main dispatcher. Load and seen status are then reported to
 * the network manager and recorded locally.
 */
package com.synotia.lemon.news.detail.internal

import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.NewsSeen
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.util.UnZipper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Date
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class NewsManager(private val newsDao: NewsDao,
                  private val downloadManager: LemonDownloadManager,
                  private val newsSeenDao: NewsSeenDao,
                  private val networkManager: NetworkManager,
                  private val contentRepository: ContentRepository) {

    /**
     * The name ties the folder to both id and date, e.g. id 7 with lastModifiedDate 1700 gives
     * "7_1700_extracted", so a changed date misses the old folder and forces a new download.
     */
    private fun extractedFile(news : News) : File {
        return File(downloadManager.getNewsDir(), news.id.toString() + "_" + news.lastModifiedDate + "_extracted")
    }

    fun isNewsDownloaded(news : News) : Boolean {
        // A null listing counts as empty, giving false; the prefix check ignores the date, so an
        // outdated archive or folder still counts as downloaded.
        for (file in downloadManager.getNewsDir().listFiles() ?: emptyArray()) {
            // Any file starting with the news id belongs to this news
            if(file.name.startsWith(news.id.toString()+"_")) {
                return true
            }
        }
        return false
    }

    fun isNewsUpToDate(news : News) : Boolean {
        if(!isNewsDownloaded(news)) {
            return false
        }
        // There is a News File. If extracted File exists, everything is OK.
        return extractedFile(news).exists()
    }

    suspend fun getOrDownload(newsId : Int, onExtractedFilePathLoaded : (String?) -> Unit) {
        val news = withContext(Dispatchers.IO) {
            newsDao.get(newsId)
        }
        // Without a URL or date there is nothing to download and no folder name to build, so the
        // caller gets null.
        if(news == null || news.contentUrl == null || news.lastModifiedDate == null) {
            // News not available or no file attached
            onExtractedFilePathLoaded(null)
            return
        }
        val extractedFile = extractedFile(news)
        if(!extractedFile.exists()) {
            // File not downloaded
            downloadManager.downloadFile(
                fileUrl = news.contentUrl!!,
                fileName = news.id.toString(),
                directory = downloadManager.getNewsDir(),
                onResult = { file ->
                    unzipFile(file.absolutePath, extractedFile.absolutePath)
                    GlobalScope.launch(Dispatchers.Main) {
                        getOrDownload(newsId, onExtractedFilePathLoaded)
                    }
                },
                onError = { onExtractedFilePathLoaded(null) },
                onNotEnoughSpace = { onExtractedFilePathLoaded(null) },
                onProgress = { _, _ -> })
            // After a successful download the callback is called by the repeated call; a failed
            // download reports null.
            return
        }
        // The rewrite runs on every pass; replaced placeholders are no longer in the file, so
        // later passes leave it unchanged.
        val finalFile = searchAndReplacePlaceHolder(extractedFile)

        val finalFileUrl = loadableUrl(finalFile)
        // The path is delivered before the status reporting below, so displaying the page does not
        // wait on it.
        withContext(Dispatchers.Main) {
            onExtractedFilePathLoaded(finalFileUrl)
        }

        withContext(Dispatchers.IO) {
            networkManager.markNewsAsLoaded(news.id, news.fileSize ?: 0)
            // Only the first view is reported as seen; on later views the old row is deleted and
            // reinserted, refreshing its date to now.
            if(newsSeenDao.get(news.id) == null) {
                networkManager.markNewsAsSeen(news.id)
            }
            else {
                newsSeenDao.delete(news.id)
            }
            newsSeenDao.insert(NewsSeen(news.id, Date()))
        }

    }

    private fun unzipFile(contentZipFile: String, targetDir: String) {
        var parentFile = ""
        val zipFile = ZipFile(contentZipFile)
        val entries: Enumeration<*> = zipFile.entries()
        while (entries.hasMoreElements()) {
            val ze = entries.nextElement() as ZipEntry
            // Finds the folder holding the first index.html, e.g. "pkg/index.html" yields "pkg"; a
            // root-level "index.html" has no "/" and yields "".
            if (ze.name.endsWith("index.html")) {
                parentFile = ze.name.substringBefore("/", "")
                break
            }
        }
        // The archive is closed before UnZipper opens it again.
        zipFile.close()
        val unZipper = UnZipper(contentZipFile, targetDir,
            parentFile)
        unZipper.unzip()
    }


    /**
     * Accepts a file, appending /index.html and returning the result as a string
     */
    private fun loadableUrl(file : File) : String {
        return file.absolutePath + "/index.html"
    }

    private suspend fun searchAndReplacePlaceHolder(file : File) : File {
        withContext(Dispatchers.IO) {
            val indexFile = File(loadableUrl(file))
            val stringBuffer = StringBuffer()
            // Lines are re-joined with "\n", so line endings are normalised and a trailing newline
            // is added.
            val bufferedReader = BufferedReader(FileReader(indexFile))
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                stringBuffer.append(line).append("\n")
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            val text = stringBuffer.toString()

            val newText = checkForLinks(text)

            // The page is overwritten in place, so the returned File still points to the same
            // folder.
            val fileWriter = FileWriter(indexFile)
            BufferedWriter(fileWriter).use { bufferedWriter ->
                bufferedWriter.write(newText)
                bufferedWriter.flush()
            }

        }
        return file
    }



    /**
     * Each call replaces every copy of the first complete content placeholder and recurses; course
     * placeholders are handled only after no content placeholder is left.
     */
    private suspend fun checkForLinks(originalText: String): String {
        val linkFoundInContent = originalText.indexOf("[lemon_content:")
        // An opening tag with no later ']' is left untouched, which ends the recursion.
        if (linkFoundInContent != -1 && originalText.indexOf(']', linkFoundInContent) != -1) {
            val linkInText = originalText.substring(linkFoundInContent, originalText.indexOf(']', linkFoundInContent) + 1)
            val newLinkText = replacePlaceholder(linkInText)
            return checkForLinks(originalText.replace(linkInText, newLinkText, false))
        }
        val linkFoundInCourse = originalText.indexOf("[lemon_course:")
        if (linkFoundInCourse != -1 && originalText.indexOf(']', linkFoundInCourse) != -1) {
            val linkInText = originalText.substring(linkFoundInCourse, originalText.indexOf(']', linkFoundInCourse) + 1)
            val newLinkText = replacePlaceholder(linkInText)
            return checkForLinks(originalText.replace(linkInText, newLinkText, false))
        }
        return originalText
    }

    private suspend fun replacePlaceholder(text: String): String {
        val placeholder = "Parsing Error"
        try {
            return if (text.contains("[lemon_content:")) {
                // E.g. "[lemon_content:12]" becomes "12" and then 12; a non-numeric id throws and
                // ends up as "Parsing Error" below.
                val id = text.replace("[lemon_content:", "").replace("]", "").toInt()
                val schemeUrl = "lemon://show_content?id=$id"
                val name = withContext(Dispatchers.IO) {
                    val asset = contentRepository.assetById(id)
                    // An unknown id still yields a working link, with "Parsing Error" as its text.
                    if (asset == null) placeholder else "${asset.contentTitle} - ${asset.contentInfo}"
                }
                replacePlaceholder(name, schemeUrl)
            } else if (text.contains("[lemon_course:")) {
                val id = text.replace("[lemon_course:", "").replace("]", "").toInt()
                val schemeUrl = "lemon://show_course?id=$id"
                val name = withContext(Dispatchers.IO) {
                    val course = contentRepository.courseById(id)
                    if (course == null) placeholder else "${course.contentTitle} - ${course.contentInfo}"
                }
                replacePlaceholder(name, schemeUrl)
            } else {
                placeholder
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return placeholder
        }

    }

    private fun replacePlaceholder(linkTitle : String, schemeUrl: String): String {
        return "<a href=\"$schemeUrl\">$linkTitle</a>"
    }

}
