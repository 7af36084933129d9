package com.synotia.lemon.app

import android.app.Application
import android.content.res.Resources
import com.jakewharton.threetenabp.AndroidThreeTen
import com.synotia.lemon.chat.chatDI
import com.synotia.lemon.forum.forumDI
import com.synotia.lemon.home.di.homeDI
import com.synotia.lemon.login.DefaultLoginModule
import com.synotia.lemon.navigation.navigationDI
import com.synotia.lemon.network.networkDI
import com.synotia.lemon.news.di.newsDI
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
        // appLevelModule (di), certificateDI, pdfDI,
        // module(definition = LoginModule), module(definition = TrainingDefinition).
        // The SendBird stand-in (stubs/com/sendbird) keeps its chats in this process and needs no
        // SendBird.init; the real SDK would be initialised here with the app's SendBird id.
        startKoin(this, listOf(
            utilModule,
            navigationDI,
            networkDI,
            persistenceDI,
            module(definition = DefaultLoginModule),
            chatDI,
            homeDI,
            newsDI,
            module(definition = forumDI),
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
