package com.synotia.lemon.download

/**
 * What the screen does once it resumes after a download dialog; NONE leaves it as it is.
 */
enum class OnResumeAction {
    NONE
}
