/*
 * Builds the LemonAssetNavigator from nine module lookups covering navigation, client config,
 * cache, content, network state, downloads and three DAOs.
 */
package com.synotia.lemon.di

import com.synotia.lemon.navigation.LemonAssetNavigator
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class LemonAssetNavigatorFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> LemonAssetNavigator {
    /**
     * Values are passed by position, so reordering these lookups must follow the constructor
     * exactly. Each invoke performs all nine lookups, and any unregistered type makes it fail.
     */
    override fun invoke(it: ParameterList) = LemonAssetNavigator(
            thisModule.get<com.synotia.lemon.navigation.LemonNavigator>(),
        thisModule.get<com.synotia.lemon.config.ClientConfig>(),
        thisModule.get<com.synotia.lemon.content.CacheManager>(),
        thisModule.get<com.synotia.lemon.content.ContentManager>(),
        thisModule.get<com.synotia.lemon.network.NetworkState>(),
        thisModule.get<com.synotia.lemon.content.DownloadHelper>(),
        thisModule.get<com.synotia.lemon.persistence.dao.AssetDao>(),
        thisModule.get<com.synotia.lemon.persistence.dao.CourseDao>(),
        thisModule.get<com.synotia.lemon.persistence.dao.QuestionDao>(),
    )
}
