/*
 * Bundles one category with its assets, each asset's user data keyed by asset id, and finished
 * asset ids.
 */
package com.synotia.lemon.home.adapter

import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent

data class CategorySectionHolder(
    val category: Category,
    val assets: List<Content>,
    val userContents: Map<Int, UserContent?>,
    val finishedIds: Set<Int>
)
