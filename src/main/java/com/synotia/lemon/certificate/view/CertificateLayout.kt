/*
 * Sizes a RelativeLayout so its height is its measured width times a fraction, 0.635 on tablets
 * and 0.745 otherwise.
 */
package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.RelativeLayout
import com.synotia.lemon.util.isTablet

/**
 * A [RelativeLayout] whose height follows its width in a fixed relation.
 */
class CertificateLayout(context: Context, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A width of 1000 px gives 635 px on a tablet and 745 px otherwise.
        val measuredHeight = (measuredWidth * CERTIFICATE_WIDTH_HEIGHT_RELATION).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
        // Measuring again with both sizes exact lays out the children within the derived height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
    }

    companion object {
        val CERTIFICATE_WIDTH_HEIGHT_RELATION = if (isTablet()) 0.635 else 0.745
    }
}
