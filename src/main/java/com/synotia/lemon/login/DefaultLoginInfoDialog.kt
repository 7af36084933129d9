/*
 * Shows a one-time information dialog to someone using the default account, offering register,
 * login and cancel buttons plus privacy and terms links in the footer. The caller supplies every
 * action as a callback, so this class only decides whether to show the dialog and remembers that
 * it was seen. It reads the "seen" flag from SharedPreferences before showing and writes it when
 * the user dismisses.
 */
package com.synotia.lemon.login

import android.app.Activity
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog

class DefaultLoginInfoDialog(
    private val defaultLogin: DefaultLogin,
    private val sharedPreferences: SharedPreferences
) {
    /**
     * Held so the footer's legal buttons can close the dialog; it is assigned from the builder's
     * show() result, which returns before any click can happen.
     */
    private var popUpDialog: PopupDialog? = null

    fun showDialogIfNeeded(
        context: Activity,
        rootView: ViewGroup,
        registerAction: () -> Unit,
        loginAction: () -> Unit,
        legalPrivacyAction: () -> Unit,
        legalTacAction: () -> Unit
    ) {
        // All three conditions must hold: the feature is enabled, the flag is still unset (missing
        // counts as false), and the current user is the default user.
        if (defaultLogin.isEnabled() &&
            !sharedPreferences.getBoolean("pref_default_user_info_shown", false)
            && defaultLogin.currentUserIsDefaultUser
        ) {
            popUpDialog = PopupDialog.Builder(context, rootView)
                .title(context.getString(R.string.default_login_info_dialog_title))
                .body(context.getString(R.string.default_login_info_dialog_message))
                // Without a register url the button stays hidden (an empty label), as on the login screen.
                .primaryButton(if (defaultLogin.registerUrl.isEmpty()) "" else context.getString(R.string.default_login_info_dialog_register)) {
                    registerAction()
                }
                .secondaryButton(R.string.default_login_info_dialog_cancel) {
                    // Only the cancel button sets the flag; register, login and the legal links
                    // leave it unset, so the dialog appears again on the next call.
                    onUserInteractedWithDialog()
                }
                .infoButton(R.string.default_login_info_login) {
                    loginAction()
                }
                .footerView(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_default_login_legal, rootView, false)
                        .also { view ->
                            view.findViewById<Button>(R.id.dialog_privacy).setOnClickListener {
                                legalPrivacyAction()
                                popUpDialog?.close()
                            }
                            view.findViewById<Button>(R.id.dialog_tac).setOnClickListener {
                                legalTacAction()
                                popUpDialog?.close()
                            }
                        }
                )
                .show()
        }
    }

    private fun onUserInteractedWithDialog() {
        // apply() writes asynchronously, so a read right after may still come from the in-memory
        // copy.
        sharedPreferences.edit().putBoolean("pref_default_user_info_shown", true).apply()
    }

}
