package com.synotia.lemon.app

import android.app.Application
import android.content.res.Resources
import androidx.work.Configuration
import com.jakewharton.threetenabp.AndroidThreeTen
import com.synotia.lemon.certificate.certificateDI
import com.synotia.lemon.chat.chatDI
import com.synotia.lemon.content.contentDI
import com.synotia.lemon.di.appLevelModule
import com.synotia.lemon.forum.forumDI
import com.synotia.lemon.home.di.homeDI
import com.synotia.lemon.login.DefaultLoginModule
import com.synotia.lemon.login.LoginModule
import com.synotia.lemon.navigation.navigationDI
import com.synotia.lemon.network.networkDI
import com.synotia.lemon.news.di.newsDI
import com.synotia.lemon.pdf.di.pdfDI
import com.synotia.lemon.persistence.persistenceDI
import com.synotia.lemon.seminar.seminarDI
import com.synotia.lemon.training.di.TrainingDefinition
import com.synotia.lemon.util.utilModule
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import timber.log.Timber

/**
 * The application: starts logging, the time-zone rules and the Koin container before any screen
 * runs, and keeps the app's Resources for code that has no Context (the WBT player).
 */
class ApplicationBase : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        res = resources
        Timber.plant(Timber.DebugTree())
        AndroidThreeTen.init(this)
        // Every module of the app.
        startKoin(this, listOf(
            appLevelModule,
            utilModule,
            navigationDI,
            networkDI,
            persistenceDI,
            contentDI,
            pdfDI,
            homeDI,
            newsDI,
            chatDI,
            certificateDI,
            seminarDI,
            module(definition = DefaultLoginModule),
            module(definition = LoginModule),
            module(definition = TrainingDefinition),
            module(definition = forumDI),
        ))
    }

    /** WorkManager starts on first use with this configuration (the offline queue's worker). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        /** The app's resources, set when the application starts. */
        lateinit var res: Resources
            private set

        @JvmName("resources")
        fun getRes(): Resources = res
    }
}
