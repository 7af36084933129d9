/*
 * Supplies ClientConfig on demand through the Koin registry reached from an Android
 * ComponentCallbacks, keyed by name, nullable scope and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.config.ClientConfig
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ClientConfigInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<ClientConfig?> {
    /**
     * A new lookup runs on every call, and a null result is passed straight back to the caller.
     */
    override fun invoke(): ClientConfig? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, ClientConfig::class, scope,parameters))
}
