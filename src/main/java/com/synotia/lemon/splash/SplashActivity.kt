/*
 * Shows a splash screen while it logs the user in, then opens either the main screen or the login
 * screen. onCreate locks the orientation. If default login is off and no user data is stored, it
 * goes straight to the login screen. Otherwise it inflates the splash layout, starts doLogin on an
 * IO coroutine, and shows either a scaled video or a static image. doLogin may run a default login
 * first, then the presenter's login. Success downloads content and leads to LemonActivity, while
 * every other outcome leads to LoginActivity, and both exits finish this activity.
 */
package com.synotia.lemon.splash

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginActivity
import com.synotia.lemon.login.LoginPresenter
import com.synotia.lemon.login.getDeviceRatioString
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.setMmFunctionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {

    private val clientConfig: ClientConfig by inject()
    private val orientationLock: OrientationLock by inject()
    private val loginPresenter: LoginPresenter by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val userDataProvider: UserDataProvider by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity(this)
        orientationLock.lock(this)
        // finish() in startLoginActivity does not end onCreate, so return keeps the layout and
        // doLogin below from running in this case.
        if (!defaultLogin.isEnabled && userDataProvider.isEmpty()) {
            startLoginActivity()
            return
        }

        setContentView(R.layout.activity_splash)


        // The login starts before the video or image is set up, so it runs alongside the splash
        // display rather than after it.
        doLogin()

        if (clientConfig.hasVideoSplashScreen) {
            findViewById<VideoView>(R.id.splash_video).run {
                visibility = View.VISIBLE
                // Loads the video from the app's own raw resource named splash_video through an
                // android.resource URI.
                setVideoURI(Uri.parse("android.resource://$packageName/raw/splash_video"))
                // Scale the video so it fills the view while keeping its aspect ratio
                setOnPreparedListener { mp: MediaPlayer ->
                    val ratio = mp.videoWidth.toFloat() / mp.videoHeight
                    // Example: a 1920x1080 video gives a ratio of 1.78, and a 1080x1920 view gives
                    // 0.5625. The scale is 1.78 / 0.5625 ≈ 3.16, which is at least 1, so only
                    // scaleX is set. When the video is relatively taller than the view, the scale
                    // drops below 1 and scaleY gets 1 / scale instead.
                    val scale = ratio / (findViewById<VideoView>(R.id.splash_video).width.toFloat() / findViewById<VideoView>(R.id.splash_video).height)
                    if (scale >= 1f) {
                        findViewById<VideoView>(R.id.splash_video).scaleX = scale
                    } else {
                        findViewById<VideoView>(R.id.splash_video).scaleY = 1f / scale
                    }
                }
                start()
            }
        } else {
            findViewById<ImageView>(R.id.splash_image).run {
                visibility = View.VISIBLE
            }
        }
    }

    private fun doLogin() = GlobalScope.launch(Dispatchers.IO){
            // Default login runs only when it is enabled and no user data exists. onCreate has
            // already left when it is disabled and the data is empty.
            if (defaultLogin.isEnabled && userDataProvider.isEmpty()) {
                defaultLogin.doDefaultLogin()
            }

            // Only onLoginSuccess goes on to the content download; the password-change, failure
            // and app-update outcomes all fall back to the login screen.
            loginPresenter.doLogin(deviceRatio = getDeviceRatioString(),
                onLoginSuccess = {
                    GenericProgressDialogFragment.create(null, R.string.login_content_update).show(supportFragmentManager, "progress")
                    loginPresenter.downloadContent(
                        onContentDownloadSuccess = {
                            startLemonActivity()
                        },
                        onContentDownloadFailed = {
                            startLoginActivity()
                        })
                },
                onPasswordChangeRequired = {
                    startLoginActivity()
                },
                onLoginFailed = {
                    startLoginActivity()
                },
                onAppUpdateRequired = {
                    startLoginActivity()
                })
        }

    private fun startLoginActivity() {
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    private fun startLemonActivity() {
        startActivity(Intent(this, LemonActivity::class.java).apply {
            // Passes on any extras from the intent that launched the splash, so LemonActivity
            // receives them.
            val extras = intent.extras
            if (extras != null)
                putExtras(extras)
        })
        finish()
    }
}
