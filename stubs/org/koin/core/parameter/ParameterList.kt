// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.core.parameter

/** The values passed to a definition when an instance is requested. */
class ParameterList(vararg val values: Any?) {
    val size: Int get() = values.size

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(i: Int): T = values[i] as T
}

/** Supplies the parameters lazily, when a definition actually runs. */
typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
