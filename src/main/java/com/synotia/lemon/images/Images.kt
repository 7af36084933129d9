package com.synotia.lemon.images

import android.widget.ImageView
import androidx.fragment.app.Fragment

/**
 * Loads remote images into views, bound to the fragment's lifecycle.
 */
class Images {

    fun loadUrlInto(fragment: Fragment, imageView: ImageView, url: String) {
        GlideApp.with(fragment)
            .load(url)
            .centerCrop()
            .into(imageView)
    }
}
