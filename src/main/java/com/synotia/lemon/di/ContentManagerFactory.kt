/*
 * Builds a ContentManager for Koin by pulling each of its nine collaborators out of the module's
 * instance registry. The factory is a function value: Koin calls invoke with a ParameterList,
 * which this code ignores. Every getBean lookup asks for the unnamed definition of the requested
 * type, with empty parameters. All nine collaborators must therefore be registered without names
 * before invoke runs.
 */
package com.synotia.lemon.di

import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.user.UserDataProvider

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class ContentManagerFactory(private val module: ModuleDefinition)
    : (ParameterList) -> ContentManager {

    // Named arguments are evaluated in the order written, so a failed lookup stops construction
    // before any later bean is resolved.
    override fun invoke(it: ParameterList) = ContentManager(
            networkManager = module.getBean<NetworkManager>(),
            lemonNavigator = module.getBean<LemonNavigator>(),
            contentFinishedDao = module.getBean<ContentFinishedDao>(),
            userContentDao = module.getBean<UserContentDao>(),
            favoriteDao = module.getBean<FavoriteDao>(),
            contentStatusProvider = module.getBean<ContentStatusProvider>(),
            cacheManager = module.getBean<CacheManager>(),
            defaultUser = module.getBean<DefaultLogin>(),
            userDataProvider = module.getBean<UserDataProvider>()
    )
}
