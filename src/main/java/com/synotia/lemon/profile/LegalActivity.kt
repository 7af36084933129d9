/*
 * Shows the legal screen with only a back control. The toolbar's user and search elements are
 * removed from the layout with GONE, and the back control just finishes the activity.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R

class LegalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legal_activity)

        findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.toolbarUser).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.toolbarSearch).visibility = View.GONE
    }
}
