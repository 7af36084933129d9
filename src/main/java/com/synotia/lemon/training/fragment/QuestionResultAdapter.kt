package com.synotia.lemon.training.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.view.QuestionResultView

/**
 * The result grid: one cell per question, numbered from 1, marked right or wrong by [items].
 * Every cell is [cellSize] px wide and hands itself (a QuestionResultView) to [onClickListener].
 */
class QuestionResultAdapter(
    private val items: List<Boolean>,
    private val cellSize: Int,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<QuestionResultVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionResultVH =
        QuestionResultVH(QuestionResultView(parent.context, width = cellSize))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: QuestionResultVH, position: Int) {
        holder.questionResultView.setResult(position + 1, items[position])
        holder.questionResultView.setOnClickListener(onClickListener)
    }
}
