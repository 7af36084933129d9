package com.synotia.lemon.di

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.util.Base64
import androidx.work.WorkManager
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.config.BuildInfo
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.content.RatingManager
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.download.LemonContentManager
import com.synotia.lemon.download.LemonDownloadAllManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.images.Images
import com.synotia.lemon.login.CredentialSafe
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.profile.UserDataCleaner
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.security.MultiTrustManager
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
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
 * Each definition is keyed by the type after its cast, so exactly one binding per type. Adding a
 * second definition for the same type would clash with the first one.
 */
const val SHARED_PREF_NAME = "app.pref"

val appLevelModule = module {
    // The cast fixes the type consumers inject by. A lambda that returns another type fails with
    // ClassCastException when the value is first resolved, not at startup.
    single { ClientConfigFactory(this)(it) as ClientConfig }
    single { GsonFactory(it) as Gson }
    single { BackendConfigFactory(this)(it) as BackendConfig }
    single { AssetManagerDefinition(this)(it) as AssetManager }
    single { ConnectivityManagerDefinition(this)(it) as ConnectivityManager }
    single { UserDataProviderDefinition(this)(it) as UserDataProvider }
    single { CredentialSafe(get()) }
    single { MandantDataProviderDefinition(this)(it) as MandantDataProvider }
    single { BuildInfoDefinition(it) as BuildInfo }
    single { DeviceUUIDManagerDefinition(this)(it) as DeviceUUIDManager }
    single { DownloadDialogManagerFactory(this)(it) as DownloadDialogManager }
    single {LemonDownloadManagerFactory(this)(it)  as LemonDownloadManager  }
    single { LemonDownloadAllManagerFactory(this)(it) as LemonDownloadAllManager }
    single { LemonContentManagerFactory(this)(it) as LemonContentManager }
    single {ContentManagerFactory(this)(it) as ContentManager}
    single {NetworkManagerFactory(this)(it) as NetworkManager}
    single { LemonApiFactory(this)(it) as LemonApi }
    single { LemonNoCookieApiFactory(this)(it) as LemonNoCookieApi }
    single { LemonTrainingManagerFactory(it) as LemonTrainingManager }
    single { DownloadManagerFactory(this)(it) as DownloadManager }
    single { RatingManagerFactory(this)(it) as RatingManager }
    single { ContentStatusProviderFactory(this)(it)  as ContentStatusProvider }
    single { UserDataCleanerFactory(this)(it) as UserDataCleaner }
    single { NetworkStateFactory(this)(it) as NetworkState}
    single { SharedPreferencesFactory(this)(it) as SharedPreferences }
    single { CourseManagerFactory(this)(it) as CourseManager }
    single { ImagesFactory(it) as Images }
    // Unlike every other entry, this is a factory, so each injection runs the lambda again and
    // nothing is cached.
    factory { WorkManagerFactory(this)(it) as WorkManager }
    single { LemonNavigatorFactory(this)(it) as LemonNavigator }
    single { LemonAssetNavigatorFactory(this)(it) as LemonAssetNavigator}
    single { PushManagerDefinition(this)(it) as PushManager}
    // Bound as the okhttp3 interface, so consumers receive a CookieJar rather than a concrete
    // class.
    single { CookieJarDefinition(this)(it) as CookieJar }

}

/**
 * This client stores and sends cookies through cookieHandler, so calls made with it share one
 * cookie session.
 */
fun createLemonApi(context: Context, backendConfig: BackendConfig, gson: Gson, cookieHandler: CookieJar) : LemonApi {
    val httpClient = getHttpClientBuilder(context)
        .cookieJar(cookieHandler)
        .build()

    val retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(backendConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    return retrofit.create(LemonApi::class.java)
}

/**
 * No cookie jar is set, so this client uses OkHttp's default and neither stores nor sends cookies.
 * Its connect timeout is 10000 ms, which is 10 s.
 */
fun createNoCookieLemonApi(context: Context, backendConfig: BackendConfig, gson: Gson) : LemonNoCookieApi {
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
 * Every call reads the certificate resources again and builds a new trust manager, so the two API
 * clients do not share one.
 */
fun getHttpClientBuilder(context: Context): OkHttpClient.Builder {
    val multiTrustManager =
        MultiTrustManager()
    for ((key, value) in getTrustedCertificates(context)) {
        multiTrustManager.addTrustedUrl(key)
        multiTrustManager.addKeystore(value)
    }
    val sslContext = SSLContext.getInstance("TLS")
    // Passing null key managers makes the SSLContext use the provider's default key managers.
    sslContext.init(null, multiTrustManager.getTrustManager(), SecureRandom())
    val sslSocketFactory = sslContext.socketFactory

    return OkHttpClient
        .Builder()
        .sslSocketFactory(sslSocketFactory, multiTrustManager.getTrustManager()[0])
}

/**
 * Each host gets its own keystore, so reusing the alias "ca" causes no clash. A missing or
 * unparsable resource throws, and building the HTTP client fails with it.
 */
@Throws(KeyStoreException::class, IOException::class, NoSuchAlgorithmException::class, CertificateException::class)
private fun getTrustedCertificates(context: Context): HashMap<String, KeyStore> {
    val returnSet = HashMap<String, KeyStore>()
    val keyStoreType = KeyStore.getDefaultType()
// cert1
    val trustStore = KeyStore.getInstance(keyStoreType)
    // Loading with null creates an empty store. Adding an entry before load throws
    // KeyStoreException.
    trustStore.load(null, null)
    val openRawResource = context.resources.openRawResource(R.raw.kevb_cert1)
    trustStore.setCertificateEntry("ca", openRawResource.use { getCertificateFromFile(it) })
    returnSet["app.example"] = trustStore
// cert2
    val trustStore2 = KeyStore.getInstance(keyStoreType)
    trustStore2.load(null, null)
    val openRawResource2 = context.resources.openRawResource(R.raw.kevb_cert2)
    trustStore2.setCertificateEntry("ca", openRawResource2.use { getCertificateFromFile(it) })
    returnSet["admin.app.example"] = trustStore2
// cert3
    val trustStore3 = KeyStore.getInstance(keyStoreType)
    trustStore3.load(null, null)
    val openRawResource3 = context.resources.openRawResource(R.raw.kevb_cert3)
    trustStore3.setCertificateEntry("ca", openRawResource3.use { getCertificateFromFile(it) })
    returnSet["forum.app.example"] = trustStore3
    return returnSet
}

@Throws(CertificateException::class)
private fun getCertificateFromFile(inputStream: InputStream): X509Certificate {
    val certificate: Certificate
    val certificateFactory = CertificateFactory.getInstance("X.509")
    // The whole resource is read as text and only the first PEM block is used. If the BEGIN marker
    // is missing, index [1] throws IndexOutOfBoundsException.
    val certesFile = inputStream.readBytes().toString(Charsets.UTF_8)
    // Base64.DEFAULT skips the line breaks inside the PEM body.
    val cler = Base64.decode(certesFile.split("-----BEGIN CERTIFICATE-----")[1].split("-----END CERTIFICATE-----")[0], Base64.DEFAULT)
    certificate = certificateFactory.generateCertificate(ByteArrayInputStream(cler))
    // An "X.509" factory returns X509Certificate instances, so this cast holds.
    return certificate as X509Certificate
}
