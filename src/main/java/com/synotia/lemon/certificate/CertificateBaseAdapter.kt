/*
 * Inflates one certificate cell per item, sized from the parent width, and leaves onBindViewHolder
 * to subclasses, which call one of three protected bind routines: a full certificate, a grey
 * placeholder, or a certificate that has not synced. Binding a full certificate sets the status
 * badges from the certificate's flags, loads its thumbnail through Glide and wires the item click
 * to listener. Badge and offline clicks start a coroutine on the main dispatcher that reads the
 * course on the IO dispatcher and then shows a PopupDialog on the stored activity and root view.
 * The renew button appears only when the course is found.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.synotia.lemon.R
import com.synotia.lemon.certificate.view.CertificateImageView
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.isTablet
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Abstract base adapter to display certificates in RecyclerView.
 */
abstract class CertificateBaseAdapter(
    var context: Activity,
    private var rootView: ViewGroup,
    private val parentWidth: Int,
    private val courseDao: CourseDao,
    private val lemonAssetNavigator: LemonAssetNavigator
) : RecyclerView.Adapter<CertVH>() {

    /**
     * Optional click listener for the whole certificate item.
     */
    var listener: ((Certificate) -> Unit)? = null

    /**
     * On tablets four cells share the width, minus three gaps. For example, parentWidth 1000 with
     * a spacing of 10 gives (1000 - 30) / 4 = 242, truncated by integer division. On phones one
     * cell spans parentWidth minus one gap, so 990.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_overview_image, parent, false)
        view.layoutParams = if (isTablet()) {
            val space = view.context.resources.getDimension(R.dimen.spacingCertificateList).toInt() * 3
            val cellWidth = (parentWidth - space) / 4
            RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            val space = view.context.resources.getDimension(R.dimen.spacingCertificateList).toInt()
            val cellWidth = parentWidth - space
            RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Child views are looked up once here, so the bind routines reuse the references instead
        // of searching the view tree on every bind.
        return CertVH(
            rootView = view,
            imageView = view.findViewById<CertificateImageView>(R.id.certificateThumb),
            warningSign = view.findViewById(R.id.warningSign),
            stopSign = view.findViewById(R.id.noPassageSign),
            notSynced = view.findViewById(R.id.notSyncedSign)
        )
    }


    /**
     * Every badge and click listener is set again on each call, because a recycled holder may
     * still carry state from bindPlaceholder or bindNotSynced.
     */
    protected fun bindCertificate(holder: CertVH, cert: Certificate) {
        holder.notSynced.visible(false)
        val hasRenewal = cert.inWarningPeriod
        holder.warningSign.visible(hasRenewal)
        holder.warningSign.setOnClickListener {
            // The course lookup runs off the main thread. The dialog is built back on the main
            // dispatcher because it touches views.
            GlobalScope.launch(Dispatchers.Main) {
                val course = withContext(Dispatchers.IO) { courseDao.get(cert.courseId) }
                // The renew button navigates to the course, so it is offered only when the DAO
                // returns a course; otherwise the dialog has only cancel.
                if (course != null) {
                    PopupDialog.Builder(context, rootView)
                        .title(R.string.certificate_warn_title)
                        .body(R.string.certificate_warn_body)
                        .primaryButton(R.string.certificate_warn_renew) { lemonAssetNavigator.navigateToAsset(rootView, null, cert.courseId, isCourse = true) }
                        .secondaryButton(R.string.certificate_warn_cancel) {}
                        .show()
                } else {
                    PopupDialog.Builder(context, rootView)
                        .title(R.string.certificate_warn_title)
                        .body(R.string.certificate_warn_body)
                        .secondaryButton(R.string.certificate_warn_cancel) {}
                        .show()
                }
            }
        }

        // INVISIBLE keeps the sign's layout space, so the cell does not shift when validity
        // changes.
        holder.stopSign.visibility = if (cert.isValid) View.INVISIBLE else View.VISIBLE
        // Mirrors the warning handler, with the expired texts instead of the warning texts.
        holder.stopSign.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                val course = withContext(Dispatchers.IO) { courseDao.get(cert.courseId) }
                if (course != null) {
                    PopupDialog.Builder(context, rootView)
                        .title(R.string.certificate_expired_title)
                        .body(R.string.certificate_expired_body)
                        .primaryButton(R.string.certificate_warn_renew) { lemonAssetNavigator.navigateToAsset(rootView, null, cert.courseId, isCourse = true) }
                        .secondaryButton(R.string.certificate_warn_cancel) {}
                        .show()
                } else {
                    PopupDialog.Builder(context, rootView)
                        .title(R.string.certificate_expired_title)
                        .body(R.string.certificate_expired_body)
                        .secondaryButton(R.string.certificate_warn_cancel) {}
                        .show()
                }
            }
        }

        val thumbnailUrl = cert.thumbnailUrl
        when {
            // Paths under "/data" are loaded as local files. Any other non-null value is loaded as
            // a remote URL and kept in Glide's disk cache. A null URL clears the image.
            thumbnailUrl?.startsWith("/data") == true -> {
                GlideApp.with(holder.itemView)
                    .load(File(thumbnailUrl))
                    .centerInside()
                    .into(holder.imageView)
            }
            thumbnailUrl != null -> {
                // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result,
                // so rebinding the same URL can skip the network.
                GlideApp.with(holder.itemView).load(thumbnailUrl).centerInside().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView)
            }
            else -> GlideApp.with(holder.itemView).clear(holder.imageView)
        }

        holder.itemView.setOnClickListener { listener?.invoke(cert) }
    }

    /**
     * Clearing the Glide target cancels any load still pending for this recycled holder, so a late
     * thumbnail cannot appear over the grey background. Removing the click listener makes the
     * placeholder inert.
     */
    protected fun bindPlaceholder(holder: CertVH) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(false)

        holder.imageView.visible(true)
        GlideApp.with(holder.itemView).clear(holder.imageView)
        holder.imageView.setBackgroundResource(R.color.kUsedGreyColor2)
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Same grey look as the placeholder, but the not-synced sign shows and a click explains that
     * the certificate is only available online.
     */
    protected fun bindNotSynced(holder: CertVH, cert: Certificate) {
        holder.warningSign.visible(false)
        holder.stopSign.visible(false)
        holder.notSynced.visible(true)

        holder.imageView.visible(true)
        GlideApp.with(holder.itemView).clear(holder.imageView)
        holder.imageView.setBackgroundResource(R.color.kUsedGreyColor2)

        holder.itemView.setOnClickListener { openOfflineDialog(cert) }
    }

    /**
     * The dialog is shown even when no course is found. In that case the message is formatted
     * without a course title.
     */
    private fun openOfflineDialog(cert: Certificate) {
        GlobalScope.launch(Dispatchers.Main) {
            val course = withContext(Dispatchers.IO) { courseDao.get(cert.courseId) }

            PopupDialog.Builder(context, rootView)
                .title(R.string.certificate_only_online_title)
                .body(context.getString(R.string.certificate_only_online_text, course?.contentTitle.orEmpty()))
                .primaryButton(R.string.button_ok) {}
                .show()
        }
    }
}
