/*
 * Sends the trimmed text of an edit field as a comment on a seminar venue and confirms it with a
 * popup; the fragment extension builds the action and invokes it once.
 */
package com.synotia.lemon.seminar

import android.content.Context
import android.widget.EditText
import android.widget.FrameLayout

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Sends the question entered in editText for the given seminar venue.
 */
internal fun SeminarDetailFragment.sendSeminarQuestion(context: Context, editText: EditText, seminarVenueId: Int) =
    OpenQuestionDialogAction(context, editText, this, seminarVenueId).invoke()

/**
 * Sends the entered question for the given seminar venue and confirms it with a dialog
 */
private class OpenQuestionDialogAction(
        private val context: Context,
        private val editText: EditText,
        private val fragment: SeminarDetailFragment,
        private val seminarVenueId: Int) : () -> Unit {
    override fun invoke() {
        // Whitespace-only input such as "   " trims to empty, so nothing is sent and no dialog
        // appears.
        val comment = editText.text.toString().trim()
        if (comment.isNotEmpty()) {
            // The send runs on the IO dispatcher without being awaited, so the popup shows at once
            // whatever the request's outcome.
            GlobalScope.launch(Dispatchers.IO) {
                fragment.networkManager.commentSeminar(seminarVenueId, comment)
            }
            // Requires the fragment's view to exist when the action is invoked.
            PopupDialog.Builder(context, fragment.view!!.findViewById<FrameLayout>(R.id.root))
                    .title(R.string.seminar_detail_comment_send_title)
                    .body(R.string.seminar_detail_comment_send_description).isCancelable(false)
                    .primaryButton(R.string.button_ok) {}
                    .show()
        }
    }
}
