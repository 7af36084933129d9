/*
 * Assembles a ContentStatusProvider from the UserContentDao and CacheManager registered in the
 * module.
 */
package com.synotia.lemon.di

import com.synotia.lemon.content.ContentStatusProvider
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ContentStatusProviderFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> ContentStatusProvider {
    /**
     * Both dependencies are looked up on every invoke, and the caller's ParameterList is ignored.
     */
    override fun invoke(it: ParameterList) = ContentStatusProvider(
            thisModule.get<com.synotia.lemon.persistence.dao.UserContentDao>(),
        thisModule.get<com.synotia.lemon.content.CacheManager>(),
    )
}
