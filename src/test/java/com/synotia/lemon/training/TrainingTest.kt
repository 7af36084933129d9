package com.synotia.lemon.training

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.training.question.QuestionExplanationActivity
import androidx.navigation.Navigation
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    private inline fun <reified T : Any> koin(): T =
        StandAloneContext.getKoin().instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    /** Idles the main looper until [done] holds (or 30 s pass). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
    }

    private fun TrainingActivity.screen() = Navigation.findNavController(this, R.id.training_nav_container).currentDestination!!.id

    /** The rows of [table] the stand-in holds. */
    private fun backend(table: String): List<JSONObject> =
        JSONObject(Backend.state.readText()).getJSONArray(table).let { rows -> (0 until rows.length()).map { rows.getJSONObject(it) } }

    @Before
    fun start() = Backend.start()

    @After
    fun stop() = Backend.stop()

    /** Logs in cora (course 1's contents done, its certificate expired; course 2's valid) and opens the main screen. */
    private fun main(user: String = "cora@lemon.example", password: String = "lemon123"): LemonActivity {
        thread { koin<LoginManager>().doLogin(user, password, "1.0") }.join()
        return Robolectric.buildActivity(LemonActivity::class.java).setup().get().also { idle() }
    }

    /** Clicks [button] of course [courseId]'s screen and starts the training screen it asks for. */
    private fun train(courseId: Int, button: Int, main: LemonActivity = main()): TrainingActivity {
        koin<LemonNavigator>().navigateToCourse(null, courseId); idle()
        main.findViewById<Button>(button).performClick()
        controller = Robolectric.buildActivity(TrainingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        return controller.get().also { idle() }
    }

    private lateinit var controller: ActivityController<TrainingActivity>

    /** Clicks [button] of the last popup in [root]; returns its title. */
    private fun popup(root: ViewGroup, button: Int = R.id.dialogPositiveBtn): String {
        val dialog = root.getChildAt(root.childCount - 1)
        return dialog.findViewById<TextView>(R.id.dialogTitle).text.toString().also { dialog.findViewById<View>(button).performClick(); idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Starts the run and answers each question with its answer [pick] (0: a correct one), then clicks Next. */
    private fun answerAll(activity: TrainingActivity, pick: Int = 0, each: () -> Unit = {}) {
        activity.findViewById<Button>(R.id.rightButton).performClick(); idle()
        repeat(koin<LemonTrainingManager>().countOfQuestions()) {
            each()
            activity.findViewById<LinearLayout>(R.id.ll_question_content).children.first { it.tag == pick }.performClick()
            activity.findViewById<Button>(R.id.btn_question_next).performClick(); idle()
        }
        idleUntil { activity.screen() == R.id.trainingResultFragment }
    }

    @Test
    fun aTrainingRunsFromTheCoursesTrainButtonAndReportsRightAndQuestionCount() {
        val activity = train(1, R.id.train_button)
        assertEquals(activity.getString(R.string.training_mode_training), activity.text(R.id.subheader))
        answerAll(activity) {
            // The question with a picture opens it full screen; back from there, the question stays.
            val image = activity.findViewById<View>(R.id.iv_question_image)
            if (image.visibility == View.VISIBLE) {
                val title = activity.text(R.id.tv_question_title)
                image.performClick()
                assertEquals(FullScreenImageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
                controller.pause().resume(); idle()
                assertEquals(title, activity.text(R.id.tv_question_title))
            }
        }
        // Three questions; the multiple-choice one has two right answers and only one was picked.
        val result = backend("testResults").single()
        assertEquals(listOf(1, 2, 3, 1), listOf(result.getInt("course_id"), result.getInt("correct_count"), result.getInt("question_count"), result.getInt("finished")))
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick(); idle()
        assertEquals(koin<LemonTrainingManager>().allQuestions[0].question, activity.text(R.id.tv_question_title))
        assertEquals(activity.getString(R.string.questions_overview), activity.text(R.id.btn_question_next))
    }

    @Test
    fun aReviewedQuestionsExplanationIsDownloadedUnzippedAndShown() {
        val activity = train(1, R.id.train_button)
        answerAll(activity)
        val withExplanation = koin<LemonTrainingManager>().allQuestions.indexOfFirst { it.explanationUrl != null }
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(withExplanation).performClick(); idle()
        activity.findViewById<Button>(R.id.btn_question_explanation).performClick()
        val explanation = Robolectric.buildActivity(QuestionExplanationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        Thread.sleep(1000); idle()
        val page = shadowOf(explanation.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(page, File(page.removePrefix("file://")).readText().contains("Why yellow?"))
    }

    @Test
    fun aContentTestReportsItsResultFinishesTheContentAndRefreshesTheScreenOnReturn() {
        val main = main()
        main.onAssetClicked(8, false); idle()
        val started = shadowOf(main).nextStartedActivityForResult
        controller = Robolectric.buildActivity(TrainingActivity::class.java, started.intent).setup()
        val activity = controller.get(); idle()
        assertEquals(activity.getString(R.string.test_mode), activity.text(R.id.subheader))
        answerAll(activity)
        val result = backend("testResults").single()
        assertEquals(listOf(8, 3, 3, 1), listOf(result.getInt("content_id"), result.getInt("correct_count"), result.getInt("question_count"), result.getInt("finished")))
        assertTrue(backend("contentsFinished").any { it.getInt("content_id") == 8 && it.getInt("customer_id") == 103 })
        assertEquals(activity.getString(R.string.test_result_title), activity.text(R.id.header))
        popup(activity.findViewById(R.id.dialog_root))   // the points won
        activity.findViewById<Button>(R.id.leftButton).performClick(); idle()
        assertTrue(activity.isFinishing)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null); idle()
    }

    @Test
    fun aPassedCertificationDrawsStoresUploadsAndShowsTheCertificate() {
        val activity = train(1, R.id.certify_button)
        answerAll(activity)
        // Questions 1, 2 (multiple choice, only one of two picked) and 4: two right, the course's minimum.
        val cert = backend("certificates").single { it.getInt("course_id") == 1 }
        assertEquals(listOf(2, 3, 365), listOf(cert.getInt("correct_count"), cert.getInt("question_count"),
            java.time.LocalDate.now().until(java.time.LocalDate.parse(cert.getString("valid_until")), java.time.temporal.ChronoUnit.DAYS).toInt()))
        assertTrue(cert.getString("pngfilename").endsWith(".png"))
        val dir = File(activity.filesDir, "certificate").list()!!.toList()
        assertTrue(dir.toString(), dir.any { it.startsWith("certificate") } && dir.any { it.startsWith("thumbnail") })
        popup(activity.findViewById(R.id.dialog_root))   // the points won
        assertEquals(activity.getString(R.string.certification_result_title), activity.text(R.id.header))
        activity.findViewById<Button>(R.id.rightButton).performClick(); idle()
        assertEquals(R.id.pngViewFragment, activity.screen())
    }

    @Test
    fun aFailedCertificationShowsTheFailedScreenAndAnAbortIsAskedAndReported() {
        val main = main()
        val activity = train(1, R.id.certify_button, main)
        answerAll(activity, pick = 1)
        assertEquals(activity.getString(R.string.failed_result_title), activity.text(R.id.header))
        assertEquals("2025-01-31", backend("certificates").single { it.getInt("course_id") == 1 }.getString("valid_until"))
        activity.findViewById<Button>(R.id.leftButton).performClick(); idle()
        controller.pause().stop().destroy()   // as Android does after finish()
        val again = train(1, R.id.certify_button, main)
        again.findViewById<Button>(R.id.rightButton).performClick(); idle()
        again.onBackPressed(); idle()
        val root = again.findViewById<ViewGroup>(R.id.dialog_root)
        assertEquals(again.getString(R.string.certification_abort_title), popup(root))
        if (!again.isFinishing) popup(root)   // "really abort?"
        assertTrue(again.isFinishing)
        assertEquals(listOf("cancelled"), backend("certificateAttempts").map { it.getString("result") })
    }
}
