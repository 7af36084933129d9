/*
 * Checks that the app's dependency container is complete and that the launcher activity can start.
 * Robolectric creates the manifest's Application before each test, and the tests read the Koin
 * container from the standalone context afterwards. The first test asserts the Application type
 * and then resolves every class named in INJECTED. A missing class or missing binding makes it
 * throw. The second test only builds the splash activity through its whole startup lifecycle.
 */
package com.synotia.lemon.app

import com.synotia.lemon.splash.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun everyInjectedTypeResolves() {
        // Confirms that Robolectric created the manifest's Application class before any lookup in
        // the registry below.
        assertTrue(RuntimeEnvironment.getApplication() is ApplicationBase)
        val registry = StandAloneContext.getKoin().instanceRegistry
        // Every type that an activity, fragment, view or service of the app injects or takes as its view model.
        INJECTED.forEach {
            // Class.forName throws for a name that no longer exists, so a renamed or removed class
            // fails the test here instead of being skipped. InstanceRequest takes a KClass, hence
            // .kotlin.
            val type = Class.forName(it).kotlin
            // The instance is discarded. The test passes as long as no lookup throws, and
            // resolving creates the instance, so a definition whose construction throws also
            // fails.
            registry.resolve<Any>(InstanceRequest("", type, null, emptyParameterDefinition()))
        }
    }

    @Test
    fun theLauncherActivityStarts() {
        // setup() runs create, start, postCreate, resume and visible. Any exception on the way
        // fails the test, and nothing after that is asserted.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }

    private companion object {
        /**
         * The names are strings rather than class literals, so they are only checked at run time
         * by Class.forName. They cover platform types, view models, managers, adapters and DAOs
         * alike.
         */
        val INJECTED = listOf(
            "android.content.SharedPreferences",
            "com.synotia.lemon.certificate.CertificateOpener",
            "com.synotia.lemon.certificate.LemonCertificateManager",
            "com.synotia.lemon.chat.ChatRepository",
            "com.synotia.lemon.chat.ChatViewModel",
            "com.synotia.lemon.chat.DateFormatter",
            "com.synotia.lemon.config.BackendConfig",
            "com.synotia.lemon.config.ClientConfig",
            "com.synotia.lemon.content.CacheManager",
            "com.synotia.lemon.content.ContentDetailViewModel",
            "com.synotia.lemon.content.ContentManager",
            "com.synotia.lemon.content.ContentStatusProvider",
            "com.synotia.lemon.course.CourseManager",
            "com.synotia.lemon.download.DownloadDialogManager",
            "com.synotia.lemon.download.LemonDownloadManager",
            "com.synotia.lemon.forum.ForumPresenter",
            "com.synotia.lemon.home.HomeViewModel",
            "com.synotia.lemon.home.category.CategoryViewModel",
            "com.synotia.lemon.home.top_banner.TopBannerViewModel",
            "com.synotia.lemon.images.Images",
            "com.synotia.lemon.login.DefaultLogin",
            "com.synotia.lemon.login.DefaultLoginInfoDialog",
            "com.synotia.lemon.login.LoginManager",
            "com.synotia.lemon.login.LoginPresenter",
            "com.synotia.lemon.login.LogoutHandler",
            "com.synotia.lemon.login.RegisterForm",
            "com.synotia.lemon.navigation.BottomBarManager",
            "com.synotia.lemon.navigation.LemonAssetNavigator",
            "com.synotia.lemon.navigation.LemonNavigator",
            "com.synotia.lemon.navigation.NavigationInterceptor",
            "com.synotia.lemon.navigation.ToolBarManager",
            "com.synotia.lemon.network.NetworkManager",
            "com.synotia.lemon.network.NetworkState",
            "com.synotia.lemon.network.offline.OfflineCallSender",
            "com.synotia.lemon.news.NewsViewModel",
            "com.synotia.lemon.news.adapter.NewsAdapter",
            "com.synotia.lemon.news.detail.NewsDetailViewModel",
            "com.synotia.lemon.pdf.PdfViewModel",
            "com.synotia.lemon.persistence.ContentRepository",
            "com.synotia.lemon.persistence.dao.CertificateDao",
            "com.synotia.lemon.persistence.dao.CourseDao",
            "com.synotia.lemon.persistence.dao.NewsDao",
            "com.synotia.lemon.persistence.dao.NewsSeenDao",
            "com.synotia.lemon.persistence.dao.QuestionDao",
            "com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao",
            "com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao",
            "com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao",
            "com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao",
            "com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao",
            "com.synotia.lemon.persistence.dao.seminar.SeminarsDao",
            "com.synotia.lemon.persistence.dao.seminar.TrainerDao",
            "com.synotia.lemon.persistence.dao.seminar.VenueDao",
            "com.synotia.lemon.push.PushManager",
            "com.synotia.lemon.search.FullSearchDatabase",
            "com.synotia.lemon.seminar.material.MaterialManager",
            "com.synotia.lemon.training.LemonTrainingManager",
            "com.synotia.lemon.training.TrainingManager",
            "com.synotia.lemon.user.MandantDataProvider",
            "com.synotia.lemon.user.UserDataProvider",
            "com.synotia.lemon.util.OrientationLock",
            "com.synotia.lemon.wbt.WBTViewModel",
        )
    }
}
