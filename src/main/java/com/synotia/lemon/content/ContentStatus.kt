package com.synotia.lemon.content

/**
 * What the overview shows on a content's status badge (see ContentStatusProvider).
 */
enum class ContentStatus {
    NONE,
    FILE_NAME_MISSING,
    URL_MISSING,
    HAS_SEEN_NOT_LOADED,
    NEWER_ON_SERVER,
    NEW,
    COURSE_MULTIPLE,
    SOLVED,
    VIEWED
}
