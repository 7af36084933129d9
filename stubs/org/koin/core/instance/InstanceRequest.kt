// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.core.instance

import kotlin.reflect.KClass
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/** One lookup: the definition named [name] for type [clazz]; [parameters] go to the definition. */
class InstanceRequest(
    val name: String,
    val clazz: KClass<*>,
    val scope: Scope?,
    val parameters: ParameterDefinition,
)
