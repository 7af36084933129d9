/*
 * Plays one cached media file, audio or video, with ExoPlayer and reports how far the user got.
 * The companion builds the launch Intent from an Asset. onCreate reads those extras, resolves the
 * file through CacheManager, prepares the player, and seeks to either the restored position or the
 * requested start. Progress goes to ContentManager through trackProgress on each pause and once
 * more on destroy. onSaveInstanceState stores position and play state so that a recreated activity
 * resumes where it was.
 */
package com.synotia.lemon.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import kotlin.math.roundToLong

class MediaActivity : BaseActivity() {
    companion object {
        /**
         * Packs everything onCreate needs into extras. startPosition is in seconds and is
         * truncated to whole seconds here, so 12.7 is stored as 12.
         */
        fun intent(
            activity: Activity,
            asset: Asset,
            startPosition: Double? = 0.0,
            contentTitle: String? = null
        ): Intent {
            val intent = Intent(activity, MediaActivity::class.java)

            intent.apply {
                putExtra(EXTRA_CONTENT_ID, asset.id)
                putExtra(EXTRA_CONTENT_TYPE, asset.contentType)
                putExtra(EXTRA_CONTENT_FILE, asset.contentFileName)
                // An empty title makes onCreate hide the title view.
                putExtra(EXTRA_CONTENT_TITLE, contentTitle ?: "")
                putExtra(EXTRA_START_POS, startPosition?.toLong())
                putExtra(EXTRA_POINTS, asset.points)
            }

            return intent
        }
    }

    private lateinit var contentType : ContentType

    private lateinit var contentFileName : String
    private var points : Int = 0
    private val contentManager: ContentManager by inject()
    private val cacheManager: CacheManager by inject()
    private lateinit var player: ExoPlayer
    /**
     * -123 means onCreate never got past reading the file name, and trackProgress sends no report
     * while it holds. A missing id extra gives -1 instead, which is still reported.
     */
    private var contentId: Int = -123
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentType = intent.getSerializableExtra(EXTRA_CONTENT_TYPE) as ContentType
        try {
            // Without a file name there is nothing to play, so the activity closes before any view
            // or player is created.
            contentFileName = intent.getStringExtra(EXTRA_CONTENT_FILE)!!
        } catch (e: Exception) {
            finish()
            return
        }
        contentId = intent.getIntExtra(EXTRA_CONTENT_ID, -1)
        points = intent.getIntExtra(EXTRA_POINTS, 0)
        val contentTitle = intent.getStringExtra(EXTRA_CONTENT_TITLE)
        // Converts the stored whole seconds to milliseconds for seekTo, so 12 becomes 12000.
        val startPos: Long = (intent.getLongExtra(EXTRA_START_POS, 0) * 1000F).roundToLong()

        setContentView(R.layout.media_audio)

        if (contentTitle.isNullOrBlank())
            findViewById<TextView>(R.id.media_audio_title).visible(false)
        else {
            findViewById<TextView>(R.id.media_audio_title).apply {
                text = contentTitle
            }
        }
        // Create the player
       player = ExoPlayerFactory.newSimpleInstance(
            DefaultRenderersFactory(this),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )

        // The file name is resolved to a location by CacheManager and played through a file: uri.
        val uri = Uri.fromFile(cacheManager.createFile(contentFileName))

        val file = FileDataSource()
        // Opening and closing once probes whether the file can be read. A failure is only logged,
        // and playback setup continues.
        try {
            file.open(DataSpec(uri))
            file.close()
        } catch (e: FileDataSource.FileDataSourceException) {
            e.printStackTrace()
        }
        // The factory returns this one instance, which the player opens again for the same uri
        // that was checked above.
        val factory = DataSource.Factory { file }
        val mediaSource = ExtractorMediaSource.Factory(factory)
            .createMediaSource(uri)

        player.prepare(mediaSource)
        // Audio fills the view and shows the custom artwork image, while video keeps its aspect
        // ratio with FIT.
        val shouldShowArtwork = contentType == ContentType.AUDIO
        findViewById<PlayerView>(R.id.playerView).apply {

            resizeMode =
                if (shouldShowArtwork)
                    AspectRatioFrameLayout.RESIZE_MODE_FILL
                else
                    AspectRatioFrameLayout.RESIZE_MODE_FIT

            findViewById<ImageView>(R.id.customArtwork).apply {
                visible(shouldShowArtwork)
            }
        }
        findViewById<PlayerView>(R.id.playerView).player = player
        // A saved state takes priority over the requested start. The saved position is already in
        // milliseconds, so it is used unconverted. Window index 0 is the single item of this media
        // source.
        player.seekTo(0, if (savedInstanceState != null) savedInstanceState.getLong(STATE_CURRENT_POSITION) else startPos)
        // Playback starts automatically unless a saved state recorded it as paused.
        player.playWhenReady = savedInstanceState?.getBoolean(STATE_PLAYING, true) ?: true
    }



    override fun onDestroy() {
        // Playback is stopped before the last progress report is sent; there is no player when
        // onCreate finished early.
        if (::player.isInitialized) {
            player.playWhenReady = false
            trackProgress()
            player.release()
        }
        super.onDestroy()
    }

    /**
     * Each pause reports progress, so backgrounding or leaving the screen records the current
     * position.
     */
    override fun onPause() {
        trackProgress()
        super.onPause()
    }

    /**
     * Reads the position on the calling thread and hands it to ContentManager in seconds, so 45300
     * ms becomes 45.3, together with the finished flag and the asset's points. The call runs in
     * GlobalScope, so it is not cancelled when the activity is destroyed.
     */
    private fun trackProgress() {

        val currentPos = player.currentPosition
        // Playback counts as finished once the position reaches the duration, which is unknown
        // (not positive) until the media is prepared.
        val hasFinished = player.duration > 0 && player.currentPosition >= player.duration
        if (contentId != -123)
            GlobalScope.launch {
                contentManager.logContentProgress(
                    contentId,
                    currentPos / 1000.0,
                    hasFinished,
                    points
                )
            }

    }

    /**
     * Stores the position in milliseconds and the play state, which onCreate reads back on
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_CURRENT_POSITION, player.currentPosition)
        outState.putBoolean(STATE_PLAYING, player.playWhenReady)
    }
}

/**
 * These are the state keys for onSaveInstanceState. The EXTRA keys below are written by intent()
 * and read in onCreate.
 */
private const val STATE_CURRENT_POSITION = "state_current_pos"

private const val STATE_PLAYING = "state_playing"

private const val EXTRA_CONTENT_TYPE = "extra_content_type"

private const val EXTRA_CONTENT_TITLE = "extra_content_title"

private const val EXTRA_START_POS = "extra_start_pos"

private const val EXTRA_CONTENT_FILE = "extra_content_file"

private const val EXTRA_CONTENT_ID = "extra_content_id"

private const val EXTRA_POINTS = "extra_points"
