/*
 * Creates a LemonNavigator that takes only the ClientConfig from the module.
 */
package com.synotia.lemon.di

import com.synotia.lemon.navigation.LemonNavigator
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class LemonNavigatorFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> LemonNavigator {
    /**
     * The ClientConfig is fetched again on each invoke, and any ParameterList contents are
     * ignored.
     */
    override fun invoke(it: ParameterList) = LemonNavigator(
            thisModule.get<com.synotia.lemon.config.ClientConfig>(),
    )
}
