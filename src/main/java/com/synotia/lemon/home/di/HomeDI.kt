package com.synotia.lemon.home.di

import com.synotia.lemon.home.HomeViewModel
import com.synotia.lemon.home.category.CategoryViewModel
import com.synotia.lemon.home.top_banner.TopBannerViewModel
import com.synotia.lemon.persistence.OverviewRepository
import org.koin.dsl.module.module

/**
 * Each view model is a factory, so every injection builds a fresh one, except TopBannerViewModel:
 * HomeViewModel reloads it after a content update, so it must be the one TopBannerFragment shows.
 */
val homeDI = module {
    // The home data the view models read; one instance, so dataChanged() reaches every reader.
    single { OverviewRepository(get(), get(), get(), get(), get()) }
    factory { HomeViewModel(get(), get(), get(), get()) }
    single { TopBannerViewModel(get(), get()) }
    factory { CategoryViewModel(get()) }
}
