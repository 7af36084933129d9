// Stand-in for ExoPlayer 2's old API (com.google.android.exoplayer2), written from the app's callers
// in src/main/java only (media/MediaActivity.kt). Not ExoPlayer's code: a plain player that decodes
// nothing and plays no sound; it keeps the play state and a position that runs on the clock while
// playing, up to the duration read from the file (MediaMetadataRetriever; 0 when unreadable).

package com.google.android.exoplayer2.upstream

import android.net.Uri
import java.io.File
import java.io.IOException

class DataSpec(val uri: Uri)

interface DataSource {
    fun interface Factory { fun createDataSource(): DataSource }

    /** Opens the data at [dataSpec] and returns its length in bytes. */
    @Throws(IOException::class)
    fun open(dataSpec: DataSpec): Long

    /** The uri opened last; null before a successful open and after close. */
    val uri: Uri?

    fun close()
}

/** A local file, given by a file: uri. */
class FileDataSource : DataSource {
    class FileDataSourceException(message: String) : IOException(message)

    override var uri: Uri? = null
        private set

    @Throws(FileDataSourceException::class)
    override fun open(dataSpec: DataSpec): Long {
        val path = dataSpec.uri.path ?: throw FileDataSourceException("No path in ${dataSpec.uri}")
        val file = File(path)
        if (!file.isFile || !file.canRead()) throw FileDataSourceException("Cannot read $file")
        uri = dataSpec.uri
        return file.length()
    }

    override fun close() {
        uri = null
    }
}
