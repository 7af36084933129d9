/*
 * Gives Koin a RegisterForm built from the ClientConfig found in the module's registry. The
 * ParameterList passed in is ignored, and a missing or wrongly typed ClientConfig throws when the
 * form is first requested.
 */
package com.synotia.lemon.login

import com.synotia.lemon.config.ClientConfig
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class RegisterFormFactory(private val thisModule: ModuleDefinition) : (ParameterList) -> RegisterForm {
  override fun invoke(it: ParameterList): RegisterForm = RegisterForm(
    config = thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", ClientConfig::class, null, emptyParameterDefinition())) as ClientConfig
  )
}
