/*
 * Groups ten integer values for one training screen's texts: the mode, the start screen, the
 * result screen and the abort dialog.
 */
package com.synotia.lemon.training.data

data class ScreenStrings(
    val trainingMode: Int,
    val startTitle: Int,
    val startText: Int,
    val startCta: Int,
    val resultAction: Int,
    val resultSubTitle: Int,
    val resultTitle: Int,
    val resultText: Int,
    val abortDialogTitle: Int,
    val abortDialogMessage: Int
)
