/*
 * Creates the LoginPresenter for Koin by resolving its six collaborators from the owning module's
 * instance registry when invoked.
 */
package com.synotia.lemon.login

import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.user.UserDataProvider
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LoginPresenterFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> LoginPresenter {
  /**
   * Resolving LoginManager here runs LoginManagerFactory if no single instance exists yet, so the
   * presenter shares that instance with every other LoginManager consumer. As in the other
   * factories, the ParameterList is unused and each lookup passes no parameters through
   * emptyParameterDefinition. An unregistered or mismatched type throws during this call instead
   * of leaving a partly built presenter.
   */
  override fun invoke(it: ParameterList): LoginPresenter = LoginPresenter(
    loginManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", LoginManager::class, null, emptyParameterDefinition())) as LoginManager,
    defaultLogin = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition())) as DefaultLogin,
    contentDownloader = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentDownloader::class, null, emptyParameterDefinition())) as ContentDownloader,
    certificateManager = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", LemonCertificateManager::class, null, emptyParameterDefinition())) as LemonCertificateManager,
    userDataProvider = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition())) as UserDataProvider,
    contentRepository = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentRepository::class, null, emptyParameterDefinition())) as ContentRepository
  )
}
