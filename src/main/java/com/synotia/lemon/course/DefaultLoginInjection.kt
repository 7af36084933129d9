/*
 * Resolves DefaultLogin when invoked, through the Koin container reached from an Android
 * ComponentCallbacks, using the stored name, scope and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.login.DefaultLogin
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class DefaultLoginInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<DefaultLogin?> {
    /**
     * Nothing is cached here; every invocation issues a fresh InstanceRequest to the registry.
     */
    override fun invoke(): DefaultLogin? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, DefaultLogin::class, scope,parameters))
}
