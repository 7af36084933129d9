/*
 * Decides whether the course screen's train and certify buttons show, from question counts and
 * client config flags, then applies the result on the main thread.
 */
package com.synotia.lemon.course

import android.view.View
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Hides the train/certify buttons when the course has no such questions and the client config asks for it.
suspend fun CourseFragment.updateButtonVisibility(view: View) {
    // Both DAO queries run in the caller's coroutine context, because only the view updates below
    // switch dispatcher.
    val hasNoTrainQuestionsForCourse = questionDao.getTrainingQuestionsForCourse(courseId).isEmpty()
    val hasNoCertifyQuestionsForCourse = questionDao.getCertificateQuestionsForCourse(courseId).isEmpty()
    // A button is hidden only when both conditions hold; for example, an empty training list with
    // the config flag false still leaves train visible.
    val trainButtonGone = hasNoTrainQuestionsForCourse && clientConfig.hasNoTrainButtonOnNoQuestions
    val certifyButtonGone = hasNoCertifyQuestionsForCourse && clientConfig.hasNoCertifyButtonOnNoQuestions
    // The views are touched on Dispatchers.Main, as Android views must be changed on the UI
    // thread.
    withContext(Dispatchers.Main) {
        view.findViewById<Button>(R.id.train_button).visible(trainButtonGone.not(), View.INVISIBLE)
        // Certify has an extra gate: with hasCertificates false it stays hidden even when
        // certificate questions exist.
        view.findViewById<Button>(R.id.certify_button).visible(clientConfig.hasCertificates && certifyButtonGone.not(), View.INVISIBLE)
    }
}
