/*
 * Wires a CourseManager from four module definitions: finished-content storage, networking, user
 * data and login.
 */
package com.synotia.lemon.di

import com.synotia.lemon.course.CourseManager
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class CourseManagerFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> CourseManager {
    /**
     * Arguments are passed by position, so this order must match CourseManager's constructor. A
     * missing definition makes this invoke fail.
     */
    override fun invoke(it: ParameterList) = CourseManager(
            thisModule.get<com.synotia.lemon.persistence.dao.ContentFinishedDao>(),
        thisModule.get<com.synotia.lemon.network.NetworkManager>(),
        thisModule.get<com.synotia.lemon.user.UserDataProvider>(),
        thisModule.get<com.synotia.lemon.login.DefaultLogin>(),
    )
}
