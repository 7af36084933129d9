/*
 * Loads one course's data for the screen and updates it, including the buttons, the asset grid and
 * the completion popups. Repository queries run in parallel as async jobs on the IO dispatcher.
 * Each result is awaited only where it is first needed. The asset list decides how far the user
 * has progressed and, in forced order, which assets stay locked. Once every asset counts as
 * finished, the function records completion, can show a points dialog, and can create a
 * certificate that needs no exam. Any exception is logged rather than passed on.
 */
package com.synotia.lemon.course

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.util.getAccountDialogCourse
import com.synotia.lemon.util.getAccountDialogTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun CourseFragment.updateCourse(scope: CoroutineScope) {
    try {
        Timber.d("----- updateCourse")
        //fire off queries in parallel
        val courseDef = scope.async(Dispatchers.IO) { contentRepo.courseById(courseId) }
        val assetDef = scope.async(Dispatchers.IO) { contentRepo.visibleAssetsForCourse(courseId) }
        val hasTrainDef =
            scope.async(Dispatchers.IO) { contentRepo.hasTrainingQuestions(courseId) }
        val hasCertDef =
            scope.async(Dispatchers.IO) { contentRepo.hasCertificationQuestions(courseId) }

        //need the assets for follow-up queries, but this does not block the training question queries
        val assets = assetDef.await()
        // Finished IDs and user contents both need the asset list, so these jobs can only start
        // after it has arrived.
        val finishedIdsDef =
            scope.async(Dispatchers.IO) { contentRepo.getFinishedIds(assets) }
        val userContentsDef =
            scope.async(Dispatchers.IO) { contentRepo.getUserContentsForAssets(assets) }

        // prepare assets
        val assetIds = assets.map { it.id }

        for (asset in assets) {
            asset.contentStatus = statusProvider.statusForContent(asset)
        }
        // get next unfinished
        val finishedAssets = courseManager.finishedContentsInCourse(assetIds)
        Timber.d("----- finishedAssets: ${finishedAssets.size}: $finishedAssets")
        // This uses only how many assets are finished, not which ones. With 5 assets and 2
        // finished, firstUnfinished is 3 and finishedAll is false. With all 5 finished, 6 > 5
        // makes finishedAll true.
        val firstUnfinished = finishedAssets.size + 1
        val finishedAll = firstUnfinished > assets.size

        // get course
        val course = courseDef.await() ?: return
        // A null course ends the function here, after asset statuses are set but before any view
        // or course state changes.
        this.course = course
        courseManager.currentCourse = course


        // update views
        val finishedCourse = courseManager.isCourseFinished(course)
        val pointsForAssets = assets.map { it.points ?: 0 }.sum()
        Timber.d("----- finishedCourse: $finishedCourse")
        Timber.d("----- points: ${course.points}")
        Timber.d("----- pointsForTest: ${course.pointsForCertPassed}")
        Timber.d("----- pointsForAssets: $pointsForAssets")
        val enableCert = latestCertIsInvalidOrCanRenew()
        view?.findViewById<View>(com.synotia.wustenrot.R.id.certify_button)?.let { cb ->
            cb.isEnabled = enableCertifyButton(hasCertDef.await(), enableCert, finishedAll)
            cb.setOnClickListener { startTrainingCert(false) }
        }
        // view!! throws if the fragment has no view, and the catch at the end logs that.
        view!!.findViewById<Button>(R.id.train_button)?.let { cb -> cb.isEnabled = hasTrainDef.await() }
        view!!.findViewById<Button>(R.id.train_button)?.setOnClickListener { startTrainingCert(true) }
        withContext(Dispatchers.IO) { updateButtonVisibility(view!!) }

        var enableAssets = true

        // firstUnfinished is used as a 0-based start index. With 5 assets and 2 finished, indices
        // 3 and 4 are disabled, while index 2, the next one to do, stays enabled.
        if (course.forcedOrder) {
            for (asset in assets) asset.disabled = false
            // disable every asset after the next unfinished one
            if (firstUnfinished < assets.size) {
                for (asset in assets.subList(firstUnfinished, assets.size)) asset.disabled = true
            }
            enableAssets = true
        }

        view!!.findViewById<GenericGridView>(R.id.asset_grid)?.let {
            setupAdapter(
                it,
                assets,
                if (finishedAll || !course.forcedOrder) false else enableAssets
            )
        }
        courseName = course.contentTitle

        val sections = userContentsDef.await()
        val finishedIds = finishedIdsDef.await()

        updateContent(course, assets, sections, finishedIds)

        // Everything below runs only when every asset counts as finished.
        if (!finishedAll) return@updateCourse

        // The course is marked finished on IO. A points dialog follows only when account balances
        // are enabled and the course awards more than zero points.
        if (!finishedCourse && enableCert) { // course not finished
            withContext(Dispatchers.IO) {
                courseManager.markCourseAsFinished(course)
            }

            if (clientConfig.hasAccountBalance && (course.points ?: 0) > 0) {
                PopupDialog.Builder(requireContext(), view!!.findViewById<FrameLayout>(R.id.root))
                    .title(getAccountDialogTitle(requireContext(), clientConfig))
                    .body(
                        requireContext().getAccountDialogCourse(
                            clientConfig = clientConfig,
                            points = course.points!!,
                            userPoints = userDataProvider.getPoints()
                        )
                    )
                    .primaryButton(R.string.dialog_points_ok) { }
                    .show()
            }
        }

        val cert = withContext(Dispatchers.IO) {
            certificateDao.getByCourseId(course.id)
        }
        // A certificate without an exam is generated when none exists, when the stored one is
        // invalid, or when it is in its warning period.
        if (clientConfig.hasCertificates && course.certificateWithoutExam && (cert == null || cert.inWarningPeriod || !cert.isValid)) {
            PopupDialog.Builder(requireContext(), view!!.findViewById<FrameLayout>(R.id.root))
                .title(R.string.dialog_cert_title)
                .body(R.string.dialog_cert_body)
                .primaryButton(R.string.dialog_points_ok) { }
                .show()
            //create cert
            withContext(Dispatchers.IO) {
                certificateManager.generateCertificate(course, 0, listOf())

            }
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
}
