/*
 * Extracts every entry of a zip file on disk into a target directory, optionally removing a
 * leading baseDir prefix from entry names. Construction creates the target directory, then unzip
 * streams the entries one at a time. It makes folders for directory entries and copies file
 * entries through a 1 KB buffer. Entries that resolve outside the target are skipped. Any
 * exception is logged and not rethrown, and the whole target directory is deleted.
 */
package com.synotia.lemon.util

import android.os.Build
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.text.Charsets
import timber.log.Timber

class UnZipper(private val zipFileName: String, private val targetLocation: String, private val baseDir: String?) {
    private lateinit var zipFileStream: InputStream

    init {
        // Runs at construction, so the target directory exists before unzip is called.
        dirChecker("")
    }


    fun unzip() {
        try {
            zipFileStream = FileInputStream(zipFileName)
            // On API 24 and above, entry names are decoded as ISO-8859-1; older versions use
            // ZipInputStream's default of UTF-8.
            val zis: ZipInputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ZipInputStream(zipFileStream, Charsets.ISO_8859_1)
            } else {
                ZipInputStream(zipFileStream)
            }
            var ze: ZipEntry?
            var count: Int
            val buffer = ByteArray(1024)
            try {
            while (true) {
                ze = zis.nextEntry
                if (ze == null) break
                Timber.d("----- Unzipping ${ze.name}  baseDir: $baseDir")
                val strippedFileName = baseDir?.let { ze.name.removePrefix(it) } ?: ze.name

                // For example, entry "data/a/b.txt" with baseDir "data" becomes "/a/b.txt". With
                // baseDir "data/" it becomes "a/b.txt" and then gets the slash prepended, so names
                // join targetLocation without a separator.
                val name = if (strippedFileName.startsWith("/")) strippedFileName else "/$strippedFileName"
                Timber.d("----- stripped: $name")
                if (ze.isDirectory) {
                    dirChecker(name)
                } else {
                    Timber.d("----- targetLocation: $targetLocation, name: $name")
                    // Skip entries whose path would leave the target directory
                    if (!File(targetLocation + name).canonicalPath.startsWith(File(targetLocation).canonicalPath + File.separator)) {
                        Timber.w("----- skipping $name")
                        continue
                    }
                    if (name.contains("/")) {
                        // Parent folder of the entry: "/a/b.txt" gives targetLocation + "/a", and
                        // a top-level "/b.txt" gives targetLocation itself.
                        val dir = targetLocation + name.substringBeforeLast("/")
                        Timber.d("----- dir: $dir")
                        if (!File(dir).exists()) {
                            Timber.d("----- creating $dir")
                            Timber.d("----- done ${File(dir).mkdirs()}")
                        }
                    }
                    val fout = FileOutputStream(targetLocation + name)
                    try {
                    val buffIn = BufferedInputStream(zis)
                    val buffOut = BufferedOutputStream(fout)
                    while (true) {
                        // A read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        count = buffIn.read(buffer, 0, buffer.size)
                        if (count < 0) break
                        buffOut.write(buffer, 0, count)
                    }
                    buffOut.flush()
                    fout.flush()
                    zis.closeEntry()
                    } finally {
                        fout.close()
                    }
                }

            }
            } finally {
                zis.close()
            }
        } catch (e: Exception) {
            Timber.e(e, "----- unzip failed")
            // A partly extracted folder is removed, so it is not taken for a whole one.
            File(targetLocation).deleteRecursively()
        }
    }

    private fun dirChecker(dir: String) {
        val f = File(targetLocation + dir)
        if (!f.isDirectory) {
            f.mkdirs()
        }
    }

}
