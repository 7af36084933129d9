package com.synotia.lemon.news.di

import com.synotia.lemon.news.NewsViewModel
import com.synotia.lemon.news.adapter.NewsAdapter
import com.synotia.lemon.news.detail.NewsDetailViewModel
import com.synotia.lemon.news.detail.internal.NewsManager
import org.koin.dsl.module.module

/**
 * The adapter is a factory: each NewsFragment gets its own, so no click handler of an earlier
 * fragment is kept.
 */
val newsDI = module {
    single { NewsManager(get(), get(), get(), get(), get()) }
    factory { NewsAdapter(get()) }
    factory { NewsViewModel(get(), get()) }
    factory { NewsDetailViewModel(get()) }
}
