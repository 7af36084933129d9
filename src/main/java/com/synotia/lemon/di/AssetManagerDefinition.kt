/*
 * Koin factory that gives out an AssetManager. On each call it looks up the registered Context in
 * the module's instance registry and returns its assets. The parameter list is ignored.
 */
package com.synotia.lemon.di

import android.content.Context
import android.content.res.AssetManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AssetManagerDefinition(private val module: ModuleDefinition) : (ParameterList) -> AssetManager {
	override fun invoke(it: ParameterList): AssetManager {
		// The AssetManager comes from whichever Context is registered.
		return module.koinContext.instanceRegistry.resolve<Context>(
				InstanceRequest("", Context::class, null, emptyParameterDefinition())).assets
	}
}
