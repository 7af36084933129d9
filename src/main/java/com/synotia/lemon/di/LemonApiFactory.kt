/*
 * Creates LemonApi from four registered beans: Context, BackendConfig, Gson and a CookieJar, which
 * is passed as cookieHandler. Each lookup takes the unnamed definition of its type and ignores the
 * ParameterList given to invoke.
 */
package com.synotia.lemon.di

import android.content.Context

import com.google.gson.Gson
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.LemonApi

import okhttp3.CookieJar

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class LemonApiFactory(private val module: ModuleDefinition)
    : (ParameterList) -> LemonApi {

    // Unlike the no-cookie variant, this call needs a CookieJar registered, so a missing binding
    // fails here.
    override fun invoke(it: ParameterList) = createLemonApi(
            context = module.getBean<Context>(),
            backendConfig = module.getBean<BackendConfig>(),
            gson = module.getBean<Gson>(),
            cookieHandler = module.getBean<CookieJar>()
    )
}
