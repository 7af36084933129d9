/*
 * Shows download progress as a percent label, a "current of total" size label and a progress bar,
 * all driven by repeated setProgress calls. A timestamp throttles how often the views are
 * rewritten.
 */
package com.synotia.lemon.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.generic.Simple

/**
 * Generic download view.
 */
class DownloadView(context: Context) : FrameLayout(context) {

	/**
	 * Wall-clock time in milliseconds before which updates are ignored; starting at 0 lets the
	 * first call through.
	 */
	private var nextUpdate = 0L

	private val percentTxt by lazy { findViewById<TextView>(R.id.downloadPercentTxt) }
	private val sizeTxt by lazy { findViewById<TextView>(R.id.downloadSizeTxt) }
	private val progress by lazy { findViewById<ProgressBar>(R.id.downloadProgress) }

	init {
		LayoutInflater.from(context).inflate(R.layout.view_download, this, true)
	}

	/**
	 * Set current progress state.
	 */
	fun setProgress(current: Long, total: Long) {
		// update the progress texts at most once per second.
		val now = System.currentTimeMillis()
		if (now > nextUpdate) {
			// A total of zero or less skips the texts, which avoids dividing by zero, yet still
			// starts the one-second wait.
			if (total > 0) {
				// Integer percent, e.g. 512 of 2048 bytes gives 25.
				val percent = 100 * current / total
				percentTxt.text = "$percent %"
				val currentTxt = Simple.formatBytes(current)
				val totalTxt = Simple.formatBytes(total)
				val txt = Simple.getTrans(context, R.string.download_size, currentTxt, totalTxt)
				sizeTxt.text = txt
				progress.progress = percent.toInt()
			}
			nextUpdate = now + 1000
		}
	}

}
