package com.synotia.lemon.seminar

import com.synotia.lemon.seminar.material.MaterialManager
import org.koin.dsl.module.module

val seminarDI = module {
    // CacheManager, LemonAssetNavigator, LemonNavigator and DownloadDialogManager, by type.
    single { MaterialManager(get(), get(), get(), get()) }
}
