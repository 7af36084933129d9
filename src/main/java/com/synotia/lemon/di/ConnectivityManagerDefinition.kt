/*
 * Koin factory that gives out the system ConnectivityManager. It resolves the registered Context
 * from the module's registry and asks that Context for the connectivity service on every call.
 */
package com.synotia.lemon.di

import android.content.Context
import android.net.ConnectivityManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ConnectivityManagerDefinition(private val module: ModuleDefinition) : (ParameterList) -> ConnectivityManager {
	override fun invoke(it: ParameterList): ConnectivityManager {
		// The non-null cast throws if getSystemService returns null or a different type, so the
		// resolved Context must be able to supply this service.
		return module.koinContext.instanceRegistry.resolve<Context>(
				InstanceRequest("", Context::class, null, emptyParameterDefinition()))
				.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
	}
}
