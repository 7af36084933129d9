/*
 * Builds the DefaultLogin instance for the Koin container by pulling each of its four dependencies
 * out of the module's instance registry by type and casting the result. DefaultLoginModule hands
 * this factory to a single definition, so Koin calls it to create the one shared DefaultLogin.
 */
package com.synotia.lemon.login

import android.content.Context
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DefaultLoginFactory(private val module: ModuleDefinition) : (ParameterList) -> DefaultLogin {
    override fun invoke(p1: ParameterList): DefaultLogin {
        val registry = module.koinContext.instanceRegistry
        // Resolution happens at invoke time, not when the factory is built, so Context,
        // ClientConfig, UserDataProvider and DeviceUUIDManager must already be registered in the
        // container before DefaultLogin is first requested.
        return DefaultLogin(
            registry.resolve(InstanceRequest("", Context::class, null, emptyParameterDefinition())) as Context,
            registry.resolve(InstanceRequest("", ClientConfig::class, null, emptyParameterDefinition())) as ClientConfig,
            registry.resolve(InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition())) as UserDataProvider,
            registry.resolve(InstanceRequest("", DeviceUUIDManager::class, null, emptyParameterDefinition())) as DeviceUUIDManager
        )
    }
}
