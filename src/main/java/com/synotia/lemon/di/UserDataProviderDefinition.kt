/*
 * Koin factory that builds a UserDataProvider from two registered dependencies: SharedPreferences
 * and a CredentialSafe. Both are resolved from the module's registry on each call, and the
 * parameter list is ignored.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences
import com.synotia.lemon.login.CredentialSafe
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class UserDataProviderDefinition(private val module: ModuleDefinition) : (ParameterList) -> UserDataProvider {
	override fun invoke(it: ParameterList): UserDataProvider {
		// This store is the same registered SharedPreferences type that the DeviceUUIDManager and
		// MandantDataProvider definitions resolve.
		val sharedPreferences = module.koinContext.instanceRegistry.resolve<SharedPreferences>(
				InstanceRequest("", SharedPreferences::class, null, emptyParameterDefinition()))
		val credentialSafe = module.koinContext.instanceRegistry.resolve<CredentialSafe>(
				InstanceRequest("", CredentialSafe::class, null, emptyParameterDefinition()))
		// The arguments are positional, so their order must match the UserDataProvider
		// constructor: preferences first, credential safe second.
		return UserDataProvider(sharedPreferences, credentialSafe)
	}

}
