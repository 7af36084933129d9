/*
 * Supplies a QuestionDao on demand by asking the Koin registry of the given component, keyed by
 * name, nullable scope and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.QuestionDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class QuestionDaoInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<QuestionDao?> {
    /**
     * Each call repeats the lookup and returns the registry's result, null included.
     */
    override fun invoke(): QuestionDao? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, QuestionDao::class, scope,parameters))
}
