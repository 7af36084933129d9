/*
 * Runs the login screen: it reads an email and password, checks connectivity, shows a progress
 * dialog and passes the credentials to LoginPresenter, whose four callbacks lead to the main
 * screen, a password change prompt, a failure popup or an update prompt. The progress dialog is
 * found again by its fragment tag, so every path that shows it must end by calling
 * hideProgressDialog. Password reset runs LoginManager.requestNewPassword on the IO dispatcher and
 * switches to Main before touching views. Flags from ClientConfig decide which secondary buttons
 * are visible, and every popup is attached to the dialogRoot view of the layout.
 */
package com.synotia.lemon.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.GenericProgressDialogFragment
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.profile.LegalActivity
import com.synotia.lemon.splash.SplashActivity
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.OrientationLock
import com.synotia.lemon.util.setMmFunctionActivity
import com.synotia.lemon.view.ChangePasswordView
import com.synotia.lemon.web.createWebViewActivityIntent
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {

    /**
     * Koin resolves each of these injected dependencies lazily, on first access, so none is
     * created until onCreate or a click handler uses it.
     */
    private val orientationLock: OrientationLock by inject()
    private val userDataProvider: UserDataProvider by inject()
    private val clientConfig: ClientConfig by inject()
    private val loginManager: LoginManager by inject()
    private val networkState: NetworkState by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val loginPresenter: LoginPresenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        this.setMmFunctionActivity()
        // The lock is applied before setContentView, so the orientation is set before the layout
        // is inflated.
        this.orientationLock.lock(this)

        setContentView(R.layout.activity_login)

        // Only the hint texts are uppercased, not typed input; Locale.ROOT keeps the result the
        // same on every device locale, so a locale such as Turkish cannot change how an i is
        // uppercased.
        if (clientConfig.hasHeaderAllCaps) {
            findViewById<EditText>(R.id.userMail).hint = findViewById<EditText>(R.id.userMail).hint.toString().toUpperCase(Locale.ROOT)
            findViewById<EditText>(R.id.password).hint = findViewById<EditText>(R.id.password).hint.toString().toUpperCase(Locale.ROOT)
        }

        findViewById<ImageView>(R.id.closeButton).apply {
            // The close button appears only when default login is enabled; tapping it runs the
            // default login, restarts at SplashActivity and finishes this activity so Back does
            // not return here.
            visibility = if (defaultLogin.isEnabled) View.VISIBLE else View.GONE
            setOnClickListener {
                defaultLogin.doDefaultLogin()
                startActivity(Intent(this@LoginActivity, SplashActivity::class.java))
                finish()
            }
        }

        findViewById<ImageButton>(R.id.loginButton).setOnClickListener {
            login()
        }

        findViewById<Button>(R.id.password_forgotten_button).apply {
            visibility = if (clientConfig.hasPasswordForgottenOnLogin) View.VISIBLE else View.GONE
            setOnClickListener {
                onPasswordForgotten()
            }
        }

        findViewById<Button>(R.id.register_button).apply {
            visibility = if (clientConfig.hasRegisterButtonOnLogin) View.VISIBLE else View.GONE
            setOnClickListener {
                openRegister()
            }
        }

        findViewById<Button>(R.id.terms_button).apply {
            // The condition is written negated, but the button is visible exactly when
            // hasLegalButtonOnLogin is true, like the two buttons above.
            visibility = if (!clientConfig.hasLegalButtonOnLogin) View.GONE else View.VISIBLE
            setOnClickListener {
                showLegalInfo()
            }
        }

    }

    private fun login() {

        // Connectivity is checked before the progress dialog opens, so the offline path never
        // leaves a dialog to dismiss.
        if (!networkState.isOnline) {
            showNoInternetConnection()
            return
        }

        // From here on each presenter callback is responsible for hiding this dialog.
        showProgressDialog()

        // start new coroutine to make network call
        GlobalScope.launch(Dispatchers.Main) {

            // The four callbacks run in this order: login succeeded, password change required,
            // login failed, app update required. Each one closes the progress dialog; after a
            // login it stays while the user's contents load, as on the splash screen.
            loginPresenter.doLogin(
                    findViewById<EditText>(R.id.userMail).text.toString(),
                    findViewById<EditText>(R.id.password).text.toString(),
                    getDeviceRatioString(),
                    {
                        // Content is downloaded only after a successful login; on success both
                        // fields are cleared before LemonActivity starts and this activity
                        // finishes, and on failure the user stays here with the no-internet popup.
                        loginPresenter.downloadContent(
                                onContentDownloadSuccess = {
                                    hideProgressDialog()

                                    findViewById<EditText>(R.id.userMail).setText("")
                                    findViewById<EditText>(R.id.password).setText("")

                                    startActivity(Intent(this@LoginActivity, LemonActivity::class.java))
                                    finish()
                                },
                                onContentDownloadFailed = {
                                    hideProgressDialog()
                                    showNoInternetConnection()
                                })
                    },
                    {
                        hideProgressDialog()

                        // Only the password field is cleared, so the email stays filled in; the
                        // change dialog takes the current password from UserDataProvider, not from
                        // this field.
                        findViewById<EditText>(R.id.password).setText("")

                        showPasswordChangeDialog()
                    },
                    {
                        hideProgressDialog()

                        showLoginFailed()
                    },
                    {
                        hideProgressDialog()

                        showAppUpdateRequired()
                    })
        }
    }

    private fun showProgressDialog() {
        // The tag "progress" is the key hideProgressDialog searches for, so the two strings must
        // stay equal.
        GenericProgressDialogFragment.create(null, R.string.login_content_update).show(supportFragmentManager, "progress")
    }

    fun hideProgressDialog() {
        // When no fragment has the tag this does nothing; dismissAllowingStateLoss lets the dialog
        // close even after the activity state has been saved.
        supportFragmentManager.findFragmentByTag("progress")?.apply {
            (this as DialogFragment).dismissAllowingStateLoss()
        }
    }

    private fun showNoInternetConnection() {
        PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.alert_no_internet_title)
                .body(R.string.alert_no_internet_info)
                .primaryButton(R.string.button_ok, { })
                .closeButton({ })
                .show()
    }

    private fun onPasswordForgotten() {

        if (!networkState.isOnline) {
            showNoInternetConnection()
            return
        }

        // An empty email skips the network call and shows the failure popup at once; the offline
        // check runs first, so with no connection and an empty field the no-internet popup wins.
        val userMail = findViewById<EditText>(R.id.userMail).text.toString()

        if (userMail.isNotEmpty()) {

            showProgressDialog()

            // The request runs on the IO dispatcher, and each result switches to Main with
            // withContext before the dialog is hidden and a popup is shown.
            GlobalScope.launch(Dispatchers.IO) {

                if (loginManager.requestNewPassword(userMail)) {

                    withContext(Dispatchers.Main) {
                        hideProgressDialog()
                        showPasswordForgottenSuccess()
                    }

                } else {

                    withContext(Dispatchers.Main) {
                        hideProgressDialog()
                        showPasswordForgottenFailed()
                    }
                }
            }

        } else {
            showPasswordForgottenFailed()
        }
    }

    fun showLoginFailed() {
        // Unlike the password and connectivity popups, this one sets no separate close button,
        // only the OK button.
        PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.alert_login_bad_title)
                .body(R.string.alert_login_bad_info)
                .primaryButton(R.string.button_ok, { })
                .show()
    }

    fun showAppUpdateRequired() {

        PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.app_update_required_title)
                .body(R.string.app_update_required_description)
                .primaryButton(R.string.app_update_required_action) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    } catch (ignore: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }
                }
                .show()
    }

    fun showPasswordChangeDialog() {

        // The view gets the stored current password and the configured password regex, and is
        // attached under dialogRoot like the popups.
        val view = ChangePasswordView(this, userDataProvider.getPassword(), clientConfig.passwordRegex(), clientConfig, findViewById<FrameLayout>(R.id.dialogRoot))
        view.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val dialog = PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.password_change_title)
                .primaryButton(R.string.password_change_request) {

                    // change the password in a coroutine
                    GlobalScope.launch(Dispatchers.IO) {

                        // The new password is read from the view when the primary button is
                        // pressed, and the success and failure popups come from the two callbacks
                        // passed to changePassword.
                        loginPresenter.changePassword(view.newPassword(), {

                            PopupDialog.Builder(this@LoginActivity, findViewById(R.id.dialogRoot))
                                    .title(R.string.alert_change_password_success_title)
                                    .body(R.string.alert_change_password_success_info)
                                    .primaryButton(R.string.button_ok, { })
                                    .show()
                        }, {

                            PopupDialog.Builder(this@LoginActivity, findViewById(R.id.dialogRoot))
                                    .title(R.string.alert_change_password_fail_title)
                                    .body(R.string.alert_change_password_fail_info)
                                    .primaryButton(R.string.button_ok, { })
                                    .show()
                        })
                    }
                }
                .customView(view)
                .isCancelable(false)
                .show()

        // The primary button starts disabled and the dialog cannot be cancelled, so the user can
        // leave only by confirming; the view's enableConfirmButton callback, set after the dialog
        // exists, turns the button on and off as the input changes.
        dialog.enablePrimaryButton(false)

        view.enableConfirmButton = { enabled -> dialog.enablePrimaryButton(enabled) }
    }

    private fun openUrlInBrowser(url: String) {
        // The URL opens in the activity built by createWebViewActivityIntent rather than through a
        // plain ACTION_VIEW intent.
        startActivity(createWebViewActivityIntent(this, url))
    }

    fun showPasswordForgottenFailed() {
        PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.login_password_forgot_failed_title)
                .body(R.string.login_password_forgot_failed_info)
                .primaryButton(R.string.button_ok, { })
                .closeButton({ })
                .show()
    }

    fun showPasswordForgottenSuccess() {
        PopupDialog.Builder(this, findViewById(R.id.dialogRoot))
                .title(R.string.login_password_forgot_success_title)
                .body(R.string.login_password_forgot_success_info)
                .primaryButton(R.string.button_ok, { })
                .closeButton({ })
                .show()
    }

    private fun showLegalInfo() {
        // The legal screen opens without a connectivity check, unlike login, password reset and
        // registration.
        startActivity(Intent(this, LegalActivity::class.java))
    }

    private fun openRegister() {
        // Registration needs a connection, so when offline the no-internet popup is shown and
        // registerUrl is not opened.
        if (!networkState.isOnline) {
            showNoInternetConnection()
            return
        }
        openUrlInBrowser(clientConfig.registerUrl)
    }
}
