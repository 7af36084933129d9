// Stand-in for ExoPlayer 2's old API (com.google.android.exoplayer2), written from the app's callers
// in src/main/java only (media/MediaActivity.kt). Not ExoPlayer's code: a plain player that decodes
// nothing and plays no sound; it keeps the play state and a position that runs on the clock while
// playing, up to the duration read from the file (MediaMetadataRetriever; 0 when unreadable).

package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSpec

interface ExoPlayer {
    /** Opens the source and reads its duration. */
    fun prepare(mediaSource: ExtractorMediaSource)
    fun seekTo(windowIndex: Int, positionMs: Long)
    var playWhenReady: Boolean
    /** In ms. */
    val currentPosition: Long
    /** In ms; 0 when not known. */
    val duration: Long
    /** Stops the clock; the player is not used after this. */
    fun release()
}

/** Nothing is decoded or rendered here. */
class DefaultRenderersFactory(context: Context)

/** Nothing is buffered here. */
class DefaultLoadControl

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(renderersFactory: DefaultRenderersFactory, trackSelector: DefaultTrackSelector, loadControl: DefaultLoadControl): ExoPlayer =
        ClockPlayer()
}

/** Playing means prepared with a known duration and playWhenReady set; the position then runs with SystemClock. */
private class ClockPlayer : ExoPlayer {
    private var positionAtStart = 0L
    private var startedAt = -1L
    override var duration = 0L
        private set

    override val currentPosition: Long
        get() = if (startedAt < 0) positionAtStart
        else (positionAtStart + SystemClock.elapsedRealtime() - startedAt).coerceAtMost(duration)

    override var playWhenReady = false
        set(value) {
            positionAtStart = currentPosition
            field = value
            startedAt = if (value && duration > 0) SystemClock.elapsedRealtime() else -1L
        }

    override fun prepare(mediaSource: ExtractorMediaSource) {
        val uri = mediaSource.uri ?: return
        duration = try {
            mediaSource.dataSourceFactory.createDataSource().run { open(DataSpec(uri)); close() }
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(uri.path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            0L
        }
        playWhenReady = playWhenReady // starts the clock if playback was asked for before
    }

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        positionAtStart = if (duration > 0) positionMs.coerceIn(0L, duration) else positionMs.coerceAtLeast(0L)
        if (startedAt >= 0) startedAt = SystemClock.elapsedRealtime()
    }

    override fun release() {
        playWhenReady = false
    }
}
