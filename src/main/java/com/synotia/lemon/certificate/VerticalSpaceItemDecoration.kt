/*
 * Adds bottom spacing between the rows of a grid-laid-out RecyclerView, leaving the last row and
 * non-grid layouts without offset.
 */
package com.synotia.lemon.certificate

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

internal class VerticalSpaceItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        val adapter = parent.adapter ?: return
        val layoutManager = parent.layoutManager

        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // Every item except those on the last row gets spacing at the bottom.
            val numberOfItemsOnLastLine = (adapter.itemCount % spanCount).let { if (it != 0) it else spanCount }

            // With 7 items in 3 spans, 7 % 3 = 1, so position 5 gets spacing (7-5-1 = 1) and
            // position 6 gets none. With 6 items the last row holds 3, so positions 3 to 5 get
            // none.
            if (adapter.itemCount - itemPosition - 1 >= numberOfItemsOnLastLine) {
                outRect.bottom = context.resources.getDimension(R.dimen.spacingCertificateList).toInt()
            }
        }
    }
}
