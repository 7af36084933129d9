/*
 * Shows the user's certificates in two grids, valid and invalid, or, for the default user, an
 * overlay with a dialog offering registration or login. onCreateView sets up the grids and defers
 * adapter creation until after layout so each adapter gets the grid's measured width.
 * updateCertificateData, called from onCreateView and onResume, loads certificates on the main
 * dispatcher, pads both lists with placeholders and hands them to whichever adapters already
 * exist. Tapping a certificate opens its PNG URL, an already downloaded PDF, or downloads the PDF
 * first behind a progress dialog.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.web.createWebViewActivityIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class CertificateOverviewFragment : Fragment() {

    private val defaultLogin: DefaultLogin by inject()
    private val certificateManager: LemonCertificateManager by inject()
    private val courseDao: CourseDao by inject()
    private val certificateOpener: CertificateOpener by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()
    private val lemonNavigator: LemonNavigator by inject()
    private val downloadManager: LemonDownloadManager by inject()
    private val clientConfig: ClientConfig by inject() // Needed for the register button

    /**
     * Both adapters stay null until the posted blocks in onCreateView run, and they are never
     * created for the default user, so every use goes through a safe call.
     */
    private var mmValidCertificatesAdapter: CertificateOverviewAdapter? = null
    private var mmInvalidCertificatesAdapter: CertificateOverviewAdapter? = null

    override fun onResume() {
        super.onResume()
        updateCertificateData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_certificate_overview, container, false)

        // For the default user the headers and grids are hidden and the view returns early, so no
        // adapters exist and later data loads update nothing.
        val isPublicUser = defaultLogin.getCurrentUserIsDefaultUser()
        if (isPublicUser) {
            view.findViewById<FrameLayout>(R.id.publicUserOverlay).visible(true)
            view.findViewById<TextView>(R.id.successfulHeader).visible(false)
            view.findViewById<TextView>(R.id.invalidHeader).visible(false)
            view.findViewById<RecyclerView>(R.id.successfulRecyclerView).visible(false)
            view.findViewById<RecyclerView>(R.id.invalidRecyclerView).visible(false)
            showDialog(view)
            return view
        }

        // Four columns on a tablet, one otherwise; addPlaceholders uses the same count so each
        // list fills at least one row.
        val numPlaceholders = if (isTablet()) 4 else 1

        // Successful Certificates
        val validRecyclerView = view.findViewById<RecyclerView>(R.id.successfulRecyclerView)
        val validManager = GridLayoutManager(validRecyclerView.context, numPlaceholders)
        validRecyclerView.layoutManager = validManager
        validRecyclerView.addItemDecoration(VerticalSpaceItemDecoration(validRecyclerView.context))
        // Posting waits until after layout, so validRecyclerView.width is the measured width
        // rather than 0 when passed to the adapter.
        validRecyclerView.post {

            mmValidCertificatesAdapter = CertificateOverviewAdapter(requireActivity(), view.findViewById<FrameLayout>(R.id.publicUserOverlay), validRecyclerView.width, courseDao, lemonAssetNavigator).apply {
                listener = ::onCertificateClicked
            }
            validRecyclerView.adapter = mmValidCertificatesAdapter
        }

        // Invalid Certificates
        val invalidRecyclerView = view.findViewById<RecyclerView>(R.id.invalidRecyclerView)
        val manager = GridLayoutManager(invalidRecyclerView.context, numPlaceholders)
        invalidRecyclerView.layoutManager = manager
        invalidRecyclerView.addItemDecoration(VerticalSpaceItemDecoration(invalidRecyclerView.context))
        // Same deferral as the valid grid, so this adapter also receives a measured width.
        invalidRecyclerView.post {

            mmInvalidCertificatesAdapter = CertificateOverviewAdapter(requireActivity(), view.findViewById<FrameLayout>(R.id.publicUserOverlay), invalidRecyclerView.width, courseDao, lemonAssetNavigator).apply {
                listener = ::onCertificateClicked
            }
            invalidRecyclerView.adapter = mmInvalidCertificatesAdapter
        }

        // This load can finish before the posted blocks have created the adapters, in which case
        // nothing is shown yet; the load in onResume supplies the data again.
        updateCertificateData()

        return view
    }

    private fun showDialog(view: View) {
        PopupDialog
            .Builder(view.findViewById<FrameLayout>(R.id.publicUserOverlay).context, view.findViewById<FrameLayout>(R.id.publicUserOverlay))
            .title(R.string.public_user_cert_title)
            .body(R.string.public_user_cert_message)
            .primaryButton(R.string.default_login_info_dialog_register) {
                // The register button opens the register URL in a web view and then shows this
                // dialog again, so the prompt is back when the user returns.
                val activity = context as? Activity
                activity?.run {
                    startActivity(createWebViewActivityIntent(this, clientConfig.registerUrl))
                    // Re-open our dialog
                    showDialog(view)
                }
            }
            .secondaryButton(R.string.public_user_login_button) {
                // The login button starts LoginActivity and finishes the current activity, so Back
                // does not return to this overlay.
                val activity = context as? Activity
                activity?.run {
                    startActivity(Intent(activity, LoginActivity::class.java))
                    activity.finish()
                }
            }
            .show()
    }

    private fun updateCertificateData() {
        // Runs on the main dispatcher, so await suspends rather than blocks and the adapter
        // updates happen on the UI thread. All certificates are loaded before the valid and
        // invalid lists are read.
        GlobalScope.launch(Dispatchers.Main) {
            certificateManager.loadAllCertificates()
            val successfulCerts = certificateManager.validCertificatesAsync().await().toMutableList()
            val invalidCerts = certificateManager.invalidCertificatesAsync().await().toMutableList()
            addPlaceholders(successfulCerts, invalidCerts)

            mmValidCertificatesAdapter?.run {
                certs = successfulCerts
                notifyDataSetChanged()
            }

            mmInvalidCertificatesAdapter?.run {
                certs = invalidCerts
                notifyDataSetChanged()
            }
        }
    }

    private fun onCertificateClicked(cert: Certificate) {
        val pngUrl = cert.certificatePngUrl

        // A non-empty PNG URL takes priority; only without one is the PDF opened or downloaded.
        if (pngUrl != null && pngUrl.isNotEmpty()) {
            // Navigate to the png url
            lemonNavigator.navigateToCertificatePngUrl(cert.certificatePngUrl ?: return)
        } else {
            // Open the certificate
            if (certificateOpener.isCertificateAlreadyDownloaded(cert)) {
                certificateOpener.openPdfCertificate(cert)
            } else {
                // The success callback opens the PDF and then dismisses the dialog, and the
                // failure callback only dismisses it. The progress callback ignores its two
                // values.
                val waitingFragment = GenericProgressDialogFragment.create(null, R.string.certificate_overview_download_wait_message)
                downloadManager.downloadCertificate(cert, {
                    certificateOpener.openPdfCertificate(cert)
                    waitingFragment.dismiss()
                }, {
                    waitingFragment.dismiss()
                }, { _, _ -> })
                waitingFragment.show(childFragmentManager, "PROGRESS_DIALOG_TAG")
            }
        }
    }

    /**
     * Pads each list up to the column count by appending PlaceholderCertificate items. For
     * example, on a tablet with 2 valid certificates, placeholders are added at indexes 2 and 3,
     * giving 4 items. With 5 certificates nothing is added. On a phone an empty list gets one
     * placeholder.
     */
    private fun addPlaceholders(validCerts: MutableList<Certificate>, invalidCerts: MutableList<Certificate>) {
        val numPlaceholders = if (isTablet()) 4 else 1
        if (validCerts.size < numPlaceholders) {
            for (i in validCerts.size until numPlaceholders)
                validCerts.add(i, PlaceholderCertificate())
        }
        if (invalidCerts.size < numPlaceholders) {
            for (i in invalidCerts.size until numPlaceholders)
                invalidCerts.add(i, PlaceholderCertificate())
        }
    }
}
