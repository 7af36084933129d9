/*
 * Gson model for the certificate list, read from the JSON key "Certificates".
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCustomerCertificate

data class CertificatesAnswer(
    @SerializedName("Certificates") val customerCertificates: List<BackendCustomerCertificate>
)
