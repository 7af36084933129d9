package com.synotia.lemon.training.data

import com.synotia.lemon.R

/*
 * The texts of the start, result and abort screens for each kind of run (TrainingManager.screenStrings).
 * startTitle and resultText take one %1$s (the content or course title). startText takes, for a course
 * training, one %1$s (training_info_2), for a certification the minimum and the total number of questions
 * (%1$s, %2$s) and for a content test the content name (%1$s). A failed set keeps the start and abort
 * texts of its successful set, because it is also read before the result is known.
 */

fun getTrainingStrings() = ScreenStrings(
    trainingMode = R.string.training_mode_training,
    startTitle = R.string.training_start_title,
    startText = R.string.training_info_2,
    startCta = R.string.training_start_cta,
    resultAction = R.string.certification_result_action,
    resultSubTitle = R.string.training_result_subtitle,
    resultTitle = R.string.training_result_title,
    resultText = R.string.training_result_text,
    abortDialogTitle = R.string.training_abort_title,
    abortDialogMessage = R.string.training_abort_message
)

fun getTestStrings() = ScreenStrings(
    trainingMode = R.string.test_mode,
    startTitle = R.string.test_start_title,
    startText = R.string.test_start_text,
    startCta = R.string.test_start_cta,
    resultAction = R.string.certification_result_action,
    resultSubTitle = R.string.test_result_subtitle,
    resultTitle = R.string.test_result_title,
    resultText = R.string.test_result_text,
    abortDialogTitle = R.string.test_abort_title,
    abortDialogMessage = R.string.training_abort_message
)

fun getTestFailedStrings() = getTestStrings().copy(
    resultSubTitle = R.string.test_failed_result_subtitle,
    resultTitle = R.string.failed_result_title,
    resultText = R.string.test_failed_result_text
)

fun getCertificationStrings() = ScreenStrings(
    trainingMode = R.string.certification_mode,
    startTitle = R.string.certification_start_title,
    startText = R.string.certification_start_text,
    startCta = R.string.certification_start_cta,
    resultAction = R.string.certification_result_action,
    resultSubTitle = R.string.certification_result_subtitle,
    resultTitle = R.string.certification_result_title,
    resultText = R.string.certification_result_text,
    abortDialogTitle = R.string.certification_abort_title,
    abortDialogMessage = R.string.training_abort_message
)

fun getCertificationFailedStrings() = getCertificationStrings().copy(
    resultSubTitle = R.string.certification_failed_result_subtitle,
    resultTitle = R.string.failed_result_title,
    resultText = R.string.certification_failed_result_text
)
