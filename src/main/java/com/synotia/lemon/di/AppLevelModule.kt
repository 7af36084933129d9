/*
 * Wires the app's dependency graph into a Koin module and builds the Retrofit clients for the
 * backend, whose HTTPS connections trust per-host certificates read from raw resources.
 * createLemonApi and createNoCookieLemonApi both start from getHttpClientBuilder, which turns the
 * host-to-keystore map from getTrustedCertificates into a MultiTrustManager and a TLS socket
 * factory. getCertificateFromFile pulls the Base64 body out of a PEM resource so
 * CertificateFactory can parse it. The two clients differ only in cookie handling and connect
 * timeout, and both use the injected BackendConfig base URL and Gson instance.
 */
package com.synotia.lemon.di

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.login.CredentialSafe
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.security.MultiTrustManager
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import kotlin.io.readBytes
import kotlin.text.Charsets
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each definition is keyed by the type its factory returns, so exactly one binding per type. Adding a
 * second definition for the same type would clash with the first one.
 */
const val SHARED_PREF_NAME = "app.pref"

/**
 * All definitions but one are single, so Koin builds each once on first request and hands the same
 * instance to every consumer; most lambdas pass the definition scope (this) and the injection
 * parameters (it) to a factory object that does the construction.
 */
val appLevelModule = module {
    // Each factory's function type fixes the type consumers inject by.
    single { ClientConfigFactory(this)(it) }
    single { GsonFactory(it) }
    single { BackendConfigFactory(this)(it) }
    single { AssetManagerDefinition(this)(it) }
    single { ConnectivityManagerDefinition(this)(it) }
    single { UserDataProviderDefinition(this)(it) }
    // get() resolves the constructor argument from this module by the parameter type
    // CredentialSafe expects.
    single { CredentialSafe(get()) }
    single { MandantDataProviderDefinition(this)(it) }
    single { BuildInfoDefinition(it) }
    single { DeviceUUIDManagerDefinition(this)(it) }
    single { DownloadDialogManagerFactory(this)(it) }
    single {LemonDownloadManagerFactory(this)(it)}
    single { LemonDownloadAllManagerFactory(this)(it) }
    single { LemonContentManagerFactory(this)(it) }
    single {ContentManagerFactory(this)(it)}
    single {NetworkManagerFactory(this)(it)}
    single { LemonApiFactory(this)(it) }
    single { LemonNoCookieApiFactory(this)(it) }
    single { LemonTrainingManagerFactory(it) }
    single { DownloadManagerFactory(this)(it) }
    single { RatingManagerFactory(this)(it) }
    single { ContentStatusProviderFactory(this)(it) }
    single { UserDataCleanerFactory(this)(it) }
    single { NetworkStateFactory(this)(it) }
    single { SharedPreferencesFactory(this)(it) }
    single { CourseManagerFactory(this)(it) }
    single { ImagesFactory(it) }
    // Registered with factory rather than single, so every injection runs WorkManagerFactory again
    // and gets a fresh result instead of a cached one.
    factory { WorkManagerFactory(this)(it) }
    single { LemonNavigatorFactory(this)(it) }
    single { LemonAssetNavigatorFactory(this)(it) }
    single { PushManagerDefinition(this)(it) }
    single { CookieJarDefinition(this)(it) }

}

fun createLemonApi(context: Context, backendConfig: BackendConfig, gson: Gson, cookieHandler: CookieJar) : LemonApi {
    // The cookie jar is the only addition to the shared TLS builder, so this client stores and
    // sends cookies through cookieHandler.
    val httpClient = getHttpClientBuilder(context)
        .cookieJar(cookieHandler)
        .build()

    // Retrofit rejects a base URL whose path does not end in a slash, so backendConfig.baseUrl
    // must keep its trailing slash for relative endpoint paths to resolve.
    val retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(backendConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    return retrofit.create(LemonApi::class.java)
}

fun createNoCookieLemonApi(context: Context, backendConfig: BackendConfig, gson: Gson) : LemonNoCookieApi {
    // No cookie jar is set here, so OkHttp keeps its no-cookie default; the connect timeout is
    // 10000 ms, that is 10 seconds.
    val httpClient = getHttpClientBuilder(context)
        .connectTimeout(10000, TimeUnit.MILLISECONDS)
        .build()

    val retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(backendConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    return retrofit.create(LemonNoCookieApi::class.java)
}

/**
 * Each call builds a fresh MultiTrustManager and rereads all three certificate resources, and
 * returns the builder unbuilt so callers can add their own settings.
 */
fun getHttpClientBuilder(context: Context): OkHttpClient.Builder {
    val multiTrustManager =
        MultiTrustManager()
    // HashMap gives no fixed iteration order, so hosts and their keystores reach the manager in an
    // arbitrary order.
    for ((key, value) in getTrustedCertificates(context)) {
        multiTrustManager.addTrustedUrl(key)
        multiTrustManager.addKeystore(value)
    }
    val sslContext = SSLContext.getInstance("TLS")
    // A null key-manager array means the client presents no certificate of its own; only server
    // verification is customised.
    sslContext.init(null, multiTrustManager.getTrustManager(), SecureRandom())
    val sslSocketFactory = sslContext.socketFactory

    // OkHttp's two-argument sslSocketFactory needs one X509TrustManager, so the first element of
    // getTrustManager() is passed alongside the socket factory built from that same array.
    return OkHttpClient
        .Builder()
        .sslSocketFactory(sslSocketFactory, multiTrustManager.getTrustManager()[0])
}

@Throws(KeyStoreException::class, IOException::class, NoSuchAlgorithmException::class, CertificateException::class)
private fun getTrustedCertificates(context: Context): HashMap<String, KeyStore> {
    val trustStoresByHost = HashMap<String, KeyStore>()
    val keyStoreType = KeyStore.getDefaultType()
// cert1
    val trustStore = KeyStore.getInstance(keyStoreType)
    // load(null, null) initialises an empty in-memory keystore; setCertificateEntry throws
    // KeyStoreException on a store that was never loaded.
    trustStore.load(null, null)
    val openRawResource = context.resources.openRawResource(R.raw.kevb_cert1)
    // use closes the resource stream even when parsing throws; the alias "ca" can repeat because
    // each host has its own keystore.
    trustStore.setCertificateEntry("ca", openRawResource.use { getCertificateFromFile(it) })
    trustStoresByHost["app.example"] = trustStore
// cert2
    val trustStore2 = KeyStore.getInstance(keyStoreType)
    trustStore2.load(null, null)
    val openRawResource2 = context.resources.openRawResource(R.raw.kevb_cert2)
    trustStore2.setCertificateEntry("ca", openRawResource2.use { getCertificateFromFile(it) })
    trustStoresByHost["admin.app.example"] = trustStore2
// cert3
    val trustStore3 = KeyStore.getInstance(keyStoreType)
    trustStore3.load(null, null)
    val openRawResource3 = context.resources.openRawResource(R.raw.kevb_cert3)
    trustStore3.setCertificateEntry("ca", openRawResource3.use { getCertificateFromFile(it) })
    trustStoresByHost["forum.app.example"] = trustStore3
    // The map always holds exactly three entries, each a keystore with one certificate.
    return trustStoresByHost
}

@Throws(CertificateException::class)
private fun getCertificateFromFile(inputStream: InputStream): X509Certificate {
    val certificate: Certificate
    val certificateFactory = CertificateFactory.getInstance("X.509")
    val pemText = inputStream.readBytes().toString(Charsets.UTF_8)
    // Only the text between the first BEGIN marker and the next END marker is decoded, so a file
    // with several certificates yields just the first; without a BEGIN marker, split returns one
    // element and index [1] throws IndexOutOfBoundsException.
    val derBytes = Base64.decode(pemText.split("-----BEGIN CERTIFICATE-----")[1].split("-----END CERTIFICATE-----")[0], Base64.DEFAULT)
    certificate = certificateFactory.generateCertificate(ByteArrayInputStream(derBytes))
    // The cast holds because an X.509 CertificateFactory produces X509Certificate objects.
    return certificate as X509Certificate
}
