package com.synotia.lemon.training.data

/**
 * The screen a training, test or certification run is on (TrainingManager.navigateTo).
 * DISPLAY_CERTIFICATE is entered only through TrainingManager.handleResultActionClicked.
 */
enum class TrainingState {
    LOADING,
    START,
    QUESTIONS,
    RESULT,
    DISPLAY_CERTIFICATE
}
