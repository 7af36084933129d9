package com.synotia.lemon.content

import com.synotia.lemon.wbt.WBTViewModel
import com.synotia.lemon.wbt.internal.WBTManager
import org.koin.dsl.module.module

/**
 * Definitions of the content screens' helpers that appLevelModule does not hold; loaded beside
 * it at start-up, with pdfDI.
 */
val contentDI = module {
    single { CacheManager(get(), get(), get()) }
    single { DownloadHelper(get(), get()) }
    single { WBTManager(get()) }
    factory { ContentDetailViewModel(get(), get(), get(), get(), get()) }
    factory { WBTViewModel(get(), get(), get(), get(), get(), get()) }
}
