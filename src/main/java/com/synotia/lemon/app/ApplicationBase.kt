package com.synotia.lemon.app

import android.app.Application
import android.content.res.Resources
import com.jakewharton.threetenabp.AndroidThreeTen
import com.synotia.lemon.login.DefaultLoginModule
import com.synotia.lemon.navigation.navigationDI
import com.synotia.lemon.network.networkDI
import com.synotia.lemon.pdf.di.pdfDI
import com.synotia.lemon.persistence.persistenceDI
import com.synotia.lemon.util.utilModule
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import timber.log.Timber

/**
 * The application: starts logging, the time-zone rules and the Koin container before any screen
 * runs, and keeps the app's Resources for code that has no Context (the WBT player).
 */
class ApplicationBase : Application() {

    override fun onCreate() {
        super.onCreate()
        res = resources
        Timber.plant(Timber.DebugTree())
        AndroidThreeTen.init(this)
        // Every module of the app. Still to add as their files come into the build:
        // appLevelModule (di), certificateDI, chatDI, homeDI, contentDI, seminarDI,
        // module(definition = LoginModule), module(definition = TrainingDefinition),
        // module(definition = forumDI).
        // SendBird.init belongs here too (before chat/ChatRepository connects); the chat area adds it.
        startKoin(this, listOf(
            utilModule,
            navigationDI,
            networkDI,
            persistenceDI,
            pdfDI,
            module(definition = DefaultLoginModule),
        ))
    }

    companion object {
        /** The app's resources, set when the application starts. */
        lateinit var res: Resources
            private set

        @JvmName("resources")
        fun getRes(): Resources = res
    }
}
