/*
 * Maps stored certificates to files or URLs and opens them in a viewer. A PDF lives under the
 * download manager's certificate directory by its filename and opens through the navigator. A
 * completed-course PNG opens in the PNG view fragment inside a training activity's nav host,
 * loaded either from a URL or from a path. The certificate directory is resolved once per instance
 * and is shared by lookup and bulk deletion.
 */
package com.synotia.lemon.certificate

import androidx.navigation.Navigation
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.pdf.PngViewFragment
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.training.TrainingActivity
import java.io.File

class CertificateOpener(
    private val downloadManager: LemonDownloadManager,
    private val lemonNavigator: LemonNavigator
) {


    /**
     * Resolved on first use, then cached for this instance.
     */
    private val certificateDir: File by lazy {
        downloadManager.getCertificateDir()
    }

    fun isCertificateAlreadyDownloaded(certificate: Certificate) : Boolean {
        // False when the certificate has no PDF filename.
        return (fileForPdf(certificate)?.exists() ?: false)
    }

    fun deleteAllCertificates() {
        certificateDir.deleteRecursively()
    }


    /**
     * A filename-only path inside the certificate directory. Existence is not checked here.
     */
    private fun fileForPdf(certificate : Certificate) : File? {
        return certificate.pdfFilename?.let {
            File(certificateDir, it)
        }
    }

    private fun fileForPng(certificate : Certificate) : File? {
        // The PNG value is used as a complete path, not as a name relative to certificateDir.
        return certificate.certificatePngUrl?.let {
            File(it)
        }
    }

    fun openPdfCertificate(
        certificate: Certificate
    )  {
        // Does nothing when there is no PDF filename, and navigates without checking that the file
        // exists.
        fileForPdf(certificate)?.let {
            lemonNavigator.navigateToCertificatePdf(it)
        }
    }


    fun openCompletedCertificate(
        activity: TrainingActivity,
        certificate: Certificate
    ) {

        // The "http" prefix also matches "https". A null value fails the comparison and falls
        // through to the file branch with an empty path.
        val bundle = if (certificate.certificatePngUrl?.startsWith("http") == true) {
            PngViewFragment.bundleForUrl(certificate.certificatePngUrl ?: "")
        } else {
            PngViewFragment.bundleForFile(fileForPng(certificate)?.absolutePath ?: "")
        }

        // The activity must host training_nav_container, or no nav controller can be found there.
        Navigation.findNavController(activity, R.id.training_nav_container)
            .navigate(R.id.pngViewFragment, bundle)
    }


}
