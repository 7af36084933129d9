/*
 * Supplies a DownloadDialogManager lazily by querying the Koin instance registry of an Android
 * component with the name, optional scope and parameter definition from its constructor.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.download.DownloadDialogManager
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class DownloadDialogManagerInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<DownloadDialogManager?> {
    /**
     * Each invoke repeats the lookup, and a null result reaches the caller unchanged.
     */
    override fun invoke(): DownloadDialogManager? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, DownloadDialogManager::class, scope,parameters))
}
