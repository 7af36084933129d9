/*
 * Supplies a ClientConfig on demand by asking the Koin instance registry of the given component,
 * using the stored name, scope and parameters as the request.
 */
package com.synotia.lemon.seminar

import android.content.ComponentCallbacks
import com.synotia.lemon.config.ClientConfig
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * Nothing is cached, so each invoke repeats the registry lookup.
 */
class SeminarFolderFragmentClientConfigInject ( private val callbacks : ComponentCallbacks, private val name : String, private val scope : Scope, private val parameters : ParameterDefinition) : () -> ClientConfig  {  override fun invoke() : ClientConfig {  return  callbacks.getKoin().instanceRegistry.resolve<ClientConfig>(InstanceRequest(name, ClientConfig::class, scope, parameters))  } }
