/*
 * Assembles NetworkManager from ten collaborators resolved out of the Koin registry, among them
 * LemonApi, BackendConfig, the login and offline managers, and SharedPreferences. The
 * ParameterList given to invoke is ignored. Every lookup requests the unnamed definition of its
 * type with empty parameters, so only the unnamed binding of each type is used; for example, a
 * single unnamed SharedPreferences.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences

import com.google.gson.Gson
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.offline.OfflineManager
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.LanguageProvider

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class NetworkManagerFactory(private val module: ModuleDefinition)
    : (ParameterList) -> NetworkManager {

    // Lookups run in argument order. If LemonApi is registered through LemonApiFactory, resolving
    // it may in turn look up Context, BackendConfig, Gson and CookieJar.
    override fun invoke(it: ParameterList) = NetworkManager(
            lemonApi = module.getBean<LemonApi>(),
            config = module.getBean<BackendConfig>(),
            userDataProvider = module.getBean<UserDataProvider>(),
            gson = module.getBean<Gson>(),
            networkState = module.getBean<NetworkState>(),
            languageProvider = module.getBean<LanguageProvider>(),
            offlineManager = module.getBean<OfflineManager>(),
            loginManager = module.getBean<LoginManager>(),
            defaultLogin = module.getBean<DefaultLogin>(),
            sharedPreferences = module.getBean<SharedPreferences>()
    )
}
