// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.core.scope

/** Carried through InstanceRequest; this container does not scope instances by it. */
class Scope(val id: String)
