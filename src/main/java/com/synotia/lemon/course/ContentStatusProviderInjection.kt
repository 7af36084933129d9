/*
 * Looks up a ContentStatusProvider lazily from the Koin instance registry of an Android component,
 * using the name, optional scope and parameter definition it was built with.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.content.ContentStatusProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ContentStatusProviderInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<ContentStatusProvider?> {
    /**
     * The lookup repeats on every call; the registry's nullable result is returned without any
     * check.
     */
    override fun invoke(): ContentStatusProvider? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, ContentStatusProvider::class, scope,parameters))
}
