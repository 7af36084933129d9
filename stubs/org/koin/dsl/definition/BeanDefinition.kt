// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.dsl.definition

import kotlin.reflect.KClass
import org.koin.core.parameter.ParameterList

/** Builds an instance from the request's parameters. */
typealias Definition<T> = (ParameterList) -> T

/**
 * One declared instance. The callers build it positionally
 * (name, primaryType, types, path, kind, isEager, allowOverride, attributes, definition) with null
 * for types, path and attributes, or by name with those three left out.
 */
class BeanDefinition<out T>(
    val name: String = "",
    val primaryType: KClass<*>,
    types: List<KClass<*>>? = null,
    val path: String? = null,
    val kind: Kind,
    val isEager: Boolean = false,
    val allowOverride: Boolean = false,
    val attributes: Map<String, Any?>? = null,
    val definition: Definition<T>,
) {
    /** Extra types this definition also answers for (see [bind]). */
    var types: List<KClass<*>>? = types
        private set

    /** Makes the same definition (same single instance) resolvable as [clazz] too. */
    infix fun bind(clazz: KClass<*>): BeanDefinition<T> {
        types = (types ?: emptyList()) + clazz
        return this
    }

    override fun toString() = "BeanDefinition(name='$name', type=${primaryType.qualifiedName}, kind=$kind)"
}
