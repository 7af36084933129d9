/*
 * Shows a progress dialog that the user cannot dismiss, with a title and message taken from string
 * resources; create stores the resource ids in the fragment's arguments and onCreateDialog reads
 * them back.
 */
package com.synotia.lemon.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.synotia.lemon.R

class GenericProgressDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        fun create(
            @StringRes title: Int?,
            @StringRes message: Int,
        ): DialogFragment {
            val arguments = Bundle().apply {
                // A null title stores no key, so titleId later reads 0 and no title is set.
                if (title != null) {
                    putInt(ARG_TITLE, title)
                }
                putInt(ARG_MESSAGE, message)
            }
            return GenericProgressDialogFragment().apply {
                isCancelable = false //prevent user from closing dialog
                this.arguments = arguments
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and the elvis covers null arguments, so 0 means
     * no resource.
     */
    private val titleId: Int
        get() = arguments?.getInt(ARG_TITLE) ?: 0

    private val messageId: Int
        get() = arguments?.getInt(ARG_MESSAGE) ?: 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ProgressDialog(context, R.style.ProgressDialogStyle).apply {
            // Makes the dialog itself non-cancelable as well as the fragment, via the flag set in
            // create.
            setCancelable(false)
            if (messageId != 0) {
                setMessage(context.getString(messageId))
            }
            if (titleId != 0) {
                setTitle(titleId)
            }
        }
    }
}
