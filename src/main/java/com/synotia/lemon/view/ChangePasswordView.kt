/*
 * Shows a password-change form with three fields for the old password, the new password and its
 * repeat, and reports through enableConfirmButton whether the confirm action should be allowed. A
 * text watcher on each field recomputes some of four failure flags, sets an error on the field it
 * watches, then calls updatePositiveButton. The old password is compared with the currentPassword
 * passed in, the new one is checked against minCharacters and the rules in passwordRegex, and the
 * repeat is compared with the new one. The flags start true, so confirming stays disallowed until
 * every check has been cleared by an edit.
 */
package com.synotia.lemon.view

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.config.ComplexPasswordRegex
import com.synotia.lemon.config.PasswordRegex
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.util.SimpleTextWatcher

class ChangePasswordView(context: Context, private val currentPassword: String,
                         private val passwordRegex: PasswordRegex, clientConfig: ClientConfig, private val dialogRoot: ViewGroup) : FrameLayout(context) {

    private var passwordTooShort = true
    private var passwordNotMatchingRegex = true
    private var passwordDoesNotMatch = true
    private var oldPasswordIsWrong = true

    /**
     * Called with true only when all four flags are false. Setting it does not invoke it, so the
     * caller first hears the state after the next edit.
     */
    var enableConfirmButton: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_change_password, this, true)
        initTextWatchers()

        // Only the hints change case; typed text is left as it is.
        if (clientConfig.hasHeaderAllCaps) {
            findViewById<EditText>(R.id.old_password).hint = findViewById<EditText>(R.id.old_password).hint.toString().uppercase()
            findViewById<EditText>(R.id.new_password1).hint = findViewById<EditText>(R.id.new_password1).hint.toString().uppercase()
            findViewById<EditText>(R.id.new_password2).hint = findViewById<EditText>(R.id.new_password2).hint.toString().uppercase()
        }

        findViewById<Button>(R.id.password_rules).setOnClickListener {
            openPasswordRulesDialog()
        }

        passwordTooShort = true
        passwordNotMatchingRegex = true
        passwordDoesNotMatch = true
        oldPasswordIsWrong = true
    }

    private fun openPasswordRulesDialog() {
        // Complex rule sets use one fixed description, while other rule sets have minCharacters
        // formatted into theirs.
        val description = if (passwordRegex is ComplexPasswordRegex) {
            context.getString(R.string.password_rules_complex)
        } else {
            context.getString(R.string.password_rules_description, passwordRegex.minCharacters.toString())
        }
        PopupDialog.Builder(context, dialogRoot)
                .title(R.string.password_rules_title)
                .body(description)
                .primaryButton(R.string.button_ok) { }
                .isCancelable(false)
                .show()
    }

    fun newPassword(): String {
        return findViewById<EditText>(R.id.new_password1).text.toString()
    }

    private fun initTextWatchers() {
        findViewById<EditText>(R.id.old_password).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Any text that differs from currentPassword marks the field wrong, including an
                // empty field.
                oldPasswordIsWrong = s?.toString() != currentPassword
                findViewById<EditText>(R.id.old_password).error = if (oldPasswordIsWrong) context.getString(R.string.alert_change_password_diff_title) else null
                updatePositiveButton()
            }
        })

        findViewById<EditText>(R.id.new_password1).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                passwordTooShort = (s?.toString() ?: "").length < passwordRegex.minCharacters
                passwordNotMatchingRegex = !matchesAllPasswordRequirements(s.toString())
                // Editing the first field after the repeat recomputes the mismatch flag. Only the
                // flag changes here; the error on new_password2 is set only by that field's own
                // watcher.
                passwordDoesNotMatch = findViewById<EditText>(R.id.new_password2).text.toString() != (s?.toString() ?: "")
                // When both checks fail, the length error is shown instead of the rule error.
                if (passwordTooShort) {
                    findViewById<EditText>(R.id.new_password1).error = context.getString(R.string.alert_register_password_bad_title)
                } else if (passwordNotMatchingRegex) {
                    findViewById<EditText>(R.id.new_password1).error = context.getString(R.string.alert_register_password_not_matching_regex_title)
                } else {
                    findViewById<EditText>(R.id.new_password1).error = null
                }
                updatePositiveButton()
            }
        })

        findViewById<EditText>(R.id.new_password2).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Compares the repeat field with the current text of new_password1 (whose watcher
                // compares them too).
                passwordDoesNotMatch = findViewById<EditText>(R.id.new_password1).text.toString() != (s?.toString() ?: "")
                findViewById<EditText>(R.id.new_password2).error = if (passwordDoesNotMatch) context.getString(R.string.alert_register_password_diff_title) else null
                updatePositiveButton()
            }
        })

        updatePositiveButton()
    }

    /**
     * Returns true when there are no rules. Otherwise each rule's regex must match the whole
     * password, and no five-character window of its forbidden sequences may occur in it. The first
     * failure returns false.
     */
    fun matchesAllPasswordRequirements(password: String): Boolean {
        if (passwordRegex.regex.isEmpty()) {
            return true
        }
        for (singleRegex in passwordRegex.regex) {
            if (singleRegex.regex != null && !singleRegex.regex!!.matches(password)) {
                return false
            }
            if (singleRegex.notAllowedCharacterSequences != null) {
                // Reject the password if it contains any 5-character window of a forbidden sequence
                for (sequence in singleRegex.notAllowedCharacterSequences!!) {
                    // For the sequence "abcdefg", i runs from 0 to 2 and checks "abcde", "bcdef"
                    // and "cdefg". A sequence shorter than five characters gives an empty range
                    // and rejects nothing.
                    for (i in 0..(sequence.length - 5)) {
                        if (password.contains(sequence.subSequence(i, i + 5))) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    private fun updatePositiveButton() {
        // Example: new passwords that match and pass the rules still leave the button disabled
        // while the old password is wrong.
        val enable = (!passwordDoesNotMatch && !passwordTooShort && !oldPasswordIsWrong && !passwordNotMatchingRegex)
        enableConfirmButton?.invoke(enable)
    }
}
