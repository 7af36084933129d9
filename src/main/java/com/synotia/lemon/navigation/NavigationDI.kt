/*
 * Registers both bar managers and the interceptor as shared Koin singletons.
 */
package com.synotia.lemon.navigation

import org.koin.dsl.module.module

val navigationDI = module {
    single { ToolBarManager() }
    single { BottomBarManager() }
    single { NavigationInterceptor(get(), get(), get()) }
}
