/*
 * Builds the end-of-training screen on the shared training layout, reading strings and mode flags
 * from TrainingManager and the answers from LemonTrainingManager. The left button closes the
 * training, and the right one appears only after a successful run where isTrainingMode is exactly
 * false. Answers are put in question order, turned into right or wrong flags and shown in a grid
 * whose square cell height is worked out after layout. Tapping a grid cell jumps back to that
 * question when the mode and state allow it.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.inQuestionOrder
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.view.QuestionResultView
import org.koin.android.ext.android.inject

class FragmentResult : Fragment() {
    private val trainingManager: TrainingManager by inject()
    private val lemonTrainingManager: LemonTrainingManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_training, container, false)
        // Without screen strings no view is returned, so the fragment shows nothing.
        val screenStrings = trainingManager.screenStrings ?: return null

        view.apply {
            findViewById<Button>(R.id.leftButton).apply {
                setOnClickListener { trainingManager.close() }
            }

            // isTrainingMode is nullable, and both null and true hide the right button; INVISIBLE
            // keeps its space in the layout.
            if (trainingManager.isTrainingMode != false || !trainingManager.trainingWasSuccessful) {
                findViewById<Button>(R.id.rightButton).apply {
                    visibility = View.INVISIBLE
                }
            } else {
                findViewById<Button>(R.id.rightButton).apply {
                    setText(screenStrings.resultAction)
                    setOnClickListener { trainingManager.handleResultActionClicked() }
                }
            }

            // Looks the drawable test_bg up by name; getIdentifier gives 0 when it is absent, and
            // a null context also yields 0, so the default background is used.
            val backgroundImageRes = this@FragmentResult.context?.resources
                ?.getIdentifier("test_bg", "drawable", this@FragmentResult.context?.packageName) ?: 0

            findViewById<ImageView>(R.id.background_image).apply {
                setImageResource(if (trainingManager.idOfContent != null && backgroundImageRes > 0)  backgroundImageRes else R.drawable.training_bg)
            }

            findViewById<TextView>(R.id.header).apply {
                setText(screenStrings.resultTitle)
            }

            findViewById<TextView>(R.id.subheader).apply {
                setText(screenStrings.resultSubTitle)
            }

            findViewById<TextView>(R.id.content_description).apply {
                text = context.getString(screenStrings.resultText, getTitle())
            }

            val columnCount = if (isTablet()) 14 else 7

            val grid = lemonTrainingManager
                .listOfAnswers()
                .inQuestionOrder(lemonTrainingManager.allQuestions)
                .map { it.correct == 1 }
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                val gridLayoutManager = GridLayoutManager(context, columnCount)
                // The width is read inside post because it is 0 before layout; for example, a
                // 700px-wide list with 7 columns gives 100px cells.
                post {
                    val viewWidth = this.width
                    val cellPixelHeight = viewWidth / columnCount
                    layoutManager = gridLayoutManager
                    adapter = QuestionResultAdapter(grid, cellPixelHeight, onClickListener = onResultClick)
                }
            }
        }

        return view
    }

    /**
     * Jumps back only in training mode, after a successful non-training run, or whenever a content
     * id is set; other taps do nothing.
     */
    private val onResultClick : View.OnClickListener = View.OnClickListener { view ->
        if (trainingManager.isTrainingMode == true || (trainingManager.isTrainingMode == false && trainingManager.trainingWasSuccessful || trainingManager.idOfContent != null)) {
            // result numbers are 1-based, question indices 0-based
            (view as? QuestionResultView)?.getResultNumber()?.run {
                // Result number 3 maps to question index 2.
                trainingManager.goToQuestion(dec())
            }

        }
    }

    /**
     * With a content id only its name is used, and null becomes an empty string; otherwise name
     * and description are joined with a dash, and a null part prints as the text null.
     */
    private fun getTitle(): String {
        return if (trainingManager.idOfContent != null) {
            trainingManager.nameOfContentOrCourse ?: ""
        } else {
            "${trainingManager.nameOfContentOrCourse} - ${trainingManager.descriptionOfContentOrCourse}"
        }
    }
}
