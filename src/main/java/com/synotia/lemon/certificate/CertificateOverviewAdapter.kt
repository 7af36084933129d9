/*
 * Adapter over a list of certificates that binds each row in one of three ways provided by
 * CertificateBaseAdapter. Entries with id -1 are placeholders. Entries without a thumbnail URL are
 * shown as not synced. All others are shown as full certificates. Stable ids let the recycler
 * match rows across list changes.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.ViewGroup
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao

class CertificateOverviewAdapter(
    context: Activity,
    rootView : ViewGroup,
    parentWidth: Int,
    courseDao: CourseDao,
    lemonAssetNavigator: LemonAssetNavigator,
    var certs : List<Certificate> = listOf()
) : CertificateBaseAdapter(
    context = context,
    rootView = rootView,
    parentWidth = parentWidth,
    courseDao = courseDao,
    lemonAssetNavigator = lemonAssetNavigator
) {
    /**
     * Ids come from Certificate.id; placeholder entries (id -1) get a per-position id below
     * the Int range so they stay distinct.
     */
    init {
        setHasStableIds(true)
    }
    override fun getItemCount(): Int {
        return certs.size
    }

    override fun getItemId(position: Int): Long {
        val id = certs[position].id
        if (id == -1) {
            // Position 0 gives -2147483649 and position 3 gives -2147483652. These can never equal
            // a real Int id.
            return Int.MIN_VALUE.toLong() - 1L - position
        }
        return id.toLong()
    }

    override fun onBindViewHolder(holder: CertVH, position: Int) {
        val cert = certs[position]

        // The placeholder check comes first, so an id -1 entry is shown as a placeholder even if
        // its thumbnail URL is null.
        if (cert.id == -1) {
            bindPlaceholder(holder)
        } else if (cert.thumbnailUrl == null) {
            bindNotSynced(holder, cert)
        } else {
            bindCertificate(holder, cert)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same view type, so one CertVH serves all three bindings.
        return 1
    }

}
