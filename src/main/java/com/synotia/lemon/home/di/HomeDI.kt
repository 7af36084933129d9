package com.synotia.lemon.home.di

import com.synotia.lemon.home.HomeViewModel
import com.synotia.lemon.home.category.CategoryViewModel
import com.synotia.lemon.home.top_banner.TopBannerViewModel
import org.koin.dsl.module.module

/**
 * Each is a factory, so every injection builds a fresh view model.
 */
val homeDI = module {
    factory { HomeViewModel(get(), get(), get(), get()) }
    factory { TopBannerViewModel(get(), get()) }
    factory { CategoryViewModel(get()) }
}
