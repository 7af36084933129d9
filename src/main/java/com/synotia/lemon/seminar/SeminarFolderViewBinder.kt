/*
 * Fills a seminar folder's header view: the detail image is loaded with Glide, and the two titles
 * and the description are copied into their text views.
 */
package com.synotia.lemon.seminar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.SeminarFolder

internal class SeminarFolderViewBinder (private val fragment : SeminarFolderFragment, private val view : View, private val seminarFolder : SeminarFolder) {  
    fun bind () {
        // The image is requested only while the fragment has a context; without one the background
        // is left as it is, but the texts are still set.
        fragment.context?.let { context ->
            GlideApp
                .with(context)
                .load(seminarFolder.detailImageUrl)
                .into(view.findViewById<ImageView>(R.id.seminar_background_image))
        }
        view.findViewById<TextView>(R.id.seminar_title).text = seminarFolder.title1
        view.findViewById<TextView>(R.id.seminar_subtitle).text = seminarFolder.title2
        view.findViewById<TextView>(R.id.seminar_description).text = seminarFolder.description
    }
        
}
