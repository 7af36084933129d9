package com.synotia.lemon.generic

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.GridView

/**
 * A grid that takes the full height of all its rows, so it can sit inside a scrolling screen
 * together with other views.
 */
class GenericGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }

    /** Redraws the cells after the adapter's data changed, and measures the grid again. */
    fun updateContent() {
        (adapter as? BaseAdapter)?.notifyDataSetChanged()
        requestLayout()
    }
}
