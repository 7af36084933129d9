// Stand-in for ExoPlayer 2's old API (com.google.android.exoplayer2), written from the app's callers
// in src/main/java only (media/MediaActivity.kt). Not ExoPlayer's code: a plain player that decodes
// nothing and plays no sound; it keeps the play state and a position that runs on the clock while
// playing, up to the duration read from the file (MediaMetadataRetriever; 0 when unreadable).

package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer

/** Holds the player (its children are the layout's own views); a tap pauses or resumes it. */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var player: ExoPlayer? = null

    /** One of AspectRatioFrameLayout's RESIZE_MODE_ values; kept, as there is no video surface to fit. */
    var resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

    init {
        setOnClickListener { player?.let { it.playWhenReady = !it.playWhenReady } }
    }
}

class AspectRatioFrameLayout private constructor() {
    companion object {
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_FILL = 3
    }
}
