package com.synotia.lemon.navigation

import androidx.fragment.app.Fragment

/**
 * Defines an element in the fragment stack together with the tag of its parent.
 */
data class StackElement(val parentTag: String, val fragment: Fragment)
