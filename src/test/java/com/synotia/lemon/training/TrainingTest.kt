/*
 * Robolectric tests that drive the training, content-test and certification screens, the
 * certificates tab and the scoring of answers against a backend started before each test and
 * stopped after it. Most tests log in through main(), open a course with the navigator from koin,
 * and click one of its buttons. They then build the TrainingActivity from the intent that click
 * recorded, answer every question with answerAll, and check the rows the backend stored via
 * backend(table). The controller field holds the activity train or the content test last built, so
 * later steps can pause, resume or destroy it.
 */
package com.synotia.lemon.training

import com.synotia.lemon.crashes
import com.synotia.lemon.idle
import com.synotia.lemon.koin
import com.synotia.lemon.screenLogin
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.training.question.QuestionExplanationActivity
import java.io.File
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    /** Idles the main looper until [done] holds (or 30 s pass). */
    private fun idleUntil(done: () -> Boolean) {
        // Each of up to 300 rounds advances the main looper by 100 ms and also sleeps 100 ms of
        // real time, so work on other threads can finish. It returns as soon as done holds. After
        // the last round it returns without failing, so the caller's own assertions report the
        // timeout.
        repeat(300) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
    }

    /**
     * Reads the current destination of the NavController hosted in training_nav_container; the !!
     * throws while no destination is set.
     */
    private fun TrainingActivity.screen() = Navigation.findNavController(this, R.id.training_nav_container).currentDestination!!.id

    /** The rows of [table] the stand-in holds. */
    private fun backend(table: String): List<JSONObject> =
        JSONObject(Backend.state.readText()).getJSONArray(table).let { rows -> (0 until rows.length()).map { rows.getJSONObject(it) } }

    /**
     * The Robolectric application, used to reach the ConnectivityManager that the offline tests
     * switch off.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts with the backend running.
     */
    @Before
    fun start() = Backend.start()

    /**
     * Stops the backend after each test; the explanation test also stops and restarts it midway.
     */
    @After
    fun stop() = Backend.stop()

    /** Logs in cora (course 1's contents done, its certificate expired; course 2's valid) and opens the main screen. */
    private fun main(user: String = "cora@lemon.example", password: String = "lemon123") = screenLogin(user, password)

    /** Clicks [button] of course [courseId]'s screen and starts the training screen it asks for. */
    private fun train(courseId: Int, button: Int, main: LemonActivity = main()): TrainingActivity {
        // Idling lets the navigation to the course screen happen before its buttons are looked up.
        koin<LemonNavigator>().navigateToCourse(null, courseId); idle()
        // performClick fires the listener even on a hidden view, so the visibility check makes a
        // hidden button fail here instead.
        main.findViewById<Button>(button).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        // Robolectric only records the intent the click started, so the test builds
        // TrainingActivity from it; setup runs it through create, start and resume.
        controller = Robolectric.buildActivity(TrainingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        return controller.get().also { idle() }
    }

    /**
     * Set by train and by the content test; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<TrainingActivity>

    /** Clicks [button] of the last popup in [root]; returns its title. */
    private fun popup(root: ViewGroup, button: Int = R.id.dialogPositiveBtn): String {
        // Takes the last child of root as the newest popup; the title is read before the click,
        // which may remove that popup.
        val dialog = root.getChildAt(root.childCount - 1)
        return dialog.findViewById<TextView>(R.id.dialogTitle).text.toString().also { dialog.findViewById<View>(button).performClick(); idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Starts the run and answers each question with its answer [pick] (0: a correct one), then clicks Next. */
    private fun answerAll(activity: TrainingActivity, pick: Int = 0, each: () -> Unit = {}) {
        // rightButton starts the run on the training screen.
        activity.findViewById<Button>(R.id.rightButton).performClick(); idle()
        // The question count is read once, and each round answers one question and moves on with
        // Next.
        repeat(koin<LemonTrainingManager>().countOfQuestions()) {
            each()
            // Answer views carry their index as tag; first throws NoSuchElementException if no
            // child has the tag pick.
            activity.findViewById<LinearLayout>(R.id.ll_question_content).children.first { it.tag == pick }.performClick()
            activity.findViewById<Button>(R.id.btn_question_next).performClick(); idle()
        }
        // The last Next may reach the result screen only after further looper work, so it waits
        // for that destination up to 30 s.
        idleUntil { activity.screen() == R.id.trainingResultFragment }
    }

    @Test
    fun aTrainingRunsFromTheCoursesTrainButtonAndReportsRightAndQuestionCount() {
        val activity = train(1, R.id.train_button)
        assertEquals(activity.getString(R.string.training_mode_training), activity.text(R.id.subheader))
        // The block runs before each question is answered, while that question is shown.
        answerAll(activity) {
            // The question with a picture opens it full screen; back from there (or any screen), the question stays.
            val image = activity.findViewById<View>(R.id.iv_question_image)
            val title = activity.text(R.id.tv_question_title)
            if (image.visibility == View.VISIBLE) {
                image.performClick()
                // The full-screen intent is only checked, never started, so the activity stays on
                // the question.
                assertEquals(FullScreenImageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            }
            // Pausing and resuming the activity must leave the same question on screen.
            controller.pause().resume(); idle()
            assertEquals(title, activity.text(R.id.tv_question_title))
        }
        // Three questions; the multiple-choice one has two right answers and only one was picked.
        val result = backend("testResults").single()
        // Course id 1, two right, three questions, finished 1: with pick 0 the multiple-choice
        // question gets only one of its two right answers, so 3 − 1 = 2.
        assertEquals(listOf(1, 2, 3, 1), listOf(result.getInt("course_id"), result.getInt("correct_count"), result.getInt("question_count"), result.getInt("finished")))
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The result grid has one cell per question, and its first cell opens question 0 for
        // review.
        assertEquals(3, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick(); idle()
        assertEquals(koin<LemonTrainingManager>().allQuestions[0].question, activity.text(R.id.tv_question_title))
        // While reviewing, the Next button reads as the way back to the overview.
        assertEquals(activity.getString(R.string.questions_overview), activity.text(R.id.btn_question_next))
    }

    @Test
    fun aReviewedQuestionsExplanationIsDownloadedUnzippedAndShown() {
        val activity = train(1, R.id.train_button)
        answerAll(activity)
        // The grid cell's position is used as the question's index in allQuestions.
        val withExplanation = koin<LemonTrainingManager>().allQuestions.indexOfFirst { it.explanationUrl != null }
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(withExplanation).performClick(); idle()
        activity.findViewById<Button>(R.id.btn_question_explanation).performClick()
        // The same intent is used for both the offline and the online launch below.
        val intent = shadowOf(activity).nextStartedActivity
        // Offline, the explanation screen closes.
        Backend.stop()
        // The offline launch must finish the activity without anything ending up in the list
        // crashes returns.
        val crashes = crashes {
            val offline = Robolectric.buildActivity(QuestionExplanationActivity::class.java, intent).setup().get()
            // The real-time sleep gives the background download a chance to fail or finish before
            // the looper is idled.
            Thread.sleep(1000); idle()
            assertTrue(offline.isFinishing)
        }
        assertEquals(listOf<Throwable>(), crashes)
        Backend.start()
        val explanation = Robolectric.buildActivity(QuestionExplanationActivity::class.java, intent).setup().get()
        Thread.sleep(1000); idle()
        val page = shadowOf(explanation.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(page, File(page.removePrefix("file://")).readText().contains("Why yellow?"))
    }

    @Test
    fun aContentTestReportsItsResultFinishesTheContentAndRefreshesTheScreenOnReturn() {
        val main = main()
        // Asset 8 is opened for a result, so main later gets the content test's outcome through
        // receiveResult.
        main.onAssetClicked(8, false); idle()
        val started = shadowOf(main).nextStartedActivityForResult
        controller = Robolectric.buildActivity(TrainingActivity::class.java, started.intent).setup()
        val activity = controller.get(); idle()
        assertEquals(activity.getString(R.string.test_mode), activity.text(R.id.subheader))
        answerAll(activity)
        val result = backend("testResults").single()
        // Here all three questions count as right with pick 0, giving content 8, three of three,
        // finished 1.
        assertEquals(listOf(8, 3, 3, 1), listOf(result.getInt("content_id"), result.getInt("correct_count"), result.getInt("question_count"), result.getInt("finished")))
        // Finishing the test also stores a contentsFinished row for content 8 and customer 103.
        assertTrue(backend("contentsFinished").any { it.getInt("content_id") == 8 && it.getInt("customer_id") == 103 })
        assertEquals(activity.getString(R.string.test_result_title), activity.text(R.id.header))
        // The points popup is dismissed first, before the left button is clicked.
        popup(activity.findViewById(R.id.dialog_root))   // the points won
        activity.findViewById<Button>(R.id.leftButton).performClick(); idle()
        assertTrue(activity.isFinishing)
        // Hands RESULT_CANCELED back to main for the started intent, so main's handling of the
        // returned result runs.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null); idle()
    }

    @Test
    fun aPassedCertificationDrawsStoresUploadsAndShowsTheCertificate() {
        val activity = train(1, R.id.certify_button)
        answerAll(activity)
        // Questions 1, 2 (multiple choice, only one of two picked) and 4: two right, the course's minimum.
        val cert = backend("certificates").single { it.getInt("course_id") == 1 }
        // valid_until must lie 365 days after today, counted in whole days by LocalDate.until.
        assertEquals(listOf(2, 3, 365), listOf(cert.getInt("correct_count"), cert.getInt("question_count"),
            java.time.LocalDate.now().until(java.time.LocalDate.parse(cert.getString("valid_until")), java.time.temporal.ChronoUnit.DAYS).toInt()))
        assertTrue(cert.getString("pngfilename").endsWith(".png"))
        // list() returns null if the certificate directory was never created, and the !! then
        // throws.
        val dir = File(activity.filesDir, "certificate").list()!!.toList()
        assertTrue(dir.toString(), dir.any { it.startsWith("certificate") } && dir.any { it.startsWith("thumbnail") })
        popup(activity.findViewById(R.id.dialog_root))   // the points won
        assertEquals(activity.getString(R.string.certification_result_title), activity.text(R.id.header))
        // The right button of the result screen opens the certificate in pngViewFragment.
        activity.findViewById<Button>(R.id.rightButton).performClick(); idle()
        assertEquals(R.id.pngViewFragment, activity.screen())
    }

    @Test
    fun aCertificationPassedOfflineShowsTheCertificateDrawnOnTheDevice() {
        val activity = train(1, R.id.certify_button)
        // With no active network from here on, the certificate has to be drawn and shown locally.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        answerAll(activity)
        popup(activity.findViewById(R.id.dialog_root))   // the points won
        activity.findViewById<Button>(R.id.rightButton).performClick(); idle()
        assertEquals(R.id.pngViewFragment, activity.screen())
        // The NavHost's child fragment manager holds the current destination, here the
        // PngViewFragment.
        val png = activity.supportFragmentManager.findFragmentById(R.id.training_nav_container)!!.childFragmentManager.fragments[0] as PngViewFragment
        assertTrue(png.path, png.path.startsWith(File(activity.filesDir, "certificate/certificate").path) && File(png.path).exists())
    }

    @Test
    fun aFailedCertificationShowsTheFailedScreenAndAnAbortIsAskedAndReported() {
        val main = main()
        val activity = train(1, R.id.certify_button, main)
        // pick = 1 chooses a wrong answer for every question, so the run fails.
        answerAll(activity, pick = 1)
        assertEquals(activity.getString(R.string.failed_result_title), activity.text(R.id.header))
        // The failed run leaves course 1's existing certificate expiry as the backend held it.
        assertEquals("2025-01-31", backend("certificates").single { it.getInt("course_id") == 1 }.getString("valid_until"))
        activity.findViewById<Button>(R.id.leftButton).performClick(); idle()
        controller.pause().stop().destroy()   // as Android does after finish()
        // Reuses the same main, so train reassigns controller to the new activity.
        val again = train(1, R.id.certify_button, main)
        again.findViewById<Button>(R.id.rightButton).performClick(); idle()
        again.onBackPressed(); idle()
        val root = again.findViewById<ViewGroup>(R.id.dialog_root)
        // The first popup asks whether to abort; if the activity is still open, a second popup
        // asks again and is confirmed.
        assertEquals(again.getString(R.string.certification_abort_title), popup(root))
        if (!again.isFinishing) popup(root)   // "really abort?"
        assertTrue(again.isFinishing)
        // Exactly one attempt row, the cancelled one, so the failed run above stored none.
        assertEquals(listOf("cancelled"), backend("certificateAttempts").map { it.getString("result") })
    }

    /**
     * Tags of the fragments in main that are currently visible.
     */
    private fun shown(main: LemonActivity) = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }

    /**
     * The BottomNavigationView's first child is its menu view; the item at index 2 is the
     * certificates tab.
     */
    private fun tab(main: LemonActivity, index: Int) =
        (main.findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView).getChildAt(index)

    @Test
    fun theCertificatesTabShowsValidAndExpiredOpensThemAsPdfOrPngAndRenewsTheExpiredOne() {
        val main = main()
        assertEquals("1", tab(main, 2).findViewById<TextView>(R.id.notificationBadge).text.toString())   // the expired one
        tab(main, 2).performClick(); idle()
        val valid = main.findViewById<RecyclerView>(R.id.successfulRecyclerView)
        val expired = main.findViewById<RecyclerView>(R.id.invalidRecyclerView)
        assertEquals(listOf(1, 1), listOf(valid.adapter!!.itemCount, expired.adapter!!.itemCount))
        // This certificate is downloaded before it is shown, so the test waits until the PDF
        // fragment is visible.
        valid.getChildAt(0).performClick()   // course 2's: a PDF, downloaded first
        idleUntil { "TAG_PDF_VIEW" in shown(main) }
        assertTrue(shown(main).toString(), "TAG_PDF_VIEW" in shown(main))
        assertTrue(File(main.filesDir, "certificate/chapter-1.pdf").exists())
        main.onBackPressed(); idle()
        expired.getChildAt(0).performClick(); idle()   // course 1's: a PNG
        assertTrue(shown(main).toString(), "TAG_PNG_VIEW" in shown(main))
        main.onBackPressed(); idle()
        // The sign on the expired entry leads, through a popup in publicUserOverlay, to the course
        // screen.
        expired.getChildAt(0).findViewById<View>(R.id.noPassageSign).performClick(); idle()
        assertEquals(main.getString(R.string.certificate_expired_title), popup(main.findViewById(R.id.publicUserOverlay)))
        assertTrue(shown(main).toString(), "TAG_COURSE" in shown(main))
    }

    @Test
    fun theDefaultUserSeesTheRegisterAndLoginOverlayOnTheCertificatesTab() {
        val main = main("default@lemon.example", "lemon-default")
        tab(main, 2).performClick(); idle()
        val overlay = main.findViewById<ViewGroup>(R.id.publicUserOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.successfulRecyclerView).visibility)
        // The negative button starts LoginActivity and finishes main.
        assertEquals(main.getString(R.string.public_user_cert_title), popup(overlay, R.id.dialogNegativeBtn))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aCertificateIsValidUntilItsDateAndWarnsWithinItsCoursesWarningDays() {
        main()
        // The device looks offline for the rest of this test.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // 24 × 3600 × 1000 = 86,400,000 ms in a day.
        val day = 24 * 3600 * 1000L
        // A certificate for customer 103 and course, expiring days from now; a negative days value
        // has already expired.
        fun cert(id: Int, course: Int, days: Long) = Certificate(id, 103, course, null, null, null, "/data/t.png", Date(System.currentTimeMillis() + days * day), Date(), null)
        // Course 1 warns 30 days ahead, course 2 never.
        val manager = koin<LemonCertificateManager>()
        runBlocking(Dispatchers.IO) {
            // Cert 1 (course 1, +10 days) falls in the 30-day warning window; cert 2 (course 2,
            // +10) never warns; cert 3 (course 1, +40) is outside the window; cert 4 (−1) has
            // expired.
            koin<CertificateDao>().insertAll(listOf(cert(1, 1, 10), cert(2, 2, 10), cert(3, 1, 40), cert(4, 1, -1)))
            manager.loadAllCertificates()
        }
        val valid = runBlocking { manager.validCertificatesAsync().await() }
        // The expected order puts the latest expiry first (3 at +40), then 1 before 2, which both
        // expire at +10; only 1 warns.
        assertEquals(listOf(3 to false, 1 to true, 2 to false), valid.map { it.id to it.inWarningPeriod })
        assertEquals(listOf(4), runBlocking { manager.invalidCertificatesAsync().await() }.map { it.id })
        // Two, though only certificate 1 is inWarningPeriod, so this count covers more than the
        // valid certificates that warn.
        assertEquals(2, runBlocking { manager.amountOfWarningsAsync().await() })
    }

    @Test
    fun anAnswerIsRightOnlyWithEveryRightAndNoWrongChoice() {
        main()
        val questions = runBlocking(Dispatchers.IO) { koin<QuestionDao>().getCertificateQuestionsForCourse(1) }
        val single = questions.single { it.id == 1 }
        val multiple = questions.single { it.id == 2 }
        // A fresh manager built outside koin, so only these two questions are scored.
        val quiz = LemonTrainingManager().apply { init(listOf(single, multiple)) }
        // Maps each question id to its correct flag, 1 for right and 0 for wrong.
        fun right() = quiz.listOfAnswers().associate { it.questionId to it.correct }
        quiz.answer(single, 2); quiz.answer(single, 0)   // a single choice keeps the last pick only
        // Picking only 0 of question 2 is wrong; adding 1 makes it right, so 0 and 1 are its right
        // answers. Adding 3 makes it wrong again, so 3 is a wrong choice.
        quiz.answer(multiple, 0)
        assertEquals(mapOf(1 to 1, 2 to 0), right())
        quiz.answer(multiple, 1)
        assertEquals(mapOf(1 to 1, 2 to 1), right())
        quiz.answer(multiple, 3)
        assertEquals(mapOf(1 to 1, 2 to 0), right())
        // The single choice keeps only [0], while the multiple choice gathers [0, 1, 3].
        assertEquals(listOf(listOf(0), listOf(0, 1, 3)), quiz.listOfAnswers().map { it.selectedIndex.sorted() })
        assertEquals(1, quiz.numberOfCorrectAnsweredQuestions)
    }
}
