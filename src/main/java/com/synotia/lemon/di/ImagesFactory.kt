/*
 * Creates an Images instance that depends on nothing from the container.
 */
package com.synotia.lemon.di

import com.synotia.lemon.images.Images
import org.koin.core.parameter.ParameterList

/**
 * An object is enough because there is no module to hold.
 */
internal object ImagesFactory : (ParameterList) -> Images {
    override fun invoke(it: ParameterList) = Images()
}
