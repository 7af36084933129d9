/*
 * Keeps the inflated venue row so that binding can look up its child views.
 */
package com.synotia.lemon.seminar.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeminarVenueVH(val root: View) : RecyclerView.ViewHolder(root)
