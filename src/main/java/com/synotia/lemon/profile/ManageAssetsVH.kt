/*
 * Finds the thumbnail and the type, size and description texts once, when the holder is created,
 * so binding a recycled row only sets their contents and never searches the view tree again.
 */
package com.synotia.lemon.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

/**
 * One downloaded content row of the manage content screen.
 */
internal class ManageAssetsVH(view: View) : RecyclerView.ViewHolder(view) {
    val thumbnailImage: ImageView = view.findViewById(R.id.thumbnail)
    val fileTypeText: TextView = view.findViewById(R.id.file_type_text)
    val fileSizeText: TextView = view.findViewById(R.id.file_size_text)
    val descriptionText: TextView = view.findViewById(R.id.description_text)
}
