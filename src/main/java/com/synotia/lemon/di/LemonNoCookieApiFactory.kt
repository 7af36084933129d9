/*
 * Creates LemonNoCookieApi from the registered Context, BackendConfig and Gson. It uses the same
 * lookup pattern as LemonApiFactory but never resolves a CookieJar, so it can be built when none
 * is bound.
 */
package com.synotia.lemon.di

import android.content.Context

import com.google.gson.Gson
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.LemonNoCookieApi

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class LemonNoCookieApiFactory(private val module: ModuleDefinition)
    : (ParameterList) -> LemonNoCookieApi {

    // Each call to invoke repeats the three registry lookups and calls createNoCookieLemonApi
    // again; how often that happens depends on how the definition is registered.
    override fun invoke(it: ParameterList) = createNoCookieLemonApi(
            context = module.getBean<Context>(),
            backendConfig = module.getBean<BackendConfig>(),
            gson = module.getBean<Gson>()
    )
}
