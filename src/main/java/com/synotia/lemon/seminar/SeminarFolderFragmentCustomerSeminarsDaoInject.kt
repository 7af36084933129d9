/*
 * Resolves a CustomerSeminarsDao lazily: the constructor only stores the lookup key, and the
 * registry is consulted when the function is invoked, through the Koin container obtained from the
 * component callbacks.
 */
package com.synotia.lemon.seminar

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * Every call builds a fresh InstanceRequest.
 */
class SeminarFolderFragmentCustomerSeminarsDaoInject ( private val callbacks : ComponentCallbacks, private val name : String, private val scope : Scope, private val parameters : ParameterDefinition) : () -> CustomerSeminarsDao  {  override fun invoke() : CustomerSeminarsDao {  return  callbacks.getKoin().instanceRegistry.resolve<CustomerSeminarsDao>(InstanceRequest(name, CustomerSeminarsDao::class, scope, parameters))  } }
