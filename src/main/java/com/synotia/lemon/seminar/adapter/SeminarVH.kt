/*
 * Holds a SeminarView as the row view that the RecyclerView recycles.
 */
package com.synotia.lemon.seminar.adapter

import androidx.recyclerview.widget.RecyclerView

class SeminarVH(val seminarView: SeminarView) : RecyclerView.ViewHolder(seminarView)
