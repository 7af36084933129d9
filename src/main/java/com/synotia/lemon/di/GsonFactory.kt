/*
 * Provides Gson by calling createGson, with no registry lookups and no use of parameters.
 */
package com.synotia.lemon.di

import com.google.gson.Gson
import com.synotia.lemon.json.createGson

import org.koin.core.parameter.ParameterList

internal object GsonFactory : (ParameterList) -> Gson {

    override fun invoke(it: ParameterList) = createGson()
}
