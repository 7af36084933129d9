/*
 * Creates a UserDataCleaner from the module's DbCleaner and CertificateOpener.
 */
package com.synotia.lemon.di

import com.synotia.lemon.profile.UserDataCleaner
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class UserDataCleanerFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> UserDataCleaner {
    /**
     * The argument order follows UserDataCleaner's constructor: the database cleaner first, then
     * the certificate opener.
     */
    override fun invoke(it: ParameterList) = UserDataCleaner(
            thisModule.get<com.synotia.lemon.persistence.DbCleaner>(),
        thisModule.get<com.synotia.lemon.certificate.CertificateOpener>(),
    )
}
