/*
 * Builds the start screen of a training on the same layout as the result screen, filling header,
 * subheader and description from TrainingManager's screen strings and wiring the right button to
 * start the training. The grid and left button are hidden, while the background and overlay depend
 * on whether a content id and training mode are set. Header and description text are chosen by
 * whether a course id or a content id is present, with the course checked first.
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
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject

class TrainingStartFragment : Fragment() {

    private val trainingManager: TrainingManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_training, container, false)
        // Unlike the result screen, missing screen strings throw here instead of showing nothing.
        val screenStrings = trainingManager.screenStrings!!

        view.apply {

            findViewById<TextView>(R.id.subheader).apply {
                setText(screenStrings.trainingMode)
            }

            findViewById<TextView>(R.id.header).apply {
                text = getTitleText(screenStrings.startTitle)
            }

            findViewById<TextView>(R.id.content_description).apply {
                text = getDescriptionText(screenStrings.startText)
            }

            findViewById<Button>(R.id.rightButton).run {
                setText(screenStrings.startCta)
                setOnClickListener { trainingManager.startTraining() }
            }

            val tabletMode = isTablet()

            findViewById<Button>(R.id.leftButton).apply {
                // On tablets the left button stays INVISIBLE so it still takes up space; elsewhere
                // GONE removes it from the layout.
                visibility = if (!tabletMode) View.GONE else View.INVISIBLE
            }

            val backgroundImageRes = this@TrainingStartFragment.context?.resources
                ?.getIdentifier("test_bg", "drawable", this@TrainingStartFragment.context?.packageName) ?: 0

            findViewById<ImageView>(R.id.background_image).apply {
                setImageResource(if (trainingManager.idOfContent != null && backgroundImageRes > 0) backgroundImageRes else R.drawable.training_bg)
            }

            findViewById<RecyclerView>(R.id.recyclerView).apply {
                visibility = View.GONE
            }

            findViewById<View>(R.id.overlay_background).apply {
                // The overlay is hidden only when isTrainingMode is true; false or null shows it.
                visibility = if (trainingManager.isTrainingMode == true) View.GONE else View.VISIBLE
            }

        }

        return view
    }

    private fun getTitleText(textTemplate: Int) : String{
        // A course id wins over a content id; a content-only title is just its name, and with
        // neither the template gets an empty string.
        val content = if (trainingManager.idOfCourse != null) {
            "${trainingManager.nameOfContentOrCourse} - ${trainingManager.descriptionOfContentOrCourse}"
        } else if (trainingManager.idOfContent != null) {
            trainingManager.nameOfContentOrCourse
        } else {
            ""
        }
        return getString(textTemplate, content)
    }

    private fun getDescriptionText(textTemplate: Int): String? {
        val content = when {
            trainingManager.idOfCourse != null -> {
                // The training_info_2 template takes the course name and description; any other
                // template gets the minimum number of right questions and the total, for example 8
                // and 10.
                if (textTemplate == R.string.training_info_2) {
                    getString(textTemplate, "${trainingManager.nameOfContentOrCourse} - ${trainingManager.descriptionOfContentOrCourse}")
                } else {
                    getString(
                        textTemplate,
                        trainingManager.numberOfMinRightQuestions?.toString(),
                        trainingManager.totalNumbersOfQuestions?.toString()
                    )
                }
            }
            // For content, a present description is returned as is without the template; only when
            // it is null is the name formatted into the template.
            trainingManager.idOfContent != null -> trainingManager.descriptionOfContentOrCourse
                ?: getString(textTemplate, trainingManager.nameOfContentOrCourse)
            else -> ""
        }

        return content
    }

}
