package com.synotia.lemon.training.fragment

import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.view.QuestionResultView

/**
 * Wraps one QuestionResultView, which serves as the holder's item view.
 */
data class QuestionResultVH(val questionResultView: QuestionResultView) :
    RecyclerView.ViewHolder(questionResultView)
