/*
 * Callback given the tag of the fragment being navigated to.
 */
package com.synotia.lemon.navigation

interface OnDestinationChangedListener {

    fun onDestinationChanged(newFragmentTag: String)

}
