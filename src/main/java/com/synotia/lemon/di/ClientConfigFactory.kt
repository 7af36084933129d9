/*
 * Builds a ClientConfig for the dependency registry. Its invoke ignores the parameter list, looks
 * up the registered Android Context by type and passes it to a new ClientConfig on every call.
 */
package com.synotia.lemon.di

import android.content.Context
import com.synotia.lemon.config.ClientConfig
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ClientConfigFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> ClientConfig {
    override fun invoke(it: ParameterList): ClientConfig {

        // Any exception the registry raises here leaves invoke before a ClientConfig is created.
        val context = thisModule.koinContext.instanceRegistry.resolve<Context>(InstanceRequest("", Context::class, null, emptyParameterDefinition()))


        return ClientConfig(context)
    }
}
