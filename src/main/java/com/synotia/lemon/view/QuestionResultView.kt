/*
 * RecyclerView item showing a question number with a correct or wrong mark, created in code with a
 * caller-given width and a fixed height from resources. It stores the last number set so callers
 * can read back which question it currently shows.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

// ---------------------------------------------------------------------------------------------------------------------
/**
 * View which display question result, to be used by RecyclerView
 */
class QuestionResultView(
    context: Context,
    attrs: AttributeSet? = null,
    width: Int,
) : FrameLayout(context, attrs) {

    // ---------------------------------------------------------------------------------------------------------------------
    init {
        LayoutInflater.from(context).inflate(R.layout.view_question_result, this, true)
        // ensure size
        val height = resources.getDimension(R.dimen.questionResultHeight)
        // Setting RecyclerView.LayoutParams here fixes the item's size before it is attached; the
        // dimension in pixels is truncated to Int.
        layoutParams = RecyclerView.LayoutParams(width, height.toInt())
    }

    // ---------------------------------------------------------------------------------------------------------------------
    private var mmNumber = -1
    // ---------------------------------------------------------------------------------------------------------------------
    fun getResultNumber() : Int {
        // Returns -1 until setResult has been called.
        return mmNumber
    }

    /**
     * Format and display a number and icon with given parameters.
     */
    fun setResult(number: Int, correct: Boolean) {
        // Stored before updating views so getResultNumber matches the displayed number.
        mmNumber = number
        // Child views are looked up on every call rather than cached.
        val textView = findViewById<TextView>(R.id.tv_question_result_number)
        textView.text = number.toString()
        // The same icon view gets one of two drawables, so a recycled item always replaces the
        // previous mark.
        if (correct) {
            findViewById<ImageView>(R.id.iv_question_result_icon).setImageResource(R.drawable.training_result_correct_mark)
        } else {
            findViewById<ImageView>(R.id.iv_question_result_icon).setImageResource(R.drawable.training_result_wrong_mark)
        }
    }
}
