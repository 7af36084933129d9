/*
 * Manages web-based training packages unpacked under a "wbt" folder in the download directory, one
 * folder per version named "<contentId>_<lastMd millis>". extractWBT unzips a package and then
 * getWBTPath finds its launch file; getWBTDirectory, which several public methods call, also
 * deletes other versions of the same content id. The two mutable fields hold the results of
 * recursive file searches and are read later, so patchIndexFile works on the path from the most
 * recent getWBTPath call. The patch methods overwrite scripts inside a package with bundled asset
 * copies, after escaped cookie and bookmark values are put in place of placeholders.
 */
package com.synotia.lemon.wbt.internal

import com.synotia.lemon.app.ApplicationBase
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.util.UnZipper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class WBTManager(
    private val downloadManager: LemonDownloadManager
) {
    /**
     * Shallowest matching launch file found by initIndexFilePath; getWBTPath resets it and
     * patchIndexFile reads it.
     */
    private var mmIndexFilePath: String? = null
    /**
     * Set by initLmsPath; when several files match, the last one visited wins.
     */
    private var mmLmsPath: String? = null

    /**
     * Returns the absolute path of the launch file, or null. It first looks for index.html
     * anywhere under the package root, and only if none exists asks tincan.xml for the launch file
     * name.
     */
    fun getWBTPath(contentId: Int, lastMd: Date): String? {
        return getWBTDirectory(contentId, lastMd)?.let { rootDir ->
            mmIndexFilePath = null
            initIndexFilePath(rootDir, "index.html")
            if (mmIndexFilePath == null) {
                // For example, a tincan launch of "story.html" triggers a second search for
                // story.html.
                initIndexFilePath(rootDir, getIndexFileName(rootDir))
            }
            mmIndexFilePath
        }
    }

    private fun getWBTDirectory(contentId: Int, lastMd: Date): File? {
        val tmpDir = File(downloadManager.getDownloadDir(), "wbt")
        // list returns null when the wbt folder does not exist yet, which the next line turns into
        // an empty array.
        val fileNamesArr = tmpDir.list { _, name ->
            name.startsWith(contentId.toString() + "_")
        }
        val fileNames = fileNamesArr ?: arrayOf()
        // The trailing underscore keeps ids apart: content 4 lists only names starting "4_", so
        // "42_1000" is neither matched nor deleted.
        val name = contentId.toString() + "_" + lastMd.time

        // clean up old files
        for(fileName in fileNames) {
            // Every other version of this content id is deleted, so only the folder for the
            // requested lastMd survives.
            if (fileName != name) {
                val f = File(tmpDir, fileName)
                f.deleteRecursively()
            }
        }

        // fileNames was listed before the deletions, so this checks whether the requested version
        // was already extracted.
        if(fileNames.contains(name)) {
            val rootDir = File(tmpDir, name)
            // A folder holding tincan.xml is preferred as the root over one holding only
            // index.html.
            getRootDirectory(rootDir, "tincan.xml")?.let { return@getWBTDirectory it}
            getRootDirectory(rootDir, "index.html")?.let { return@getWBTDirectory it}
        }
        return null
    }

    /**
     * Depth-first search for the directory that directly contains fileName. A direct match stops
     * the descent, and among subdirectories the last match in listFiles order overwrites earlier
     * ones.
     */
    private fun getRootDirectory(dir: File, fileName: String): File? {
        var rootDir: File? = null
        if(dir.isDirectory) {
            val subFiles = dir.listFiles() ?: arrayOf()
            for (subFile in subFiles) {
                if(!subFile.isDirectory) {
                    if(subFile.name == fileName) {
                        rootDir = dir
                    }
                }
            }
            if (rootDir == null) {
                for (subFile in subFiles) {
                    if (subFile.isDirectory) {
                        getRootDirectory(subFile, fileName)?.let { rootDir = it }
                    }
                }
            }
        }
        return rootDir
    }

    /**
     * Takes the text of the launch element from tincan.xml in dir, or falls back to index.html.
     */
    private fun getIndexFileName(dir: File): String {
        val tincanFile = File(dir, "tincan.xml")
        val tincanExists = tincanFile.exists()
        var indexName = "index.html"

        if(tincanExists) {
            val sb = StringBuilder()
            try {
                val br = BufferedReader(
                    FileReader(tincanFile)
                )
                br.use {
                    do {
                        val line = br.readLine() ?: break
                        sb.append(line)
                        sb.append("\n")
                    } while (true)
                }
            } catch (e: IOException) {
                Timber.e(e)
            }

            // For <launch lang="und">story.html</launch>, splitting on "<launch", then
            // "</launch>", then ">" leaves "story.html". A missing tag makes an index go out of
            // range and selects the fallback.
            indexName = try {
                (sb.split("<launch")[1].split("</launch>")[0].split(">")[1])
            } catch(e: Exception) {
                "index.html"
            }
        }
        return indexName
    }

    /**
     * Unzip runs on the IO dispatcher and any exception is swallowed, so a failed extraction shows
     * up only as a null result from getWBTPath.
     */
    suspend fun extractWBT(contentFile: File, contentId: Int, lastMd: Date): String? {
        val tmpDir = File(downloadManager.getDownloadDir(), "wbt")
        val targetDir = contentId.toString() + "_" + lastMd.time
        withContext(Dispatchers.IO) {
            try {
                UnZipper(
                    contentFile.absolutePath, File(tmpDir, targetDir).absolutePath,
                    contentFile.absolutePath
                ).unzip()
            } catch (e: Exception) {
                // do nothing
            }
        }
        return getWBTPath(contentId, lastMd)
    }

    /**
     * Walks the tree and keeps the regular file whose absolute path ends in "/filename" and has
     * the fewest '/' characters. For example, root/index.html beats root/a/index.html. On a tie
     * the first file found is kept, because the comparison is strict.
     */
    private fun initIndexFilePath(file: File, filename: String) {
        if (file.isDirectory) {
            val children = file.listFiles()
            children?.let {
                for (child in children) {
                    initIndexFilePath(child, filename)
                }
            }
        } else {
            val current = mmIndexFilePath
            if(file.absolutePath.endsWith("/$filename") &&
                (current == null || file.absolutePath.count { it == '/' } < current.count { it == '/' })) {
                mmIndexFilePath = file.absolutePath
            }
        }
    }

    /**
     * Unlike getWBTDirectory, this deletes nothing and does no root search: it scans the whole
     * version folder for lms.js.
     */
    fun getLmsPath(contentId: Int, lastMd: Date): String? {
        val tmpDir = File(downloadManager.getDownloadDir(), "wbt")
        val fileNamesArr = tmpDir.list { _, name ->
            name.startsWith(contentId.toString() + "_")
        }
        val fileNames = fileNamesArr ?: arrayOf()
        val name = contentId.toString() + "_" + lastMd.time

        if(fileNames.contains(name)) {
            val rootDir = File(tmpDir, name)
            mmLmsPath = null
            initLmsPath(rootDir)
            return mmLmsPath
        }
        return null
    }

    /**
     * Reads the whole file and checks it for the fixed marker text. A read error is logged, and
     * the check then runs on whatever was read, which may be nothing, giving false.
     */
    fun isStoryline360WBT(indexPath: String): Boolean {
        val sb = StringBuilder()
        try {
            val br = BufferedReader(
                FileReader(File(indexPath))
            )
            br.use {
                var line: String?
                do {
                    line = br.readLine()
                    if (line != null) {
                        sb.append(line)
                        sb.append('\n')
                    }
                } while (line != null)
            }
        } catch (e: IOException) {
            Timber.e(e)
        }

        return sb.toString().contains("Storyline 360")
    }

    @Throws(IOException::class)
    fun patchStorylineUserJs(contentId: Int, lastMd: Date, cookie: String, bookmark: String) {
        getWBTDirectory(contentId, lastMd)?.let { wbtDir ->
            val userJsFile = File(wbtDir, "story_content/user.js")
            if(!userJsFile.exists()) {
                return
            }
            val inputStream = ApplicationBase.getRes().assets.open("user.js")

            try {
                val bis = BufferedInputStream(inputStream)
                var result = String(bis.readBytes(), StandardCharsets.UTF_8)
                // an empty value replaces the quoted placeholder, otherwise only the placeholder itself
                result = if(cookie.isEmpty()) result.replace("'[lemon_cookie_value]'", cookie)
                         else result.replace("[lemon_cookie_value]", escapeJsString(cookie))
                result = if(bookmark.isEmpty()) result.replace("'[lemon_bookmark_value]'", bookmark)
                         else result.replace("[lemon_bookmark_value]", escapeJsString(bookmark))
                val bos = BufferedOutputStream(
                    FileOutputStream(userJsFile)
                )
                bos.use { it.write(result.toByteArray(StandardCharsets.UTF_8)) }
                bis.close()
            } catch (e: Exception) {
                Timber.e(e, "----- failed: ${e.message}")
            } finally {
                inputStream.close()
            }
        }
    }

    /**
     * Reports whether the package's bootstrapper script exists. This is false when the version
     * folder is missing, and the lookup deletes other versions as getWBTDirectory does.
     */
    fun bootstrapJsExists(contentId: Int, lastMd: Date): Boolean {
        return getWBTDirectory(contentId, lastMd)?.let { wbtDir ->
            val bootstrapJsFile = File(wbtDir, "html5/lib/scripts/bootstrapper.min.js")
            bootstrapJsFile.exists()
        } ?: false
    }

    @Throws(IOException::class)
    fun patchStorylineBootstrapJs(contentId: Int, lastMd: Date, cookie: String) {
        getWBTDirectory(contentId, lastMd)?.let { wbtDir ->
            val bootstrapJsFile = File(wbtDir, "html5/lib/scripts/bootstrapper.min.js")
            if(!bootstrapJsFile.exists()) {
                return
            }
            val inputStream = ApplicationBase.getRes().assets.open("bootstrapper.min.js")

            try {
                val bis = BufferedInputStream(inputStream)
                var result = String(bis.readBytes(), StandardCharsets.UTF_8)

                val toReplace1 = "n=window.localStorage.setItem(t,e)"
                val replacement1 = "console.log('CHECK');window.wbtprogress=e;getState();"
                // replace changes every occurrence; if the pattern is absent, the asset is written
                // unchanged.
                result = result.replace(toReplace1, replacement1)

                val toReplace2 = "n=window.localStorage.getItem(t);"
                // An empty cookie gives n=null, the same value a localStorage read returns for a
                // missing key.
                val replacement2 = if(cookie.isEmpty()) "n=null; window.wbtprogress=n;"
                                   else "n='${escapeJsString(cookie)}'; window.wbtprogress=n;"
                result = result.replace(toReplace2, replacement2)

                val bos = BufferedOutputStream(
                    FileOutputStream(bootstrapJsFile)
                )
                bos.use { it.write(result.toByteArray(StandardCharsets.UTF_8)) }
                bis.close()
            } catch (e: Exception) {
                Timber.e(e, "----- failed: ${e.message}")
            } finally {
                inputStream.close()
            }
        }
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<' -> sb.append("\\u003C")
                '>' -> sb.append("\\u003E")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> if (c < ' ') sb.append(String.format("\\u%04X", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }

    private fun initLmsPath(file: File) {
        if (file.isDirectory) {
            val children = file.listFiles()
            children?.let {
                for (child in children) {
                    initLmsPath(child)
                }
            }
        } else {
            // The match uses contains, not endsWith, so any path containing lib/lms.js qualifies,
            // and the last one visited is kept.
            if(file.absolutePath.contains("lib/lms.js")) {
                mmLmsPath = file.absolutePath
            }
        }
    }

    /**
     * filename is the path of the package's lms.js, as returned by getLmsPath. It is overwritten
     * with the asset chosen by getLmsFileInput after placeholder substitution. Unlike the
     * Storyline patches, an empty value replaces only the placeholder and leaves any quotes around
     * it.
     */
    fun patchLms(filename: String, cookie: String, bookmark: String) {
        try {
            val inputStream = BufferedInputStream(getLmsFileInput(filename))
            // use closes the buffered stream, which also closes the asset stream it wraps.
            var result = inputStream.use { String(it.readBytes(), StandardCharsets.UTF_8) }
            result = result.replace("[lemon_cookie_value]", escapeJsString(cookie))
            result = result.replace("[lemon_bookmark_value]", escapeJsString(bookmark))
            val bos = BufferedOutputStream(
                FileOutputStream(File(filename))
            )
            bos.use { it.write(result.toByteArray(StandardCharsets.UTF_8)) }
        } catch (e: Exception) {
            Timber.e(e, "----- failed: ${e.message}")
        }
    }

    @Throws(IOException::class)
    private fun getLmsFileInput(filename: String): InputStream {
        val sb = StringBuilder()
        try {
            val br = BufferedReader(
                FileReader(File(filename))
            )
            br.use {
                var line: String?
                do {
                    line = br.readLine()
                    if (line != null) {
                        sb.append(line)
                        sb.append('\n')
                    }
                } while (line != null)
            }
        } catch (e: IOException) {
            Timber.e(e)
        }

        if(sb.toString().contains("http://adlnet.gov/expapi/activities/course")) {
            patchIndexFile()
            return ApplicationBase.getRes().assets.open("lmsV2.js")
        }
        return ApplicationBase.getRes().assets.open("lms.js")
    }

    /**
     * Adds the main.bundle.js script tag before </body> in the file recorded by the last
     * getWBTPath call. The contains check keeps repeated calls from adding it twice.
     */
    private fun patchIndexFile() {
        try {
            val mainBundleJs = "<script src=\"lib/main.bundle.js\"></script>"
            val indexFile = File(mmIndexFilePath ?: "")
            val sb = StringBuilder()

            val br = BufferedReader(FileReader(indexFile))
            br.use {
                do {
                    val line = br.readLine() ?: break
                    sb.append(line)
                    sb.append('\n')
                } while (true)
            }
            var fileText = sb.toString()
            // check if contains main.bundle.js
            if (!fileText.contains(mainBundleJs)) {
                // replace acts on every "</body>" occurrence, so a file with several gets the tag
                // before each one.
                fileText = fileText.replace("</body>", "$mainBundleJs</body>")
                // Both the reader and this writer use the platform default charset, so the text is
                // written back in the encoding it was read with.
                val writer = OutputStreamWriter(FileOutputStream(indexFile))
                writer.use { it.write(fileText) }
            }

        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
