package com.synotia.lemon.di

import android.app.DownloadManager
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.net.ConnectivityManager
import androidx.work.WorkManager
import com.google.gson.Gson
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
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.apis.LemonApi
import com.synotia.lemon.network.apis.LemonNoCookieApi
import com.synotia.lemon.profile.UserDataCleaner
import com.synotia.lemon.push.PushManager
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.user.DeviceUUIDManager
import com.synotia.lemon.user.MandantDataProvider
import com.synotia.lemon.user.UserDataProvider
import okhttp3.CookieJar
import org.koin.dsl.module.module

/**
 * Each definition is keyed by the type after its cast, so exactly one binding per type. Adding a
 * second definition for the same type would clash with the first one.
 */
val appLevelModule = module {
    // The cast fixes the type consumers inject by. A lambda that returns another type fails with
    // ClassCastException when the value is first resolved, not at startup.
    single { clientConfigLambda() as ClientConfig }
    single { GsonLambda() as Gson }
    single { backendConfigLambda() as BackendConfig }
    single { assetManagerLambda() as AssetManager }
    single { connectivityManagerLambda() as ConnectivityManager }
    single { userDataProviderLambda() as UserDataProvider }
    single { mandantDataProviderLambda() as MandantDataProvider }
    single { BuildInfoLambda() as BuildInfo }
    single { deviceUUIDManagerLambda() as DeviceUUIDManager }
    single { downloadDialogManagerLambda() as DownloadDialogManager }
    single {lemonDownloadManagerLambda()  as LemonDownloadManager  }
    single { lemonDownloadAllManagerLambda() as LemonDownloadAllManager }
    single { lemonContentManagerLambda() as LemonContentManager }
    single {contentManagerLambda() as ContentManager}
    single {networkManagerLambda() as NetworkManager}
    single { lemonApiLambda() as LemonApi }
    single { lemonNoCookieApiLambda() as LemonNoCookieApi }
    single { LemonTrainingManagerLambda() as LemonTrainingManager }
    single { downloadManagerLambda() as DownloadManager }
    single { ratingManagerLambda() as RatingManager }
    single { contentStatusProviderLambda()  as ContentStatusProvider }
    single { userDataCleanerLambda() as UserDataCleaner }
    single { networkStateLambda() as NetworkState}
    single { sharedPreferencesLambda() as SharedPreferences }
    single { courseManagerLambda() as CourseManager }
    single { ImagesLambda() as Images }
    // Unlike every other entry, this is a factory, so each injection runs the lambda again and
    // nothing is cached.
    factory { workManagerLambda() as WorkManager }
    single { lemonNavigatorLambda () as LemonNavigator }
    single { lemonAssetNavigatorLambda() as LemonAssetNavigator}
    single { pushManagerLambda() as PushManager}
    // Bound as the okhttp3 interface, so consumers receive a CookieJar rather than a concrete
    // class.
    single { cookieJarLambda() as CookieJar }

}
