/*
 * Koin factory that builds a DeviceUUIDManager from the container's registered SharedPreferences.
 * It ignores its parameters and does a fresh lookup on each call.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences
import com.synotia.lemon.user.DeviceUUIDManager
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class DeviceUUIDManagerDefinition(private val module: ModuleDefinition) : (ParameterList) -> DeviceUUIDManager {
	override fun invoke(it: ParameterList): DeviceUUIDManager {
		// The same registered SharedPreferences type is also resolved for MandantDataProvider and
		// UserDataProvider, so these objects may read and write one shared preferences store.
		val sharedPreferences = module.koinContext.instanceRegistry.resolve<SharedPreferences>(
				InstanceRequest("", SharedPreferences::class, null, emptyParameterDefinition()))

		return DeviceUUIDManager(
				sharedPreferences = sharedPreferences
		)
	}

}
