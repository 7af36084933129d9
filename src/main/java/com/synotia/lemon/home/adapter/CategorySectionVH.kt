/*
 * Wraps an inflated section row so its child views can be looked up.
 */
package com.synotia.lemon.home.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

data class CategorySectionVH(val view: View): RecyclerView.ViewHolder(view)
