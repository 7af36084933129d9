/*
 * Click listener that forwards clicks to the fragment's progress-removal action.
 */
package com.synotia.lemon.profile

import android.view.View

internal class RemoveProgressClickListener(val fragment: ManageContentFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.onRemoveProgress()
    }
}
