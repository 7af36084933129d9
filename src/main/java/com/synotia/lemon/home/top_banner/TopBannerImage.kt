/*
 * Shows one banner with a title, a subtitle and an image loaded with Glide. Taps on its content
 * box are reported as the asset id and course flag last given to setData.
 */
package com.synotia.lemon.home.top_banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp

class TopBannerImage @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null): ConstraintLayout(context, attributeSet) {

    private var isCourse = false
    var onAssetClicked: ((Int, Boolean) -> Unit)? = null
    private var assetId:Int = -1

    init{
        // Inflates with this view as the parent, so the layout's views become its own children.
        LayoutInflater.from(context).inflate(R.layout.view_top_banner_image, this)
        // Before setData is called, a tap reports id -1 and false.
        findViewById<LinearLayout>(R.id.contentBox).setOnClickListener { onAssetClicked?.invoke(assetId, isCourse) }
    }

    fun setData(assetId: Int, title: String, subtitle: String, imageUrl:String, isCourse:Boolean) {
        this.assetId = assetId
        this.isCourse = isCourse
        findViewById<TextView>(R.id.content_title).text = title
        findViewById<TextView>(R.id.content).text = subtitle
        // The image is scaled to fill the ImageView and cropped at the center.
        GlideApp.with(this)
            .load(imageUrl)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.imageView))
    }

}
