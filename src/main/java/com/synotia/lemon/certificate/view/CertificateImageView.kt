package com.synotia.lemon.certificate.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The certificate thumbnail of a certificate list cell. Its height follows its width in the same
 * relation as [CertificateLayout], so a cell without a picture (placeholder, not synced) keeps the
 * certificate's shape.
 */
class CertificateImageView(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = (measuredWidth * CertificateLayout.CERTIFICATE_WIDTH_HEIGHT_RELATION).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
