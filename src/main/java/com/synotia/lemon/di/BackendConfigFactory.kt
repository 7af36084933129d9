/*
 * Builds the BackendConfig from the Android Context held in the module. The ParameterList passed
 * to invoke is never read.
 */
package com.synotia.lemon.di

import com.synotia.lemon.config.BackendConfig
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class BackendConfigFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> BackendConfig {
    override fun invoke(it: ParameterList) = BackendConfig(
            thisModule.get<android.content.Context>(),
    )
}
