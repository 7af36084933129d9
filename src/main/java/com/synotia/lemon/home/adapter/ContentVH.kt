/*
 * Exposes the cell's AssetView directly so binding can call it without casting.
 */
package com.synotia.lemon.home.adapter

import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.view.AssetView

data class ContentVH(val assetFrame: AssetView) : RecyclerView.ViewHolder(assetFrame)
