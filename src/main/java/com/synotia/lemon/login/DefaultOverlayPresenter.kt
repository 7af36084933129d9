/*
 * Shows a popup overlay for the default account using title and message resources from
 * OverlayConfig, and routes register and login clicks to a View supplied by the caller. The
 * register button opens DefaultLogin's register URL through the View. Callers set view before
 * clicks can arrive, and check overlayShouldBeShown themselves, because configure shows the popup
 * without testing it.
 */
package com.synotia.lemon.login

import android.app.Activity
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog

class DefaultOverlayPresenter(
    private val defaultLogin: DefaultLogin,
) {
    /**
     * Click handlers call through this with safe calls, so a null view turns clicks into no-ops.
     */
    var view: View? = null

    fun configure(
        view: ViewGroup,
        config: OverlayConfig,
        context: Activity,
        showButtons: Boolean = true
    ) {
        showDialog(view, config, context, showButtons)
    }


    private fun showDialog(
        view: ViewGroup,
        config: OverlayConfig,
        context: Activity,
        showButtons: Boolean
    ) {
        // With showButtons false the popup carries only the title and message, with no register or
        // login action.
        if (showButtons) {
            PopupDialog.Builder(context, view)
                .title(context.getString(config.titleText))
                .body(context.getString(config.messageText))
                .primaryButton(R.string.default_login_info_dialog_register) {
                    registerButtonClicked()
                }
                .secondaryButton(R.string.public_user_login_button) {
                    loginButtonClicked()
                }.show()
        } else {
            PopupDialog.Builder(context, view)
                .title(context.getString(config.titleText))
                .body(context.getString(config.messageText)).show()
        }
    }

    private fun loginButtonClicked() = view?.doLogoutLogin()

    private fun registerButtonClicked() = view?.openUrlInBrowser(defaultLogin.registerUrl)
    private fun legalButtonClicked() = view?.goToLegal()

    /**
     * Computed on each read from DefaultLogin, so it follows changes of the current user.
     */
    val overlayShouldBeShown: Boolean get() = defaultLogin.currentUserIsDefaultUser

    data class OverlayConfig(
        val titleText: Int,
        val messageText: Int
    )

    interface View {
        fun openUrlInBrowser(url: String)
        fun doLogoutLogin()
        fun goToLegal()
    }
}
