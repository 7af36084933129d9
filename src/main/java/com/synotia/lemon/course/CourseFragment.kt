/*
 * Shows one course: its header, description, point total, a bulk-download button, a grid of its
 * assets, and certify and train buttons. onCreateView hides both buttons, then loads the course,
 * its questions, its latest certificate and the finished state of its assets on an IO coroutine.
 * It hands button changes back to lifecycleScope so that views are only touched on the main
 * thread. onResume posts CourseFragmentOnResumeRunnable, which reaches onResumeUpdate, while
 * updateContent fills the views and the adapter. setupAdapter must run before updateContent,
 * because assetsAdapter is lateinit, and the button handlers read course, which only exists once
 * the background load has found it.
 */
package com.synotia.lemon.course

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.download.DownloadableContent
import com.synotia.lemon.download.OnResumeAction
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getCourseButtonAccountValueText
import kotlinx.android.synthetic.main.fragment_course.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

class CourseFragment : BaseFragment() {

    internal val contentRepo: ContentRepository by inject()
    internal val courseManager: CourseManager by inject()
    internal val clientConfig: ClientConfig by inject()

    internal val downloadDialogManager: DownloadDialogManager by inject()
    internal val statusProvider: ContentStatusProvider by inject()
    internal val certificateDao: CertificateDao by inject()
    internal val cacheManager: CacheManager by inject()
    internal val defaultLogin: DefaultLogin by inject()
    internal val userDataProvider: UserDataProvider by inject()
    internal val questionDao: QuestionDao by inject()
    internal val lemonAssetNavigator: LemonAssetNavigator by inject()
    internal val lemonNavigator: LemonNavigator by inject()
    internal val certificateManager: LemonCertificateManager by inject()

    internal var updateCourseJob: Job? = null

    internal lateinit var course: Course
    private lateinit var assetsAdapter: AssetsAdapter

    internal var courseName: String? = null

    /**
     * Bundle.getInt returns 0 for a missing key, so this throws only when the fragment has no
     * arguments at all; argsFor writes the key.
     */
    val courseId: Int
        get() {
            return arguments?.getInt(ARG_COURSE_ID)
                ?: throw IllegalStateException("Course id must not be null")
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("----- onCreateView")

        val rootView = inflater.inflate(R.layout.fragment_course, container, false)

        val certifyButton = rootView.findViewById<Button>(R.id.certify_button)
        certifyButton.visible(false)

        val trainButton = rootView.findViewById<Button>(R.id.train_button)
        trainButton.visible(false)

        // This coroutine lives in GlobalScope, so it is not cancelled with the fragment and may
        // still run after the view is gone.
        GlobalScope.launch(Dispatchers.IO) {
            // When the repository has no course for this id, the coroutine stops here: both
            // buttons stay hidden and course stays uninitialized.
            course = contentRepo.courseById(courseId) ?: return@launch

            // Questions count only when the course also sets minRightAnswersForCert; a null value
            // makes this false without querying the DAO.
            val hasQuestions =
                course.minRightAnswersForCert != null && questionDao.getByCourseId(courseId)
                    .isNotEmpty()

            // It reads course, so it can only be called after the assignment above.
            val latestCertIsInvalid = latestCertIsInvalidOrCanRenew()

            // The course's assets; a finished asset has a finished entry.
            val assetContents = contentRepo.visibleAssetsForCourse(courseId)
            val finishedIds = contentRepo.getFinishedIds(assetContents)

            // all() is true for an empty list, so a course without visible assets counts as fully
            // finished.
            val allContentsFinished = assetContents.all { content ->
                val isFinished = finishedIds.contains(content.id)

                Timber.d("----- content ${content.contentTitle} - ${content.id} finished: $isFinished")
                isFinished
            }

            // Without an exam the button is shown regardless of questions, finished assets or
            // certificate state. A click generates the certificate only when
            // minRightAnswersForCert is set.
            if (course.certificateWithoutExam) {
                lifecycleScope.launch {
                    certifyButton.visible(true)
                    certifyButton.setOnClickListener {
                        course.minRightAnswersForCert?.let { rightAnswers ->
                            Timber.d("----- starting cert IMMEDIATELY")
                            certificateManager.generateCert(courseId, rightAnswers)
                        }
                    }
                }
            } else {
                // The check runs on the main thread because enableCertifyButton reads defaultLogin
                // and course and its result drives the button.
                lifecycleScope.launch {
                    val enabled = enableCertifyButton(
                        hasQuestions,
                        latestCertIsInvalid,
                        allContentsFinished
                    )

                    if (enabled) {
                        certifyButton.visible(true)
                        certifyButton.setOnClickListener {
                            course.minRightAnswersForCert?.let { rightAnswers ->
                                startTrainingCert(false)
                            }
                        }
                    }
                }
            }

            // Training opens breakDays days before the certificate expires. With validUntil at day
            // 100 and breakDays 14, trainUntil is day 86, and the train button appears from then
            // on when questions exist. The 24L makes the millisecond product a Long before it is
            // multiplied by breakDays.
            course.warningDaysForExpiration?.let { breakDays ->

                val cert = certificateDao.getByCourseId(courseId)
                val now = Date()

                // Without a certificate, or without an expiry on it, the train button stays
                // hidden.
                cert?.validUntil?.let { validUntil ->

                    val trainUntil = Date(validUntil.time - 1000 * 60 * 60 * 24L * breakDays)
                    val canTrain = now.after(trainUntil)

                    if (canTrain && hasQuestions) {
                        lifecycleScope.launch {
                            trainButton.visible(true)
                            trainButton.setOnClickListener {
                                course.minRightAnswersForCert?.let { rightAnswers ->
                                    startTrainingCert(true)
                                }
                            }
                        }
                    }
                }
            }

        }

        val margin = resources.getDimensionPixelSize(R.dimen.course_grid_margin)
        rootView.asset_grid.numColumns = clientConfig.getCategoryItems()
        rootView.asset_grid.verticalSpacing = margin
        rootView.asset_grid.horizontalSpacing = margin

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Refresh later when the detail page is skipped, so the incoming transition stays smooth
        val delay = if (clientConfig.hasSkipContentDetailPage) 750L else 0L
        // Nothing is scheduled when the view is already gone. The runnable keeps the job so that
        // onPause can cancel a load that is still running.
        view?.postDelayed(CourseFragmentOnResumeRunnable(this), delay)
    }

    /**
     * The runnable argument is unused. coroutineScope suspends until every child that updateCourse
     * starts in this scope has finished, so cancelling the caller's job also cancels them.
     */
    internal suspend fun onResumeUpdate(runnable: Runnable) = coroutineScope { updateCourse(this) }

    /**
     * The sibling ids are taken when the adapter is built and sent with every click, so the
     * navigator sees this list even if updateContent later swaps the adapter's assets.
     */
    internal fun setupAdapter(assetGrid: GenericGridView, assetList: List<Content>, forcedOrder: Boolean) {
        val siblingIds = assetList.map { it.id }

        val context = requireContext()
        assetsAdapter = AssetsAdapter(
            context = context,
            clientConfig = clientConfig
        )
        assetGrid.adapter = assetsAdapter

        assetsAdapter.onAssetClicked = { asset ->
            lemonAssetNavigator.navigateToAsset(
                requireActivity().findViewById(com.synotia.wustenrot.R.id.dialogRoot),
                courseName,
                asset.id,
                siblingIds.toTypedArray(),
                forcedOrder,
                asset is Course
            )
        }
    }

    /**
     * The result is true when there is no certificate or no expiry date. Otherwise it turns true
     * once now passes validUntil minus warningDaysForExpiration, with null counted as 0 days. With
     * 7 warning days and an expiry at day 30, it is true from day 23; with no warning days, only
     * after expiry.
     */
    internal suspend fun latestCertIsInvalidOrCanRenew(): Boolean {
        return GlobalScope.async(Dispatchers.IO) {
            val certificate = certificateDao.getByCourseId(courseId)
            val validUntil = certificate?.validUntil

            if (validUntil != null) {
                val renewDate = Date(
                    validUntil.time - TimeUnit.DAYS.toMillis(
                        course.warningDaysForExpiration?.toLong() ?: 0L
                    )
                )

                val now = Date()

                Timber.d("----- renewDate: $renewDate, now: $now")

                now.after(renewDate)
            } else {
                true
            }
        }.await()

    }

    /**
     * Each condition in the first branch must hold before course order is considered. For example,
     * hasCertificate true, minRightAnswersForCert 5, questions present, an expired certificate,
     * forcedOrder true and one unfinished asset give false. The same inputs with forcedOrder false
     * give true.
     */
    internal fun enableCertifyButton(
        hasQuestions: Boolean,
        latestCertIsInvalid: Boolean,
        allContentsFinished: Boolean
    ): Boolean {
        // A null minimum becomes 0, which fails the > 0 test below, so such a course is never
        // enabled here.
        val minRightAnswersForCert = course.minRightAnswersForCert ?: 0

        Timber.d("----- defaultUser: ${defaultLogin.currentUserIsDefaultUser}")
        Timber.d("----- hasCertificate: ${course.hasCertificate}")
        Timber.d("----- certificateWithoutExam: ${course.certificateWithoutExam}")
        Timber.d("----- minRightAnswersForCert: ${minRightAnswersForCert}")
        Timber.d("----- hasCertificationQuestions: $hasQuestions")
        Timber.d("----- latestCertIsInvalid: $latestCertIsInvalid")
        Timber.d("----- allContentsFinished: ${allContentsFinished}")
        Timber.d("----- forcedOrder: ${course.forcedOrder}")

        val ableToCertify: Boolean = when {

            // default accounts are not allowed to do any certification
            defaultLogin.currentUserIsDefaultUser -> false

            // minRightAnswersForCert is mandatory
            course.hasCertificate
                    && minRightAnswersForCert > 0
                    && hasQuestions
                    && latestCertIsInvalid -> {
                // The first case needs both flags; the second ignores finished state entirely.
                when {
                    // If unlocked by course order certification is only possible
                    // when everything is finished.
                    allContentsFinished && course.forcedOrder -> true

                    // If everything is unlocked a certification attempt is possible
                    !course.forcedOrder -> true

                    // If we come to this, all certifications are locked
                    else -> false
                }
            }
            else -> false
        }

        Timber.d("----- enable: $ableToCertify")

        return ableToCertify
    }

    /**
     * Cancelling and clearing the job here stops a course reload from running while the fragment
     * is not visible.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("----- onPause...")
        updateCourseJob?.cancel()
        updateCourseJob = null
    }

    internal fun startTrainingCert(training: Boolean) {
        lemonNavigator.navigateToTraining(course, training)
    }

    /**
     * It does nothing once the view is gone. It needs setupAdapter to have assigned assetsAdapter
     * first, or the lateinit access throws.
     */
    internal fun updateContent(
        course: Course,
        assets: List<Asset>,
        userContents: Map<Int, UserContent?>,
        finishedIds: Set<Int>
    ) {
        view?.run {
            titleTextView.text = course.contentTitle
            subheaderTextView.text = course.contentInfo

            val contentDescription = course.contentDescription
            findViewById<TextView>(R.id.contentDescription).text = if (contentDescription != null) {
                // HTML rendering collapses plain newlines, so they are turned into <br> tags first
                // to keep the line breaks of the description.
                Html.fromHtml(contentDescription.replace("\n", "<br>"))
            } else {
                contentDescription
            }

            val pointsTextView: Button? = findViewById(R.id.pointsTextView)

            // Nulls count as 0. Course points 10, points for a passed certificate 5 and asset
            // points 3, null and 2 give 20.
            val pointsValue =
                (course.points ?: 0) + (course.pointsForCertPassed ?: 0) + (assets.map { asset ->
                    asset.points ?: 0
                }.sum())

            // The button stays hidden when the total is 0 or the client has no account balance,
            // even if some assets carry points.
            if (pointsValue > 0 && clientConfig.hasAccountBalance) {
                pointsTextView?.visibility = View.VISIBLE
                this@CourseFragment.context?.let { context ->
                    pointsTextView?.text =
                        context.getCourseButtonAccountValueText(clientConfig, pointsValue)
                }
            } else {
                pointsTextView?.visibility = View.GONE
            }

            // The button is enabled only while at least one asset is outdated or not cached, so a
            // fully cached course disables it.
            loadAllButton.isEnabled = cacheManager.containsOutdatedOrNotCachedContent(assets)
            loadAllButton?.setOnClickListener {

                // The dialog manager is shared, so owner and callback are set again on each click
                // before the dialog opens.
                downloadDialogManager.lifecycleOwner = this@CourseFragment
                // After a download the course is loaded again, so the loadAll state and the assets'
                // status are checked again against the cache.
                downloadDialogManager.callback = {
                    CourseFragmentOnResumeRunnable(this@CourseFragment).run()
                }
                downloadDialogManager.showDownloadDialog(
                    title = course.contentTitle ?: "",
                    onResumeAction = OnResumeAction.NONE,
                    downloadableContent = DownloadableContent.Courses(course, assets)
                )
            }

            // All three values are replaced before the grid refresh, so the adapter draws the new
            // assets with their matching user content and finished state.
            assetsAdapter.assetList = assets
            assetsAdapter.userContents = userContents
            assetsAdapter.finishedIds = finishedIds

            asset_grid.updateContent()
        }
    }

    companion object {
        const val ARG_COURSE_ID = "ARG_COURSE_ID"

        /**
         * The parent name is stored under the back-title key next to the course id that courseId
         * later reads; a null name is stored as is.
         */
        fun argsFor(parentName: String?, courseId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt(ARG_COURSE_ID, courseId)
        }
    }
}
