/*
 * Tests the Koin container on the Robolectric application without the app's own startup. Each test
 * calls startKoin with its own module list and keeps the returned context; `get` then resolves
 * through the instance registry with an empty name and no parameters, the same request for every
 * type. The tests cover the util module's OrientationLock, how single, factory and bind behave,
 * and the exception for a type with no definition.
 */
package com.synotia.lemon.di

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.utilModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.module.module
import org.koin.error.NoBeanDefFoundException
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KoinTest {
    /**
     * Passed to startKoin both as the Android context and as the application that the container
     * registers itself.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Has to be set by startKoin in each test before `get` is called; otherwise `get` throws
     * because the property is uninitialized.
     */
    private lateinit var koin: KoinContext

    /**
     * The reified type gives the KClass to request; the empty string means no definition name.
     */
    private inline fun <reified T : Any> get() =
        koin.instanceRegistry.resolve<T>(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    @Test
    fun utilModuleGivesAWorkingOrientationLock() {
        koin = app.startKoin(app, listOf(utilModule))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Locking switches the activity to portrait.
        get<OrientationLock>().lock(activity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The lock is a single definition, so two lookups return the same object.
        assertSame(get<OrientationLock>(), get<OrientationLock>())
    }

    @Test
    fun singleIsMadeOnceFactoryEachTimeAndBindAddsAType() {
        koin = app.startKoin(app, listOf(module {
            // bind makes the same single instance resolvable as CharSequence as well.
            single { StringBuilder("one") } bind CharSequence::class
            // factory builds a new list on every lookup.
            factory { ArrayList<String>() }
        }))
        assertSame(get<StringBuilder>(), get<CharSequence>())
        assertNotSame(get<ArrayList<*>>(), get<ArrayList<*>>())
        // startKoin registers the application itself, so it resolves without any module defining
        // it.
        assertSame(app, get<Application>())
    }

    @Test
    fun aMissingDefinitionFailsWithItsName() {
        koin = app.startKoin(app, listOf(utilModule))
        // runCatching turns the failed lookup into a value so both its type and its message can be
        // checked.
        val error = runCatching { get<StringBuilder>() }.exceptionOrNull()
        assertTrue(error is NoBeanDefFoundException && error.message!!.contains("java.lang.StringBuilder"))
    }
}
