/*
 * Registers chat dependencies with Koin: one shared instance each, except a new ChatViewModel per
 * request.
 */
package com.synotia.lemon.chat

import org.koin.dsl.module.module

val chatDI = module {
    single { ChatRepository(get(), get()) }
    single { UserManager(get(), get(), get()) }
    single { DateFormatter(get()) }
    factory { ChatViewModel(get(), get(), get()) }
}
