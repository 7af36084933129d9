// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.error

/** Asked for a type (and name) that no definition declares; the message names the type. */
class NoBeanDefFoundException(message: String) : RuntimeException(message)

/** A second definition for the same type and name, without override = true. */
class BeanOverrideException(message: String) : RuntimeException(message)

/** A definition that (directly or not) asks for itself while being created. */
class CyclicDependencyException(message: String) : RuntimeException(message)

/** inject()/getKoin() used before startKoin. */
class KoinNotStartedException(message: String) : IllegalStateException(message)
