/*
 * Acts as a zero-argument function that returns a LemonNavigator, resolved from the Koin instance
 * registry of the given component with the stored name, scope and parameters.
 */
package com.synotia.lemon.seminar

import android.content.ComponentCallbacks
import com.synotia.lemon.navigation.LemonNavigator
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

/**
 * The request is rebuilt on each invoke rather than held.
 */
class SeminarFolderFragmentLemonNavigatorInject ( private val callbacks : ComponentCallbacks, private val name : String, private val scope : Scope, private val parameters : ParameterDefinition) : () -> LemonNavigator  {  override fun invoke() : LemonNavigator {  return  callbacks.getKoin().instanceRegistry.resolve<LemonNavigator>(InstanceRequest(name, LemonNavigator::class, scope, parameters))  } }
