/*
 * Koin module that builds one Room database in the file lemon.db and registers each of its DAOs as
 * a singleton, so every consumer shares the same database and DAO instances. The repository,
 * persisters, cleaner and search class below are singletons as well, and each get() is resolved
 * from the graph by the parameter's type.
 */
package com.synotia.lemon.persistence

import android.content.Context
import androidx.room.Room
import com.synotia.lemon.search.FullSearchDatabase
import org.koin.dsl.module.module

/**
 * The local database, its DAOs and the classes that read and write it.
 */
val persistenceDI = module {
    // Needs a Context in the graph. No allowMainThreadQueries is set, so Room throws if a
    // synchronous DAO call runs on the main thread.
    single { Room.databaseBuilder(get<Context>(), LemonDatabase::class.java, "lemon.db").build() }

    single { get<LemonDatabase>().assetDao() }
    single { get<LemonDatabase>().courseDao() }
    single { get<LemonDatabase>().courseContentJoinDao() }
    single { get<LemonDatabase>().categoryDao() }
    single { get<LemonDatabase>().certificateDao() }
    single { get<LemonDatabase>().contentFinishedDao() }
    single { get<LemonDatabase>().contentModeDao() }
    single { get<LemonDatabase>().favoriteDao() }
    single { get<LemonDatabase>().questionDao() }
    single { get<LemonDatabase>().userDao() }
    single { get<LemonDatabase>().userContentDao() }
    single { get<LemonDatabase>().newsDao() }
    single { get<LemonDatabase>().newsSeenDao() }
    single { get<LemonDatabase>().offlineNetworkCallDao() }
    single { get<LemonDatabase>().searchDao() }
    single { get<LemonDatabase>().seminarsDao() }
    single { get<LemonDatabase>().seminarFolderDao() }
    single { get<LemonDatabase>().seminarMaterialsDao() }
    single { get<LemonDatabase>().seminarVenuesDao() }
    single { get<LemonDatabase>().seminarVenueTrainersDao() }
    single { get<LemonDatabase>().trainerDao() }
    single { get<LemonDatabase>().venueDao() }
    single { get<LemonDatabase>().customerSeminarsDao() }

    single { ContentRepository(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { SeminarPersister(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // Takes the database itself rather than single DAOs, so it can run its replacements in
    // transactions.
    single { CoursesAndContentsPersister(get()) }
    single { DbCleaner(get()) }
    single { FullSearchDatabase(get()) }
}
