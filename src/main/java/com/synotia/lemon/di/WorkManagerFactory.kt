/*
 * Hands out the WorkManager for the module's Context.
 */
package com.synotia.lemon.di

import androidx.work.WorkManager
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class WorkManagerFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> WorkManager {
    /**
     * getInstance returns the shared WorkManager rather than a new one, so this factory builds no
     * WorkManager itself.
     */
    override fun invoke(it: ParameterList) = WorkManager.getInstance(
            thisModule.get<android.content.Context>(),
    )
}
