/*
 * Koin factory that builds a PushManager from three container dependencies: the LemonApi network
 * interface, the UserDataProvider and the BackendConfig. Each call resolves all three from the
 * module's registry, in sequence, and then passes them by name to the constructor. The incoming
 * parameters are not used.
 */
package com.synotia.lemon.di

import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PushManagerDefinition(private val module: ModuleDefinition) : (ParameterList) -> PushManager {
	override fun invoke(it: ParameterList): PushManager {
		// The three lookups do not depend on each other, so their order does not matter. If any
		// type is missing from the registry, resolution fails before PushManager is built.
		val lemonApi: LemonApi = module.koinContext.instanceRegistry.resolve(
				InstanceRequest("", LemonApi::class, null, emptyParameterDefinition()))
		// UserDataProviderDefinition can build this dependency from SharedPreferences and
		// CredentialSafe, so resolving it may start that chain.
		val userDataProvider: UserDataProvider = module.koinContext.instanceRegistry.resolve(
				InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition()))
		val backendConfig: BackendConfig = module.koinContext.instanceRegistry.resolve(
				InstanceRequest("", BackendConfig::class, null, emptyParameterDefinition()))
		// Named arguments tie each resolved value to its constructor parameter, so reordering the
		// parameters does not silently swap them.
		return PushManager(
				networkApi = lemonApi,
				userDataProvider = userDataProvider,
				backendConfig = backendConfig,
				)
	}
}
