/*
 * Creates a TrainingManager for Koin by pulling eleven collaborators out of the instance registry
 * of the module it was built with: data access objects plus network, content, config, login, user
 * and certificate services. TrainingDefinition hands this factory to its bean definition, so Koin
 * calls invoke whenever that definition needs a new TrainingManager. Each lookup asks by class
 * alone, with an empty parameter definition.
 */
package com.synotia.lemon.training.di

import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.user.UserDataProvider

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Keeps the module only to reach its Koin context when invoke runs, so lookups see whatever
 * definitions are registered at that moment, not at construction.
 */
internal class TrainingManagerFactory(private val module: ModuleDefinition)
    : Function1<ParameterList, TrainingManager> {
    /**
     * Ignores the ParameterList Koin passes in, so callers cannot supply per-request values and
     * the result depends only on the registry.
     */
    override operator fun invoke(it: ParameterList): TrainingManager {
        // The arguments are positional, so the resolve calls must follow TrainingManager's
        // constructor order; if any class has no definition, resolving it fails and no manager is
        // returned.
        return TrainingManager(module.koinContext.instanceRegistry.resolve(InstanceRequest("", QuestionDao::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", CourseDao::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", CertificateDao::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentFinishedDao::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", LemonTrainingManager::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", NetworkManager::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentManager::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ClientConfig::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", DefaultLogin::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", UserDataProvider::class, null, emptyParameterDefinition()))
,
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", LemonCertificateManager::class, null, emptyParameterDefinition()))
)
    }

}
