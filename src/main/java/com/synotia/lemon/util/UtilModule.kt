package com.synotia.lemon.util

import org.koin.dsl.module.module

/**
 * Dependency module providing commonly used util classes.
 */
val utilModule = module {
    single { DateProvider() }
    // Code asking for Logging gets NoOpLogging, so those log calls do nothing.
    single<Logging> { NoOpLogging() }
    single { OrientationLock() }
    single { LanguageProvider() }
}
