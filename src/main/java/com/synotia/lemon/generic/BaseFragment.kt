package com.synotia.lemon.generic

import androidx.fragment.app.Fragment
import com.synotia.lemon.navigation.ToolBarManager
import org.koin.android.ext.android.inject

/*
On resume, the toolbar's back item text is set from the title
passed in this fragment's arguments.
 */
open class BaseFragment : Fragment() {


    /**
     * Resolved lazily on first access, which is the first onResume.
     */
    private val toolbarManager: ToolBarManager by inject()

    open override fun onResume() {
        super.onResume()
        // If there are no arguments or no such key, null is passed on unchanged.
        val fragmentTitle : String? = arguments?.getString("KEY_FRAGMENT_BACK_TITLE")
        toolbarManager.updateBackItemText(fragmentTitle)
    }
}
