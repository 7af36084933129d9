/*
 * Supplies LemonTrainingManager through its no-argument constructor, with no module access and the
 * given parameters ignored.
 */
package com.synotia.lemon.di

import com.synotia.lemon.training.LemonTrainingManager

import org.koin.core.parameter.ParameterList

internal object LemonTrainingManagerFactory : (ParameterList) -> LemonTrainingManager {

    override fun invoke(it: ParameterList) = LemonTrainingManager()
}
