/*
 * Runs a training or certification session. Callers build launch extras with bundleForContent or
 * bundleForCourse, and onCreate reads them back to ask the injected TrainingManager to load
 * questions for either one content item or a whole course. onCreate then observes the manager's
 * LiveData streams and turns each emission into a UI action: navigating the nested nav graph,
 * finishing the activity, opening a certificate or showing popup dialogs. Back presses, including
 * the toolbar back arrow, are handed to the manager, and the manager is reset when the activity is
 * destroyed.
 */
package com.synotia.lemon.training

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificateOpener
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getAccountDialogCert
import com.synotia.lemon.util.getAccountDialogContent
import com.synotia.lemon.util.getAccountDialogTitle
import org.koin.android.ext.android.inject

@Suppress("TooManyFunctions")
class TrainingActivity : BaseActivity() {

    companion object {
        private const val ARG_COURSE_ID = "ARG_COURSE_ID"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
        private const val ARG_TRAINING_MODE = "ARG_TRAINING_MODE"
        private const val ARG_CONTENT_OR_COURSE_NAME = "ARG_CONTENT_OR_COURSE_NAME"
        private const val ARG_CONTENT_OR_COURSE_DESCRIPTION = "ARG_CONTENT_OR_COURSE_DESCRIPTION"
        private const val ARG_COURSE_MIN_RIGHT_ANSWERS = "ARG_COURSE_MIN_RIGHT_ANSWERS"
        private const val ARG_POINTS = "ARG_POINTS"

        /**
         * Null points and minimum right answers are stored as 0 rather than left out, so reading
         * them back gives 0 instead of the -1 default. No training flag or course id is written,
         * so isTraining() reads true and getCourseId() reads -1 for content launches.
         */
        fun bundleForContent(
            contentId: Int,
            contentName: String?,
            contentDescription: String?,
            points: Int?,
            minRightAnswersForCert: Int?,
        ) = Bundle().apply {
            putInt(ARG_CONTENT_ID, contentId)
            putString(ARG_CONTENT_OR_COURSE_NAME, contentName)
            putString(ARG_CONTENT_OR_COURSE_DESCRIPTION, contentDescription)
            putInt(ARG_POINTS, points ?: 0)
            putInt(ARG_COURSE_MIN_RIGHT_ANSWERS, minRightAnswersForCert ?: 0)
        }

        /**
         * No content id is written, so getContentId() returns -1 and onCreate takes the course
         * branch.
         */
        fun bundleForCourse(
            courseId: Int,
            courseName: String,
            courseInfo: String,
            points: Int?,
            minRightAnswersForCert: Int,
            training: Boolean,
        ) = Bundle().apply {
            putInt(ARG_COURSE_ID, courseId)
            putString(ARG_CONTENT_OR_COURSE_NAME, courseName)
            putString(ARG_CONTENT_OR_COURSE_DESCRIPTION, courseInfo)
            putInt(ARG_COURSE_MIN_RIGHT_ANSWERS, minRightAnswersForCert)
            putBoolean(ARG_TRAINING_MODE, training)
            putInt(ARG_POINTS, points ?: 0)
        }
    }

    private val trainingManager: TrainingManager by inject()
    private val certificateOpener: CertificateOpener by inject()
    private val clientConfig: ClientConfig by inject()
    private val userDataProvider: UserDataProvider by inject()

    private fun getNavController(): NavController =
        Navigation.findNavController(this, R.id.training_nav_container)

    /**
     * -1 marks an id that was not supplied; onCreate branches on the content id being -1.
     */
    private fun getCourseId(): Int = intent.getIntExtra(ARG_COURSE_ID, -1)
    private fun getContentId(): Int = intent.getIntExtra(ARG_CONTENT_ID, -1)
    /**
     * Defaults to true when the extra is absent, which is the case for every bundleForContent
     * launch.
     */
    private fun isTraining(): Boolean = intent.getBooleanExtra(ARG_TRAINING_MODE, true)
    /**
     * Falls back to an empty string so the manager always receives a non-null name.
     */
    private fun getContentOrCourseName(): String =
        intent.getStringExtra(ARG_CONTENT_OR_COURSE_NAME) ?: ""

    private fun getContentOrCourseDescription(): String? =
        intent.getStringExtra(ARG_CONTENT_OR_COURSE_DESCRIPTION)

    /**
     * Both bundle builders write this key, so the -1 default appears only for intents that carry
     * neither bundle.
     */
    private fun getMinRightNumbersOfQuestions(): Int =
        intent.getIntExtra(ARG_COURSE_MIN_RIGHT_ANSWERS, -1)

    private fun getPoints(): Int =
        intent.getIntExtra(ARG_POINTS, 0)

    /**
     * Each call builds a new Observer. The pair holds a navigation resource id and its optional
     * arguments.
     */
    private fun getNavigationObserver(): Observer<Pair<Int, Bundle?>> =
        Observer {
            // Navigation.findNavController throws IllegalStateException if training_nav_container
            // has no NavController, so this relies on setContentView having run in onCreate.
            getNavController().navigate(it.first, it.second)
        }

    private fun getCloseTrainingObserver(): Observer<Boolean> =
        Observer {
            // False emissions are ignored.
            if (it) finish()
        }

    /**
     * A null certificate is ignored, so emitting null clears the value without opening anything.
     */
    private fun getShowCertificateObserver(): Observer<Certificate?> =
        Observer { certificate ->
            certificate?.let {
                certificateOpener.openCompletedCertificate(this, it)
            }
        }

    private fun getShowErrorObserver(): Observer<Boolean> =
        Observer { shouldShow ->
            if (shouldShow) {
                PopupDialog.Builder(this, findViewById(R.id.dialog_root))
                    .title(R.string.dialog_display_certificate_error_title)
                    .body(R.string.dialog_display_certificate_error_description)
                    .primaryButton(R.string.button_ok) { }
                    .show()
            }
        }

    /**
     * The Triple holds the title resource, the body resource and a flag. When the flag is true,
     * confirming cancels at once. When it is false, a second "really abort" dialog must also be
     * confirmed before cancel runs.
     */
    private fun getShowAbortDialogObserver(): Observer<Triple<Int, Int, Boolean>> =
        Observer {
            it?.let {
                PopupDialog.Builder(this, findViewById(R.id.dialog_root))
                    .title(it.first)
                    .body(it.second)
                    .primaryButton(R.string.training_abort_ok) {
                        if (it.third) {
                            trainingManager.cancel()
                        } else {
                            PopupDialog.Builder(this, findViewById(R.id.dialog_root))
                                .title(R.string.results_cert_abort_really_title)
                                .body(R.string.results_cert_abort_really_message)
                                .primaryButton(R.string.training_abort_ok) {
                                    trainingManager.cancel()
                                }
                                .secondaryButton(R.string.training_abort_cancel) { }
                                .show()
                        }
                    }
                    .secondaryButton(R.string.training_abort_cancel) { }
                    .show()
            }
        }

    /**
     * Shows the emitted value together with the user's current balance from userDataProvider. It
     * differs from the certificate variant below only in using getAccountDialogContent for the
     * body.
     */
    private fun getShowTestPointsDialogObserver(): Observer<Int> =
        Observer {
            it?.let {
                PopupDialog.Builder(this, findViewById(R.id.dialog_root))
                    .title(getAccountDialogTitle(this, clientConfig))
                    .body(getAccountDialogContent(this, clientConfig, it, userDataProvider.getPoints()))
                    .primaryButton(R.string.dialog_points_ok) { }
                    .show()
            }
        }

    /**
     * Same dialog as the test variant, but the body is built with getAccountDialogCert.
     */
    private fun getShowCertPointsDialogObserver(): Observer<Int> =
        Observer {
            it?.let {
                PopupDialog.Builder(this, findViewById(R.id.dialog_root))
                    .title(getAccountDialogTitle(this, clientConfig))
                    .body(getAccountDialogCert(this, clientConfig, it, userDataProvider.getPoints()))
                    .primaryButton(R.string.dialog_points_ok) { }
                    .show()
            }
        }

    /**
     * Loading starts before the observers are attached. LiveData hands its latest value to an
     * observer once the lifecycle is active, so values set during loading are still delivered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training)
        // The user and search areas of the toolbar are hidden, and its back area is routed through
        // onBackPressed so it behaves like the system back button.
        setSupportActionBar(findViewById(R.id.toolbar))
        (findViewById<LinearLayout>(R.id.toolbarUser)).visibility = View.GONE
        (findViewById<RelativeLayout>(R.id.toolbarSearch)).visibility = View.GONE
        (findViewById<RelativeLayout>(R.id.toolbarBack)).setOnClickListener {
            onBackPressed()
        }

        // A content id takes precedence. For example, bundleForContent(12, ...) yields contentId
        // 12 and loads content questions, while bundleForCourse leaves the content id at -1 and
        // loads by courseId with its training flag.
        if (getContentId() != -1) {
            trainingManager.loadQuestionsForContent(
                contentName = getContentOrCourseName(),
                contentDescription = getContentOrCourseDescription(),
                points = getPoints(),
                contentId = getContentId(),
                minNumberOfRightQuestions = getMinRightNumbersOfQuestions(),
            )
        } else {
            trainingManager.loadQuestionsForCourse(
                courseName = getContentOrCourseName(),
                courseDescription = getContentOrCourseDescription(),
                points = getPoints(),
                courseId = getCourseId(),
                isTraining = isTraining(),
                minNumberOfRightQuestions = getMinRightNumbersOfQuestions(),
            )
        }

        // Observers are tied to this activity's lifecycle, so they receive emissions only while it
        // is started, and LiveData detaches them on destroy.
        trainingManager.navigation.observe(this, getNavigationObserver())
        trainingManager.closeTraining.observe(this, getCloseTrainingObserver())
        trainingManager.showCertificate.observe(this, getShowCertificateObserver())
        trainingManager.showError.observe(this, getShowErrorObserver())
        trainingManager.showAbortDialog.observe(this, getShowAbortDialogObserver())
        trainingManager.showTestPointsDialog.observe(this, getShowTestPointsDialogObserver())
        trainingManager.showCertPointsDialog.observe(this, getShowCertPointsDialogObserver())
    }

    override fun onDestroy() {
        super.onDestroy()

        trainingManager.navigation.removeObserver(getNavigationObserver())
        trainingManager.closeTraining.removeObserver(getCloseTrainingObserver())
        trainingManager.showCertificate.removeObserver(getShowCertificateObserver())
        trainingManager.showError.removeObserver(getShowErrorObserver())
        trainingManager.showAbortDialog.removeObserver(getShowAbortDialogObserver())
        trainingManager.showTestPointsDialog.removeObserver(getShowTestPointsDialogObserver())
        trainingManager.showTestPointsDialog.removeObserver(getShowCertPointsDialogObserver())

        // This runs on every destroy, including configuration changes such as rotation, because
        // there is no isFinishing check.
        trainingManager.reset()
    }

    /**
     * super is not called, so the system's default finish on back is skipped. Leaving the screen
     * depends on the manager, for example through a true closeTraining emission.
     */
    override fun onBackPressed() {
        trainingManager.onBackPressed()
    }
}
