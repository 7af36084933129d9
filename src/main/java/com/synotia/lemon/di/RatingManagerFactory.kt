/*
 * Builds RatingManager from the registered UserContentDao and NetworkManager, ignoring the
 * parameters given to invoke.
 */
package com.synotia.lemon.di

import com.synotia.lemon.content.RatingManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.UserContentDao

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class RatingManagerFactory(private val module: ModuleDefinition)
    : (ParameterList) -> RatingManager {

    // UserContentDao is resolved first. NetworkManager also comes from the registry, so if
    // NetworkManagerFactory is registered, this may trigger that factory's ten lookups.
    override fun invoke(it: ParameterList) = RatingManager(
            userContentDao = module.getBean<UserContentDao>(),
            networkManager = module.getBean<NetworkManager>()
    )
}
