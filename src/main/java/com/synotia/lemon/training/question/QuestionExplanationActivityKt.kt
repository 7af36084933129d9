/*
 * Builds the intent that starts QuestionExplanationActivity, putting each value under the key its
 * onCreate reads.
 */
package com.synotia.lemon.training.question

import android.content.Context
import android.content.Intent
import java.util.Date

internal const val ARG_EXPLANATION_QUESTION_ID = "ARG_QUESTION_ID"
internal const val ARG_EXPLANATION_URL = "ARG_EXPLANATION_URL"
internal const val ARG_EXPLANATION_MODIFIED_DATE = "ARG_EXPLANATION_MODIFIED_DATE"
internal const val ARG_EXPLANATION_FILE_NAME = "ARG_EXPLANATION_FILE_NAME"

fun Context.createQuestionExplanationIntent(
    id: Int,
    url: String?,
    fileName: String?,
    lastModifiedDate: Date?
): Intent {
    return Intent(this, QuestionExplanationActivity::class.java).apply {
        putExtra(ARG_EXPLANATION_QUESTION_ID, id)
        putExtra(ARG_EXPLANATION_URL, url)
        putExtra(ARG_EXPLANATION_FILE_NAME, fileName)
        // A null date stores a null extra, which the activity reads back as the default -1. A null
        // URL or file name makes the activity throw on start.
        putExtra(ARG_EXPLANATION_MODIFIED_DATE, lastModifiedDate?.time)
    }
}
