/*
 * Koin factory that builds a new BuildInfo on every call and ignores its parameters.
 */
package com.synotia.lemon.di

import com.synotia.lemon.config.BuildInfo
import org.koin.core.parameter.ParameterList

internal object BuildInfoDefinition : (ParameterList) -> BuildInfo {
	override fun invoke(it: ParameterList): BuildInfo {
		return BuildInfo()
	}

}
