// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.core.instance

import kotlin.reflect.KClass
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.error.BeanOverrideException
import org.koin.error.CyclicDependencyException
import org.koin.error.NoBeanDefFoundException

/**
 * Holds the definitions, keyed by (name, type): a definition answers for its primaryType and for
 * every type added with bind. A Single is created once, on first use; a Factory on every request.
 */
class InstanceRegistry {
    private val byKey = HashMap<Pair<String, KClass<*>>, BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()
    private val creating = HashSet<BeanDefinition<*>>()

    internal fun register(definition: BeanDefinition<*>) = synchronized(this) {
        val types = listOf(definition.primaryType) + (definition.types ?: emptyList())
        for (type in types.distinct()) {
            val key = definition.name to type
            val existing = byKey[key]
            if (existing != null && existing !== definition && !definition.allowOverride) {
                throw BeanOverrideException(
                    "Definition for type '${type.qualifiedName}'" + nameText(definition.name) +
                        " already exists; declare the new one with override = true to replace it"
                )
            }
            byKey[key] = definition
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T = synchronized(this) {
        val definition = byKey[request.name to request.clazz]
            ?: throw NoBeanDefFoundException(
                "No definition found for type '${request.clazz.qualifiedName}'" + nameText(request.name)
            )
        if (definition.kind == Kind.Single && singles.containsKey(definition)) {
            return singles[definition] as T
        }
        if (!creating.add(definition)) {
            throw CyclicDependencyException(
                "Cyclic dependency while creating type '${request.clazz.qualifiedName}'" + nameText(request.name)
            )
        }
        try {
            val instance = definition.definition(request.parameters())
            if (definition.kind == Kind.Single) singles[definition] = instance
            instance as T
        } finally {
            creating.remove(definition)
        }
    }

    /** Creates the singles declared eager (createOnStart / isEager). */
    internal fun createEagerInstances() {
        val eager = synchronized(this) { byKey.values.distinct().filter { it.isEager && it.kind == Kind.Single } }
        for (definition in eager) {
            resolve<Any?>(InstanceRequest(definition.name, definition.primaryType, null, emptyParameterDefinition()))
        }
    }

    private fun nameText(name: String) = if (name.isEmpty()) "" else " named '$name'"
}
