/*
 * Registers the login feature with Koin: DefaultLogin as one shared instance, and the overlay
 * presenter and info dialog as new objects on every request, each built by its factory class.
 */
package com.synotia.lemon.login

import org.koin.dsl.context.ModuleDefinition

internal object DefaultLoginModule : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        module.single<DefaultLogin>(definition = DefaultLoginFactory(module))

        module.factory<DefaultOverlayPresenter>(definition = DefaultOverlayPresenterFactory(module))

        module.factory<DefaultLoginInfoDialog>(definition = DefaultLoginInfoDialogFactory(module))
    }
}
