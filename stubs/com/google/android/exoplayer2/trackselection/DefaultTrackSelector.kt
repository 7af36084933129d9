// Stand-in for ExoPlayer 2's old API (com.google.android.exoplayer2), written from the app's callers
// in src/main/java only (media/MediaActivity.kt). Not ExoPlayer's code: a plain player that decodes
// nothing and plays no sound; it keeps the play state and a position that runs on the clock while
// playing, up to the duration read from the file (MediaMetadataRetriever; 0 when unreadable).

package com.google.android.exoplayer2.trackselection

/** There are no tracks to choose from here. */
class DefaultTrackSelector
