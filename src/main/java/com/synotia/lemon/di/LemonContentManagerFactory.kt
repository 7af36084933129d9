/*
 * Supplies LemonContentManager instances backed by the registered SharedPreferences, its only
 * dependency; the ParameterList argument is ignored and every call builds a new manager.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences
import com.synotia.lemon.download.LemonContentManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LemonContentManagerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LemonContentManager {
    override fun invoke(it: ParameterList): LemonContentManager {

        // SharedPreferences is looked up by type alone, so whichever SharedPreferences binding the
        // registry holds is the one the content manager receives.
        val preferences = thisModule.koinContext.instanceRegistry.resolve<SharedPreferences>(InstanceRequest("", SharedPreferences::class, null, emptyParameterDefinition()))


        return LemonContentManager(preferences)
    }
}
