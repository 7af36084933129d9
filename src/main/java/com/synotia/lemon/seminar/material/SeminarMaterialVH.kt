/*
 * Wraps one inflated seminar material row for the adapter.
 */
package com.synotia.lemon.seminar.material

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeminarMaterialVH(val root: View) : RecyclerView.ViewHolder(root)
