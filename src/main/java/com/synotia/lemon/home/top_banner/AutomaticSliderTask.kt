/*
 * Advances a banner position on a 10-second timer and reports each new position through
 * onPositionChanged. initTimer sets the page count and start position, then restarts the cycle.
 * stopTimer cancels it.
 */
package com.synotia.lemon.home.top_banner

import android.os.Handler

class AutomaticSliderTask(private val onPositionChanged: (Int) -> Unit) {


    private var mmCurrentPosition:Int = 0
    private var mmTotalPages:Int = 0
    private val handler = Handler()
    private val runnable = Runnable { showNextPage() }

    fun initTimer(totalPages:Int?, currentPosition: Int?) {
        if(totalPages != null && currentPosition != null) {
            mmTotalPages = totalPages
            mmCurrentPosition = currentPosition
            // Removing any pending run first keeps a repeated call from leaving two timers running
            // at once.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 10000L)
        }
    }

    private fun startTimer() {
        handler.postDelayed(runnable, 10000L)
    }

    fun stopTimer() {
        handler.removeCallbacks(runnable)
    }

    private fun showNextPage() {
        // Wraps to the first page after the last: with 3 pages, position 2 becomes 0.
        mmCurrentPosition =
            if(mmCurrentPosition == mmTotalPages - 1) {
                0
            } else {
                mmCurrentPosition + 1
            }
        onPositionChanged(mmCurrentPosition)
        // Reschedules itself, so the banner keeps advancing every 10 seconds until stopTimer.
        startTimer()
    }
}
