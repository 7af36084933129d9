/*
 * Looks up a LemonAssetNavigator on demand from the Koin registry of the given component, keyed by
 * the name, nullable scope and parameters held in its fields.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.navigation.LemonAssetNavigator
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class LemonAssetNavigatorInjection(private val receiver: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: ParameterDefinition) : Function0<LemonAssetNavigator?> {
    /**
     * The resolution runs again on every call; this class keeps no reference to the result.
     */
    override fun invoke(): LemonAssetNavigator? = receiver.getKoin().instanceRegistry.resolve(InstanceRequest(name, LemonAssetNavigator::class, scope,parameters))
}
