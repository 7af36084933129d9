/*
 * Adds one bean definition for TrainingManager to a Koin module: a single instance, created
 * lazily, that may not be overridden, built by a TrainingManagerFactory that holds this same
 * module.
 */
package com.synotia.lemon.training.di

import com.synotia.lemon.training.TrainingManager

import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

internal object TrainingDefinition : Function1<ModuleDefinition, Unit> {
    override operator fun invoke(module: ModuleDefinition) {
        // types, path and attributes keep their defaults
        module.definitions.add(BeanDefinition<TrainingManager>("", TrainingManager::class, kind = Kind.Single, isEager = false, allowOverride = false, definition = TrainingManagerFactory(module)))
    }

}
