package com.synotia.lemon.util

import java.util.Date

/**
 * Gives the current date, so that date checks can be pinned in tests.
 */
open class DateProvider {
    open fun getDate(): Date = Date()
}
