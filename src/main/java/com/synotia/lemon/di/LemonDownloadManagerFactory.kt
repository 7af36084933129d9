/*
 * Assembles a LemonDownloadManager from four registry lookups made in sequence: the LemonApi, the
 * LemonNoCookieApi, the Context and the LemonContentManager. Each is requested by type with an
 * empty parameter definition, and the ParameterList passed to invoke is never read.
 */
package com.synotia.lemon.di

import android.content.Context
import com.synotia.lemon.download.LemonContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LemonDownloadManagerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LemonDownloadManager {
    override fun invoke(it: ParameterList): LemonDownloadManager {

        val api = thisModule.koinContext.instanceRegistry.resolve<LemonApi>(InstanceRequest("", LemonApi::class, null, emptyParameterDefinition()))

        val noCookieApi = thisModule.koinContext.instanceRegistry.resolve<LemonNoCookieApi>(InstanceRequest("", LemonNoCookieApi::class, null, emptyParameterDefinition()))

        val context = thisModule.koinContext.instanceRegistry.resolve<Context>(InstanceRequest("", Context::class, null, emptyParameterDefinition()))

        val contentManager = thisModule.koinContext.instanceRegistry.resolve<LemonContentManager>(InstanceRequest("", LemonContentManager::class, null, emptyParameterDefinition()))


        // All four lookups above run before this call, so a failed resolution stops construction;
        // when they succeed, each call returns a new manager.
        return LemonDownloadManager(api,noCookieApi,context,contentManager)
    }
}
