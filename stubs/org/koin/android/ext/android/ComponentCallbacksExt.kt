// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/**
 * Builds a new container from [modules] and makes it the running one (replacing any earlier one).
 * [androidContext] is declared as a single for Context and, when it is an Application, also for
 * Application. Definitions are registered in list order; eager singles are then created.
 */
fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>): KoinContext {
    val koinContext = KoinContext()
    val registry = koinContext.instanceRegistry
    val androidDefinition = BeanDefinition("", Context::class, null, null, Kind.Single, false, false, null, { androidContext })
    if (androidContext is Application) androidDefinition bind Application::class
    registry.register(androidDefinition)
    val moduleDefinitions: List<ModuleDefinition> = modules.map { it(koinContext) }
    moduleDefinitions.forEach { module -> module.definitions.forEach(registry::register) }
    StandAloneContext.koinContext = koinContext
    registry.createEagerInstances()
    return koinContext
}

/** The running container. */
fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.getKoin()

/** Lazily resolves T (by type and name) on first access; for Activity, Fragment and Service. */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition(),
): Lazy<T> = lazy { getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters)) }
