/*
 * Provides a NetworkState built on the ConnectivityManager registered in the module.
 */
package com.synotia.lemon.di

import com.synotia.lemon.network.NetworkState
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class NetworkStateFactory(
    private val thisModule: ModuleDefinition,
) : (ParameterList) -> NetworkState {
    /**
     * The ConnectivityManager must already be a module definition, because it is fetched here
     * rather than from the Context.
     */
    override fun invoke(it: ParameterList) = NetworkState(
            thisModule.get<android.net.ConnectivityManager>(),
    )
}
