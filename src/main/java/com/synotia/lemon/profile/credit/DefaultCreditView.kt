/*
 * Inflates the default credit layout, shows the given balance text and forwards clicks on the
 * redeem button to the supplied callback; a null text leaves the balance field empty.
 */
package com.synotia.lemon.profile.credit

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.synotia.lemon.R

class DefaultCreditView(context: Context, text: String? = null, onRedeemClicked: () -> Unit = {}) : FrameLayout(context) {

    init {
        inflate(context, R.layout.view_credit_default, this)

        findViewById<Button>(R.id.profile_redeem_points).setOnClickListener { onRedeemClicked() }
        findViewById<TextView>(R.id.account_balance_text).text = text
    }


}
