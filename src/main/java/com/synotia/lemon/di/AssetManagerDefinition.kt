package com.synotia.lemon.di

import android.content.Context
import android.content.res.AssetManager
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AssetManagerDefinition(private val module: ModuleDefinition) : Lambda<AssetManager>(1), Function1<ParameterList, AssetManager> {
	override fun invoke(it: ParameterList): AssetManager {
		// The AssetManager comes from whichever Context is registered. The cast throws if the
		// registry returns another type.
		return (module.koinContext.instanceRegistry.resolve<Context>(
				InstanceRequest("", Context::class, null, emptyParameterDefinition())) as Context).assets
	}
}
