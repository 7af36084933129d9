/*
 * Launches a main-dispatcher coroutine that calls the fragment's onResumeUpdate with this
 * runnable, and stores its Job in the fragment's updateCourseJob.
 */
package com.synotia.lemon.course

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CourseFragmentOnResumeRunnable(private val fragment: CourseFragment) : Runnable {

    override fun run() {
        fragment.updateCourseJob = GlobalScope.launch(Dispatchers.Main) {
            fragment.onResumeUpdate(this@CourseFragmentOnResumeRunnable)
        }
    }

}
