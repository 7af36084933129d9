/*
 * Koin module registering the forum URL provider and presenter as singletons, the presenter
 * receiving the provider through get().
 */
package com.synotia.lemon.forum

import org.koin.dsl.context.ModuleDefinition

val forumDI: ModuleDefinition.() -> Unit = {

    single {
        ForumUrlProvider(
            context = get(),
            networkConfig = get(),
            userDataProvider = get()
        )
    }

    single {
        ForumPresenter(get())
    }
}
