package com.synotia.lemon.util

import org.koin.core.parameter.ParameterList

/**
 * Creates a DebugLogging instance; not registered in utilModule.
 */
internal fun createDebugLogging(params: ParameterList): Logging =
    DebugLogging()
