/*
 * Provides a SeminarsDao when invoked by resolving that class in the component's Koin instance
 * registry under the stored name, scope and parameters.
 */
package com.synotia.lemon.seminar

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * The lookup runs on each invoke, not at construction.
 */
class SeminarFolderFragmentSeminarsDaoInject ( private val callbacks : ComponentCallbacks, private val name : String, private val scope : Scope, private val parameters : ParameterDefinition) : () -> SeminarsDao  {  override fun invoke() : SeminarsDao {  return  callbacks.getKoin().instanceRegistry.resolve<SeminarsDao>(InstanceRequest(name, SeminarsDao::class, scope, parameters))  } }
