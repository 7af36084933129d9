/*
 * Registers the login feature's four types with Koin, each backed by a factory that later resolves
 * its own dependencies from this same module.
 */
package com.synotia.lemon.login

import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

internal object LoginModule : (ModuleDefinition) -> Unit {
  override fun invoke(receiver: ModuleDefinition): Unit = receiver.run {
    // Kind.Single makes Koin reuse one instance. The order of these add calls does not matter,
    // because no factory resolves anything until it is invoked.
    definitions.add(BeanDefinition("", LoginManager::class, null, null, Kind.Single, false, false, null, LoginManagerFactory(this)))
    definitions.add(BeanDefinition("", LoginPresenter::class, null, null, Kind.Single, false, false, null, LoginPresenterFactory(this)))
    definitions.add(BeanDefinition("", LogoutHandler::class, null, null, Kind.Single, false, false, null, LogoutHandlerFactory(this)))
    definitions.add(BeanDefinition("", RegisterForm::class, null, null, Kind.Single, false, false, null, RegisterFormFactory(this)))
  }
}
