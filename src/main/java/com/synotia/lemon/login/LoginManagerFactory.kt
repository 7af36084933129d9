/*
 * Builds a LoginManager for Koin by pulling each of its ten collaborators out of the module's Koin
 * context at call time. LoginModule registers an instance of this class as the creation function
 * for LoginManager, so these lookups happen only when Koin first needs a LoginManager, not when
 * the module is declared.
 */
package com.synotia.lemon.login

import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Keeps the module definition rather than resolved objects, so the registry it reaches through
 * koinContext must already hold every requested type by the time invoke runs.
 */
internal class LoginManagerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LoginManager {
  /**
   * The ParameterList is ignored and every argument comes from the registry. Named arguments are
   * evaluated in the order written, so LemonApi is resolved first and NetworkState last. Any
   * failed lookup or failed as-cast stops construction before a LoginManager exists.
   */
  override fun invoke(it: ParameterList): LoginManager = LoginManager(
    networkApi = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", LemonApi::class, null, emptyParameterDefinition())) as LemonApi,
    backendConfig = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BackendConfig::class, null, emptyParameterDefinition())) as BackendConfig,
    userDataProvider = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition())) as UserDataProvider,
    mandantDataProvider = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", MandantDataProvider::class, null, emptyParameterDefinition())) as MandantDataProvider,
    persister = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", CoursesAndContentsPersister::class, null, emptyParameterDefinition())) as CoursesAndContentsPersister,
    deviceUUIDManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DeviceUUIDManager::class, null, emptyParameterDefinition())) as DeviceUUIDManager,
    downloadManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", LemonDownloadManager::class, null, emptyParameterDefinition())) as LemonDownloadManager,
    pushManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", PushManager::class, null, emptyParameterDefinition())) as PushManager,
    defaultLogin = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition())) as DefaultLogin,
    networkState = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", NetworkState::class, null, emptyParameterDefinition())) as NetworkState
  )
}
