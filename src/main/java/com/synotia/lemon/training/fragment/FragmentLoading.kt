/*
 * Inflates a loading layout and shows its text line only when a string resource id was passed in
 * the arguments, which the companion builds.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.synotia.lemon.R

class FragmentLoading : Fragment() {
    /**
     * A value of -1 means no text was given, whether the arguments are missing or the key was
     * never put.
     */
    private val textRes: Int
        get() = arguments?.getInt(ARG_TEXT_RESOURCE, -1) ?: -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_loading, container, false)
        if (textRes != -1) {
            view.findViewById<TextView>(R.id.loading_text).run {
                visibility = View.VISIBLE
                setText(textRes)
            }
        }
        return view
    }

    companion object {
        /**
         * A null textRes leaves the key out, so textRes later reads -1 and the text view stays
         * untouched.
         */
        fun argsForQuestionFragment(textRes: Int?) = Bundle().apply {
            textRes?.let { putInt(ARG_TEXT_RESOURCE, it) }
        }

        private const val ARG_TEXT_RESOURCE = "ARG_TEXT_RESOURCE"
    }

}
