// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.dsl.definition

/** Single: one instance, made on first use. Factory: a new instance on every request. */
enum class Kind { Single, Factory }
