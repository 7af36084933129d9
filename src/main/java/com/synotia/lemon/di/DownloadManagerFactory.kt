/*
 * Supplies the Android DownloadManager by resolving the registered Context and asking it for the
 * download system service.
 */
package com.synotia.lemon.di

import android.app.DownloadManager
import android.content.Context

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

// Resolves an unnamed instance of T from the Koin registry without parameters.
private inline fun <reified T : Any> ModuleDefinition.getBean(): T =
        koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

internal class DownloadManagerFactory(private val module: ModuleDefinition)
    : (ParameterList) -> DownloadManager {

    // The parameters are unused, and if getSystemService returns null the non-null cast throws
    // instead of handing back null.
    override fun invoke(it: ParameterList) = module.getBean<Context>()
            .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
