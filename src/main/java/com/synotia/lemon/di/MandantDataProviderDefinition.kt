/*
 * Koin factory that builds a MandantDataProvider on top of the SharedPreferences registered in the
 * module's instance registry. The parameter list it receives is ignored.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences
import com.synotia.lemon.user.MandantDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class MandantDataProviderDefinition(private val module: ModuleDefinition) : (ParameterList) -> MandantDataProvider {
	override fun invoke(it: ParameterList): MandantDataProvider {
		// Resolution fails here if no SharedPreferences is registered, and then no
		// MandantDataProvider is created. The same store also backs DeviceUUIDManager and
		// UserDataProvider.
		val sharedPreferences = module.koinContext.instanceRegistry.resolve<SharedPreferences>(
				InstanceRequest("", SharedPreferences::class, null, emptyParameterDefinition()))
		return MandantDataProvider(sharedPreferences = sharedPreferences)
	}

}
