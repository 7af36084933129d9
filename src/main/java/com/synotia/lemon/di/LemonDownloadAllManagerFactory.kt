/*
 * Creates a LemonDownloadAllManager that wraps the registry's LemonDownloadManager; invoke ignores
 * its ParameterList and builds a new wrapper on each call.
 */
package com.synotia.lemon.di

import com.synotia.lemon.download.LemonDownloadAllManager
import com.synotia.lemon.download.LemonDownloadManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LemonDownloadAllManagerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LemonDownloadAllManager {
    override fun invoke(it: ParameterList): LemonDownloadAllManager {

        // Any exception raised while the registry produces the download manager leaves invoke
        // here, before the wrapper is constructed.
        val downloadManager = thisModule.koinContext.instanceRegistry.resolve<LemonDownloadManager>(InstanceRequest("", LemonDownloadManager::class, null, emptyParameterDefinition()))


        return LemonDownloadAllManager(downloadManager)
    }
}
