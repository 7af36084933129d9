/*
 * Builds a DefaultLoginInfoDialog for the Koin container by resolving the shared DefaultLogin and
 * SharedPreferences by type from the module's registry. It is registered as a factory, so every
 * request makes a new dialog holder.
 */
package com.synotia.lemon.login

import android.content.SharedPreferences
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DefaultLoginInfoDialogFactory(private val module: ModuleDefinition) :
    (ParameterList) -> DefaultLoginInfoDialog {
    override fun invoke(p1: ParameterList): DefaultLoginInfoDialog {
        val registry = module.koinContext.instanceRegistry
        // Both dependencies must be registered before this runs, or the resolve and cast fail.
        return DefaultLoginInfoDialog(
            registry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition())) as DefaultLogin,
            registry.resolve(InstanceRequest("", SharedPreferences::class, null, emptyParameterDefinition())) as SharedPreferences
        )
    }
}
