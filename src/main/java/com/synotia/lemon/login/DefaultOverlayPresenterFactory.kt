/*
 * Builds a DefaultOverlayPresenter for Koin by resolving the shared DefaultLogin by type from the
 * module's registry.
 */
package com.synotia.lemon.login

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DefaultOverlayPresenterFactory(private val module: ModuleDefinition) : (ParameterList) -> DefaultOverlayPresenter {
    override fun invoke(p1: ParameterList): DefaultOverlayPresenter {
        val registry = module.koinContext.instanceRegistry
        // Registered as a factory, so each request gets a fresh presenter with no view attached.
        return DefaultOverlayPresenter(
            registry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition())) as DefaultLogin
        )
    }
}
