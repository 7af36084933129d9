/*
 * Defers getting a SeminarFolderDao until invoke, then resolves it through the component's Koin
 * registry by its class together with the stored name, scope and parameters.
 */
package com.synotia.lemon.seminar

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * Repeated invokes repeat the registry lookup.
 */
class SeminarFolderFragmentSeminarFolderDaoInject ( private val callbacks : ComponentCallbacks, private val name : String, private val scope : Scope, private val parameters : ParameterDefinition) : () -> SeminarFolderDao  {  override fun invoke() : SeminarFolderDao {  return  callbacks.getKoin().instanceRegistry.resolve<SeminarFolderDao>(InstanceRequest(name, SeminarFolderDao::class, scope, parameters))  } }
