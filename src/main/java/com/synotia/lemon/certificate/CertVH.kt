/*
 * RecyclerView holder that keeps a row's root view and four image views, so an adapter can set
 * them directly.
 */
package com.synotia.lemon.certificate

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class CertVH(
    rootView: View,
    val imageView: ImageView,
    val warningSign: ImageView,
    val stopSign: ImageView,
    val notSynced: ImageView
) : RecyclerView.ViewHolder(rootView)
