/*
 * Resolves a LemonNavigator lazily from the Koin instance registry reached through an Android
 * component, using the name, optional scope and parameters captured at construction.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.navigation.LemonNavigator
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class LemonNavigatorInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<LemonNavigator?> {
    /**
     * No caching happens here: every invocation resolves again and may return null.
     */
    override fun invoke(): LemonNavigator? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, LemonNavigator::class, scope,parameters))
}
