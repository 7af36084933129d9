package com.synotia.lemon.network

import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.network.offline.OfflineManager
import org.koin.dsl.module.module

/**
 * Singletons whose constructor arguments are each resolved from this Koin graph.
 */
val networkDI = module {
    single { OfflineManager(get(), get(), get()) }
    single { OfflineCallSender(get(), get(), get()) }
    single { ContentDownloader(get(), get(), get(), get()) }
}
