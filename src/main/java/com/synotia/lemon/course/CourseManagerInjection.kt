/*
 * Provides a CourseManager on demand via the Koin registry of the given component, keyed by name,
 * nullable scope and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class CourseManagerInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<CourseManager?> {
    /**
     * Each call resolves anew and returns whatever the registry yields, null included.
     */
    override fun invoke(): CourseManager? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, CourseManager::class, scope,parameters))
}
