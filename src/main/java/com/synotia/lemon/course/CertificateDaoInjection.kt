/*
 * Provides a CertificateDao lazily by asking the Koin instance registry of the given component,
 * using the name, optional scope and parameter definition held in its fields.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.CertificateDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class CertificateDaoInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<CertificateDao?> {
    /**
     * Each invocation builds a fresh InstanceRequest and resolves it, so no instance is kept by
     * this class.
     */
    override fun invoke(): CertificateDao? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, CertificateDao::class, scope,parameters))
}
