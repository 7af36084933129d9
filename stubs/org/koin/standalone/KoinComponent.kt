// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.error.KoinNotStartedException

/** Marks a class (not an Android component) that may use inject(). */
interface KoinComponent

/** Lazily resolves T from the running container on first access. */
inline fun <reified T : Any> KoinComponent.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition(),
): Lazy<T> = lazy { StandAloneContext.getKoin().instanceRegistry.resolve<T>(InstanceRequest(name, T::class, scope, parameters)) }

/** Holds the container that startKoin set up. */
object StandAloneContext {
    @Volatile
    internal var koinContext: KoinContext? = null

    fun getKoin(): KoinContext =
        koinContext ?: throw KoinNotStartedException("Koin has not been started: call startKoin first")
}
