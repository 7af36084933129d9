package com.synotia.lemon.wbt.internal

/**
 * How a WBT reports its progress: not at all (finished when shown), through a patched lms.js
 * (Articulate Rise / xAPI) or through a patched Storyline bootstrapper.
 */
enum class WBTType {
    NO_PROGRESS_TRACKING,
    ARTICULATE_RISE_X_API,
    STORYLINE
}
