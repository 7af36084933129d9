/*
 * Holds a fixed version label with the build code in parentheses.
 */
package com.synotia.lemon.config

class BuildInfo {
    val humanReadableVersionCode = "5.1.10 (5110)"
}
