/*
 * Builds a DownloadDialogManager from three registry lookups: the Context, the
 * LemonDownloadManager and the LemonDownloadAllManager, each resolved by type with an empty
 * parameter definition. The ParameterList passed to invoke is never read, and each call constructs
 * a new dialog manager from whatever instances the registry returns.
 */
package com.synotia.lemon.di

import android.content.Context
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.download.LemonDownloadAllManager
import com.synotia.lemon.download.LemonDownloadManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DownloadDialogManagerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> DownloadDialogManager {
    override fun invoke(it: ParameterList): DownloadDialogManager {

        val context = thisModule.koinContext.instanceRegistry.resolve<Context>(InstanceRequest("", Context::class, null, emptyParameterDefinition()))

        val downloadManager = thisModule.koinContext.instanceRegistry.resolve<LemonDownloadManager>(InstanceRequest("", LemonDownloadManager::class, null, emptyParameterDefinition()))

        val downloadAllManager = thisModule.koinContext.instanceRegistry.resolve<LemonDownloadAllManager>(InstanceRequest("", LemonDownloadAllManager::class, null, emptyParameterDefinition()))


        // Argument order follows the constructor: context, then the single download manager, then
        // the download-all manager.
        return DownloadDialogManager(context,downloadManager,downloadAllManager)
    }
}
