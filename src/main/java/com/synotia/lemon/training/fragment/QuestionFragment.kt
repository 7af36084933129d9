/*
 * Shows one training question with its progress, optional image and answer rows, and steps the
 * shared LemonTrainingManager through the question sequence. onResume applies the starting index
 * from the arguments once. After that, updateProgress redraws the whole screen from the manager's
 * current question: header, progress bar, image, bottom bar choice, answer rows, finished-state
 * colouring and buttons. Answer clicks go through mmOnAnswerClicked to the manager, which then
 * re-checks whether Next may be enabled. Next either advances or ends the training through both
 * managers. The bottom buttons exist twice, a scrolling set and a sticky set, and every button
 * update is applied to both.
 */
package com.synotia.lemon.training.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.question.AnswerView
import com.synotia.lemon.training.question.createQuestionExplanationIntent
import org.koin.android.ext.android.inject

/**
 * No question state is kept here; every method reads lemonTrainingManager.currentQuestion fresh,
 * so the manager's index decides what is drawn.
 */
class QuestionFragment : Fragment() {

    internal val lemonTrainingManager: LemonTrainingManager by inject()
    private val trainingManager: TrainingManager by inject()

    /**
     * Rows currently shown in ll_question_content, rebuilt by inflateAnswers.
     * checkNextButtonEnabled reads their selection, and the finished-state colouring finds them by
     * tag.
     */
    private val answerViews = mutableListOf<AnswerView>()

    /**
     * Shared by every answer row. Both branches record the answer with the manager. Only the
     * single-choice branch also sets row selection, so that exactly one row is selected: clicking
     * answer 7 selects the row whose answerId is 7 and deselects all others.
     */
    private val mmOnAnswerClicked: (Int) -> Unit = { answerId ->
        if (lemonTrainingManager.currentQuestion.isMultipleChoice) {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)
        } else {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)

            answerViews.forEach { answerView -> answerView.isSelected = answerView.answerId == answerId }
        }

        checkNextButtonEnabled()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)

        // Posted because the fragment's view is only attached after onCreateView returns; calling
        // requireView() directly here would throw.
        Handler().post {
            val progressBar: ProgressBar = requireView().findViewById(R.id.pb_question)

            progressBar.setColors(ContextCompat.getColor(view.context, R.color.kUsedGreenColor),
                ContextCompat.getColor(view.context, R.color.kUsedGreyColor2))
            updateProgress()
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // The first resume moves the manager to the index passed in the arguments. The index is
        // then taken out, so coming back from the picture or explanation screen keeps the question.
        arguments?.takeIf { it.containsKey(ARG_QUESTION_INDEX) }?.let {
            val questionIndex = it.getInt(ARG_QUESTION_INDEX, 0)
            it.remove(ARG_QUESTION_INDEX)

            lemonTrainingManager.setCurrentQuestionIndex(questionIndex)
            // Redraws for the index just applied, since the posted update may already have drawn
            // the default question.
            updateProgress()
        }
    }

    /**
     * After the last question no redraw happens; the finish calls hand control to the managers.
     * The trailing check then enables Next once the manager reports finished.
     */
    private fun showNext() {
        if (!lemonTrainingManager.areAllQuestionsAnswered()) {
            lemonTrainingManager.moveToNextQuestion()
            updateProgress()
        } else {
            lemonTrainingManager.trainingFinished()
            trainingManager.trainingFinished()
        }

        checkNextButtonEnabled()
    }

    /**
     * Returns early when the fragment is detached. The header and bar show the index plus one over
     * the count, so index 0 of 10 reads as question 1 of 10 and fills 1/10 of the bar.
     */
    internal fun updateProgress() {
        val context = this@QuestionFragment.context ?: return

        requireView().findViewById<TextView>(R.id.tv_question_progress).apply {
            text = context.getString(R.string.question_format, lemonTrainingManager.currentQuestionIndex() + 1,
                lemonTrainingManager.countOfQuestions())

            // All caps applies only while the training is still running.
            isAllCaps = !lemonTrainingManager.isFinished()
        }

        requireView().findViewById<ProgressBar>(R.id.pb_question).setProgress(lemonTrainingManager.currentQuestionIndex() + 1,
            lemonTrainingManager.countOfQuestions())

        val question = lemonTrainingManager.currentQuestion
        val thumbnailUrl: String? = lemonTrainingManager.currentQuestion.thumbnailUrl

        // A null, empty or whitespace-only URL hides the image entirely.
        if (thumbnailUrl != null && thumbnailUrl.trim().isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_question_image).apply {
                visibility = View.VISIBLE

                // A tap opens the full-screen image only when the context is an Activity and the
                // question has a detail image URL; otherwise the tap does nothing.
                setOnClickListener {

                    (context as? Activity)?.let { activity ->
                        lemonTrainingManager.currentQuestion.detailImageUrl?.let { detailImage ->
                            val intent = FullScreenImageActivity.newIntent(context, detailImage, false)
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.zoom_in, 0)
                        }
                    }
                }
            }

            GlideApp.with(this)
                .load(thumbnailUrl)
                .into(requireView().findViewById<ImageView>(R.id.iv_question_image))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_question_image).visibility = View.GONE
        }

        // Scrolls back to the top for the new question and hides both bottom bars. After the post,
        // once layout has measured the content, exactly one bar is shown: the dynamic one when the
        // content overflows, the sticky one when it fits.
        requireView().findViewById<ScrollView>(R.id.scroll_view)?.apply {
            scrollY = 0

            requireView().findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.layout_bottom_stick)?.apply {
                visibility = View.GONE
            }

            post {
                if (canScroll(this)) {
                    requireView().findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layout_bottom_stick)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.apply {
                        visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layout_bottom_stick)?.apply {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_question_title).apply {
            this.text = question.question
        }

        requireView().findViewById<TextView>(R.id.tv_question_multi_hint).apply {
            // INVISIBLE rather than GONE, so the hint keeps its space and the layout does not
            // shift between question types.
            this.visibility = if (question.isMultipleChoice && !lemonTrainingManager.isFinished()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        // Must run before the colouring below, which looks up the freshly built rows.
        inflateAnswers()

        // When finished, each row is locked. Correct answers get the correct background, whether
        // selected or not, and selected wrong answers get the incorrect one. Unselected wrong
        // answers keep the default look. An answer without a row, because it had no text, finds
        // null and is skipped through the safe calls.
        if (lemonTrainingManager.isFinished()) {
            lemonTrainingManager.answersForCurrentQuestion().forEach { answer ->

                val answerView = answerViews.firstOrNull { answerView ->
                    (answerView.tag as? Int == answer.id)
                }

                answerView?.isSelectable = false

                when {
                    answer.isCorrect && answer.isSelected -> {
                        answerView?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                        answerView?.isSelected = true
                    }
                    answer.isCorrect && !answer.isSelected -> {
                        answerView?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                    }
                    !answer.isCorrect && answer.isSelected -> {
                        answerView?.setBackgroundResource(R.drawable.cornered_view_answer_incorrect)
                        answerView?.isSelected = true
                    }
                }
            }

            checkNextButtonEnabled()
        }

        updateNextButton()
    }

    /**
     * Both explanation buttons are shown only after the training is finished and only when the
     * question has an explanationUrl. Both next buttons read Overview when finished and Next
     * otherwise.
     */
    private fun updateNextButton() {
        val explanationButton = requireView().findViewById<Button>(R.id.btn_question_explanation)

        explanationButton?.run {
            visible(lemonTrainingManager.currentQuestion.explanationUrl != null && lemonTrainingManager.isFinished(),
                View.INVISIBLE)

            setOnClickListener {
                startActivity(context.createQuestionExplanationIntent(
                    lemonTrainingManager.currentQuestion.id,
                    lemonTrainingManager.currentQuestion.explanationUrl,
                    lemonTrainingManager.currentQuestion.explanationFileName,
                    lemonTrainingManager.currentQuestion.explanationLastModifiedDateDate))
            }
        }

        val explanationStickButton = requireView().findViewById<Button>(R.id.btn_question_explanation_stick)

        explanationStickButton?.run {
            visible(lemonTrainingManager.currentQuestion.explanationUrl != null && lemonTrainingManager.isFinished(),
                View.INVISIBLE)

            setOnClickListener {
                startActivity(context.createQuestionExplanationIntent(
                    lemonTrainingManager.currentQuestion.id,
                    lemonTrainingManager.currentQuestion.explanationUrl,
                    lemonTrainingManager.currentQuestion.explanationFileName,
                    lemonTrainingManager.currentQuestion.explanationLastModifiedDateDate))
            }
        }

        val nextButton = requireView().findViewById<Button>(R.id.btn_question_next)

        nextButton?.run {
            this.setText(if (lemonTrainingManager.isFinished()) R.string.questions_overview else R.string.questions_next)

            this.setOnClickListener {
                // When finished, a click goes to the results. Otherwise the click is ignored until
                // the current question is answered, which guards even if the button is somehow
                // enabled.
                if (lemonTrainingManager.isFinished()) {
                    trainingManager.toResults()
                } else {

                    if (!lemonTrainingManager.isCurrentQuestionAnswered()) {
                        return@setOnClickListener
                    }

                    showNext()
                }
            }
        }

        val nextStickButton = requireView().findViewById<Button>(R.id.btn_question_next_stick)

        nextStickButton?.run {
            this.setText(if (lemonTrainingManager.isFinished()) R.string.questions_overview else R.string.questions_next)

            this.setOnClickListener {
                if (lemonTrainingManager.isFinished()) {
                    trainingManager.toResults()
                } else {

                    if (!lemonTrainingManager.isCurrentQuestionAnswered()) {
                        return@setOnClickListener
                    }

                    showNext()
                }
            }
        }
    }

    /**
     * True when the child plus vertical padding is taller than the view. For example, a height of
     * 800 with a child of 750 and padding of 30 and 30 gives 810 > 800, so it returns true. With
     * no child it returns false. It needs measured heights, hence the post in updateProgress.
     */
    internal fun canScroll(scrollView: ScrollView): Boolean {
        val child = scrollView.getChildAt(0)
        return child?.let {
            val childHeight: Int = it.height
            scrollView.height < childHeight + scrollView.paddingTop + scrollView.paddingBottom
        } ?: false
    }

    /**
     * When finished, both buttons are always enabled. Otherwise the first selected row enables
     * both and returns early; with no rows or no selection, both are disabled.
     */
    private fun checkNextButtonEnabled() {
        if (lemonTrainingManager.isFinished()) {
            requireView().findViewById<Button>(R.id.btn_question_next)?.apply {
                isEnabled = true
            }
            requireView().findViewById<Button>(R.id.btn_question_next_stick)?.apply {
                isEnabled = true
            }
        } else {
            answerViews.forEach { answerView ->
                if (answerView.isSelected) {
                    requireView().findViewById<Button>(R.id.btn_question_next)?.apply {
                        this.isEnabled = true
                    }
                    requireView().findViewById<Button>(R.id.btn_question_next_stick)?.apply {
                        this.isEnabled = true
                    }
                    return
                }
            }

            requireView().findViewById<Button>(R.id.btn_question_next)?.apply {
                this.isEnabled = false
            }
            requireView().findViewById<Button>(R.id.btn_question_next_stick)?.apply {
                this.isEnabled = false
            }
        }
    }

    /**
     * Clears the container and the list together, so answerViews never holds rows that are no
     * longer shown.
     */
    private fun inflateAnswers() {
        requireView().findViewById<LinearLayout>(R.id.ll_question_content).removeAllViews()
        answerViews.clear()

        lemonTrainingManager.answersForCurrentQuestion().forEach { answer ->
            // Zur Sicherheit nur beschriebene antworten anzeigen
            answer.text?.let { text ->
                val itemView = AnswerView(requireContext())
                itemView.onAnswerClicked = mmOnAnswerClicked
                itemView.setQuestion(text, answer.id)

                itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Layout margins are raw pixels, so this gap varies with screen density.
                    topMargin = 8
                    bottomMargin = 8
                }
                // Used by updateProgress to match rows against answer ids.
                itemView.tag = itemView.answerId

                requireView().findViewById<LinearLayout>(R.id.ll_question_content).addView(itemView)

                answerViews.add(itemView)
            }
        }
    }

    companion object {

        private const val ARG_QUESTION_INDEX = "ARG_QUESTION_INDEX"

        /**
         * The index is read and removed on the first onResume.
         */
        fun argsForQuestionFragment(questionIndex: Int): Bundle = Bundle().apply {
            putInt(ARG_QUESTION_INDEX, questionIndex)
        }
    }
}
