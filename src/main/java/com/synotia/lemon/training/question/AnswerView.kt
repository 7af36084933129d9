package com.synotia.lemon.training.question

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.synotia.lemon.R

class AnswerView(context: Context) : FrameLayout(context) {
    /**
     * Lazy so the lookup runs on first use, after init has inflated the layout into this view.
     */
    private val titleTextView by lazy {
        findViewById<TextView>(R.id.tv_answer_text)
    }

    private val iconImageView by lazy {
        findViewById<ImageView>(R.id.iv_answer_icon)
    }

    /**
     * Is fired when the answer view has been clicked with its answerId
     */
    var onAnswerClicked: ((Int) -> Unit)? = null

    var isSelectable : Boolean = true
        set(value) {
            // Only clears the inner background; setting true again does not restore it.
            if(!value) {
                findViewById<LinearLayout>(R.id.view_answer).background = null
            }
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_answer, this, true)
        setBackgroundResource(R.drawable.cornered_view_answer)
        // Clicks on an unselectable view are ignored, with no toggle and no callback.
        setOnClickListener {
            if (isSelectable) {
                isSelected = !isSelected
                onAnswerClicked?.invoke(mmAnswerId)
            }
        }
    }

    /**
     * Stays -1 until setQuestion assigns an id.
     */
    private var mmAnswerId = -1

    val answerId: Int get() = mmAnswerId

    /**
     * Sets the given [question] and additionally keeps the [answerId] internally that is passed in anytime
     * [onAnswerClicked] is being triggered.
     *
     * @param question The question this view displays
     * @param answerId The id of this answer, which can be used externally to somehow identify the answer view once
     * clicked.
     */
    fun setQuestion(question: String, answerId: Int) {
        titleTextView.text = question
        mmAnswerId = answerId
    }

    private var mmIsSelected = false

    /**
     * Selection is kept in its own field without calling super, so only the icon shows it.
     * INVISIBLE keeps the icon's space, so the text does not shift.
     */
    override fun setSelected(isSelected: Boolean) {
        mmIsSelected = isSelected
        iconImageView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun isSelected(): Boolean {
        return mmIsSelected
    }

    fun text(): String {
        return titleTextView.text.toString()
    }
}
