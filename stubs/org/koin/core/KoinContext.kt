// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.core

import org.koin.core.instance.InstanceRegistry

/** The running container, as returned by getKoin() and held by every ModuleDefinition. */
class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry())
