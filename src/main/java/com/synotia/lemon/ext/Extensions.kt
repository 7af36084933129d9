/*
 * Extensions that read a float from a dimension resource and toggle a view between visible and a
 * chosen hidden state.
 */
package com.synotia.lemon.ext

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.DimenRes

fun Resources.getFloatValue(@DimenRes floatRes : Int)
        = with(TypedValue()) {
        // Passing true resolves references to their final value.
        getValue(floatRes, this, true)
        float
    }

fun View.visible(visible : Boolean, invisibleState :Int = View.GONE) {
    visibility = if (visible) View.VISIBLE else invisibleState
}
