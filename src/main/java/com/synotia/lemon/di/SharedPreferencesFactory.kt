/*
 * Exposes the preference file named app.pref, opened through the module's Context.
 */
package com.synotia.lemon.di

import android.content.SharedPreferences
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

/**
 * Mode 0 is passed straight to getSharedPreferences, and the ParameterList is unused.
 */
internal class SharedPreferencesFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> SharedPreferences {
    // Private preference file of the app
    override fun invoke(it: ParameterList) =
            thisModule.get<android.content.Context>().getSharedPreferences("app.pref", 0)
}
