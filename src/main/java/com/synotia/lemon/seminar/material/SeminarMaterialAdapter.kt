/*
 * Lists seminar materials in a RecyclerView, choosing an icon and a joined title for each row and
 * handing taps to MaterialManager together with the shared dialog root.
 */
package com.synotia.lemon.seminar.material

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.view.iconResourceByContentType

class SeminarMaterialAdapter(
    private val context: Context,
    val materialManager: MaterialManager,
    val dialogRoot: ViewGroup
) : RecyclerView.Adapter<SeminarMaterialVH>() {

    /**
     * A null list counts as empty. Assigning a new list does not by itself redraw the rows.
     */
    var items: List<SeminarMaterial>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarMaterialVH =
        SeminarMaterialVH(LayoutInflater.from(context).inflate(R.layout.item_seminar_material, parent, false))

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: SeminarMaterialVH, position: Int) {
        items?.get(position)?.let { material ->
            val title = "${material.title1} | ${material.title2}"
            with(holder.itemView) {
                // A course id wins over a content id; only materials with neither get an icon from
                // their content type.
                findViewById<ImageView>(R.id.seminar_material_icon).setImageResource(
                    if (material.courseId != null) R.drawable.seminar_icon_course
                    else if (material.contentId != null) R.drawable.seminar_icon_content
                    else iconResourceByContentType(ContentType.fromInt(material.contentType))
                )
                findViewById<TextView>(R.id.seminar_material_text).text = title
                // Set on every bind so that a recycled row opens its current material.
                setOnClickListener { materialManager.openMaterial(material, dialogRoot) }
            }
        }
    }
}
