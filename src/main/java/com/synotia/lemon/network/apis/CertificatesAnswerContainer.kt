/*
 * Response wrapper pairing the backend's Status and Message with optional certificate data, as
 * returned by getCertificates.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class CertificatesAnswerContainer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("Data") val data: CertificatesAnswer?
): LemonStatus
