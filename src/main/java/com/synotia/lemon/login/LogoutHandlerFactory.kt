/*
 * Supplies Koin with a LogoutHandler whose four collaborators are looked up from the module's
 * registry each time the factory runs.
 */
package com.synotia.lemon.login

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.profile.UserDataCleaner
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LogoutHandlerFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LogoutHandler {
  /**
   * Arguments are resolved top to bottom. A failing lookup or cast aborts before the LogoutHandler
   * is constructed, and the incoming ParameterList is never read.
   */
  override fun invoke(it: ParameterList): LogoutHandler = LogoutHandler(
    userDataCleaner = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", UserDataCleaner::class, null, emptyParameterDefinition())) as UserDataCleaner,
    userDataProvider = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition())) as UserDataProvider,
    networkManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", NetworkManager::class, null, emptyParameterDefinition())) as NetworkManager,
    defaultLogin = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition())) as DefaultLogin
  )
}
