/*
 * Resolves a CacheManager on demand from the Koin container of an Android component, keyed by the
 * stored name, scope and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.content.CacheManager
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class CacheManagerInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<CacheManager?> {
    /**
     * Every call repeats the registry lookup; nothing is cached here and a null result is returned
     * as is.
     */
    override fun invoke(): CacheManager? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, CacheManager::class, scope,parameters))
}
