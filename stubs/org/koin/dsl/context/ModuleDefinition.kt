// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

/**
 * The receiver of a module { } block. Definitions declared here (single, factory, or added to
 * [definitions] directly) are registered in [koinContext] when startKoin has run all module blocks.
 */
class ModuleDefinition(val koinContext: KoinContext) {
    val definitions: MutableList<BeanDefinition<*>> = ArrayList()

    /** One instance of T, made on first use. */
    inline fun <reified T : Any> single(
        name: String = "",
        createOnStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>,
    ): BeanDefinition<T> =
        BeanDefinition(name, T::class, null, null, Kind.Single, createOnStart, override, null, definition).also { definitions.add(it) }

    /** A new T on every request. */
    inline fun <reified T : Any> factory(
        name: String = "",
        override: Boolean = false,
        noinline definition: Definition<T>,
    ): BeanDefinition<T> =
        BeanDefinition(name, T::class, null, null, Kind.Factory, false, override, null, definition).also { definitions.add(it) }

    /** Resolves T (by type and name) from the running container. */
    inline fun <reified T : Any> get(
        name: String = "",
        scopeId: String? = null,
        noinline parameters: ParameterDefinition = emptyParameterDefinition(),
    ): T = koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, scopeId?.let { Scope(it) }, parameters))
}
