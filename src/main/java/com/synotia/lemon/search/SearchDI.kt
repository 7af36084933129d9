package com.synotia.lemon.search

import org.koin.dsl.module.module

val searchDI = module {
    // The SearchDao comes from the persistence module.
    single { FullSearchDatabase(get()) }
}
