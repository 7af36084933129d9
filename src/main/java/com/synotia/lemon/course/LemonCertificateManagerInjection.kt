/*
 * Provides a LemonCertificateManager when invoked, by resolving it through the Koin container of
 * an Android ComponentCallbacks with the stored name, scope and parameter definition.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.certificate.LemonCertificateManager
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class LemonCertificateManagerInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<LemonCertificateManager?> {
    /**
     * Each call creates a new InstanceRequest, and the registry's nullable result is passed
     * straight back to the caller.
     */
    override fun invoke(): LemonCertificateManager? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, LemonCertificateManager::class, scope,parameters))
}
