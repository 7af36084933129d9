/*
 * Resolves a ContentRepository when invoked, by asking the Koin container of the component for the
 * name, scope and parameters captured at construction.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.ContentRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ContentRepositoryInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<ContentRepository?> {
    /**
     * No result is stored between calls: each invoke resolves again, and the nullable result goes
     * straight to the caller.
     */
    override fun invoke(): ContentRepository? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, ContentRepository::class, scope,parameters))
}
