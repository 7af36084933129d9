/*
 * Looks up a UserDataProvider when invoked, via the Koin container of an Android component, using
 * the name, optional scope and parameter definition given at construction.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class UserDataProviderInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<UserDataProvider?> {
    /**
     * Every call resolves anew; the nullable result is returned to the caller unchanged.
     */
    override fun invoke(): UserDataProvider? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, UserDataProvider::class, scope,parameters))
}
