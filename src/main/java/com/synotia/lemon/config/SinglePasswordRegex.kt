/*
 * Bundles an optional regex with optional disallowed character sequences.
 */
package com.synotia.lemon.config

class SinglePasswordRegex(
    val regex: Regex? = null,
    val notAllowedCharacterSequences: List<String>? = null
)
