package com.synotia.lemon.login

import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

/**
 * Registers the four login types as singles under the empty name, so each is built once per Koin
 * context. Their order does not matter, because the factories only keep the module and resolve
 * dependencies when invoked.
 */
internal object LoginModule : (ModuleDefinition) -> Unit {
  override fun invoke(receiver: ModuleDefinition): Unit = receiver.run {
    val definition = LoginManagerFactory(this)
    val factory1 = BeanDefinition("", LoginManager::class, null, null, Kind.Single, false, false, null, definition)
    definitions.add(factory1)
    val definition2 = LoginPresenterFactory(this)
    val factory2 = BeanDefinition("", LoginPresenter::class, null, null, Kind.Single, false, false, null, definition2)
    definitions.add(factory2)
    val definition3 = LogoutHandlerFactory(this)
    val factory3 = BeanDefinition("", LogoutHandler::class, null, null, Kind.Single, false, false, null, definition3)
    definitions.add(factory3)
    val definition4 = RegisterFormFactory(this)
    val factory4 = BeanDefinition("", RegisterForm::class, null, null, Kind.Single, false, false, null, definition4)
    definitions.add(factory4)
  }
}
