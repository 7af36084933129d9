package com.synotia.lemon.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.StringRes
import com.synotia.lemon.R

/**
 * Shows the popup as a view added to rootView rather than as a window, and each button removes it
 * again. One instance holds one inflated view, and dialogView is lateinit, so close() must follow
 * showPopupDialog.
 */
class PopupDialog(private val context: Context, private val rootView: ViewGroup) {
    private lateinit var dialogView: View
    /**
     * Show the popup with the set parameters
     */

     fun showPopupDialog(
        title: String,
        body: String,
        isCancelable: Boolean,
        primaryButtonTxt: String,
        customView: View? = null,
        footerView: View? = null,
        onPrimaryCallback: () -> Unit,
        secondaryButtonTxt: String,
        onSecondaryCallback: () -> Unit,
        infoButtonTxt: String,
        onInfoCallback: () -> Unit,
        onCloseCallback: () -> Unit
    ): PopupDialog {
        // Set the custom popup view by inflating the layout
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog, rootView, false)

        // Set the button, title, and body views from the popup layout
        val dialogCloseBtn: ImageButton = dialogView.findViewById(R.id.dialogCloseBtn)
        val dialogPosBtn: Button = dialogView.findViewById(R.id.dialogPositiveBtn)
        val dialogNegBtn: Button = dialogView.findViewById(R.id.dialogNegativeBtn)
        val dialogInfoBtn: Button = dialogView.findViewById(R.id.dialogInfoBtn)
        val dialogPosLayout: FrameLayout =
            dialogView.findViewById(R.id.dialogPositiveBtnLayout)
        val dialogNegLayout: FrameLayout =
            dialogView.findViewById(R.id.dialogNegativeBtnLayout)
        val dialogInfoLayout: FrameLayout = dialogView.findViewById(R.id.dialogInfoLayout)
        val dialogTitle: TextView = dialogView.findViewById(R.id.dialogTitle)
        val dialogBody: TextView = dialogView.findViewById(R.id.dialogBody)
        val dialogCustomLayout: RelativeLayout =
            dialogView.findViewById(R.id.dialogCustomLayout)
        val dialogFooterLine: View = dialogView.findViewById(R.id.dialogFooterLine)
        val dialogFooterLayout: RelativeLayout = dialogView.findViewById(R.id.dialogFooterLayout)

        //Apply the common properties to the popup layout
        dialogTitle.text = title
        // A custom view replaces the body text. It is added as a child here, so it must have no
        // parent yet. Reusing a view that still sits in an earlier popup throws
        // IllegalStateException.
        if (customView == null) {
            dialogBody.text = body
            // Lets a long body scroll inside the text view.
            dialogBody.movementMethod = ScrollingMovementMethod()
            dialogBody.visibility = View.VISIBLE
            dialogCustomLayout.visibility = View.GONE
        } else {
            dialogBody.visibility = View.GONE
            dialogCustomLayout.visibility = View.VISIBLE
            dialogCustomLayout.addView(customView)
        }
        // Without a footer, both the divider line and its container are hidden.
        if (footerView == null) {
            dialogFooterLine.visibility = View.GONE
            dialogFooterLayout.visibility = View.GONE
        } else {
            dialogFooterLayout.addView(footerView)
        }
        // isCancelable only controls the close button; the other buttons still remove the popup.
        dialogCloseBtn.visibility = if (isCancelable) View.VISIBLE else View.GONE
        // Every button runs its callback before removing the popup, so callbacks still see it
        // attached.
        dialogCloseBtn.setOnClickListener {
            onCloseCallback()
            rootView.removeView(dialogView)
        }
        // An empty label leaves the button's layout at the visibility the layout file gives it,
        // since this code only ever makes it visible.
        if (primaryButtonTxt.isNotEmpty()) {
            dialogPosBtn.text = primaryButtonTxt
            dialogPosBtn.setOnClickListener {
                onPrimaryCallback()
                rootView.removeView(dialogView)
            }
            dialogPosLayout.visibility = View.VISIBLE
        }
        if (secondaryButtonTxt.isNotEmpty()) {
            dialogNegBtn.text = secondaryButtonTxt
            dialogNegBtn.setOnClickListener {
                onSecondaryCallback()
                rootView.removeView(dialogView)
            }
            dialogNegLayout.visibility = View.VISIBLE
        }
        if (infoButtonTxt.isNotEmpty()) {
            dialogInfoBtn.text = infoButtonTxt
            dialogInfoBtn.setOnClickListener {
                onInfoCallback()
                rootView.removeView(dialogView)
            }
            dialogInfoLayout.visibility = View.VISIBLE
        }

        // Hide the space view if either of the buttons is gone
        if (dialogPosLayout.visibility == View.GONE || dialogNegLayout.visibility == View.GONE) {
            dialogView.findViewById<Space>(R.id.dialogButtonSpace).visibility = View.GONE
        }

        // Added last, after all children are set, so it sits above earlier children of rootView in
        // drawing order.
        rootView.addView(dialogView)
        return this
    }
    fun enablePrimaryButton(enabled: Boolean) {
        // This searches rootView rather than dialogView. With no popup attached, the lookup is
        // null and the assignment throws. With several popups shown, the first match found is
        // changed.
        val dialogPosBtn: Button = rootView.findViewById(R.id.dialogPositiveBtn)
        dialogPosBtn.isEnabled = enabled
    }
    fun close() {
        rootView.removeView(dialogView)
    }

    /**
     * By default every button label is empty, so only the close button shows unless a label is
     * set, and callbacks do nothing. Each show() inflates a new popup.
     */
    @Suppress("unused")
    class Builder(private val context: Context, private val rootView: ViewGroup) {
        private var title: String = ""
        private var body: String = ""
        private var primaryButtonTxt: String = ""
        private var onPrimaryCallback: () -> Unit = {}
        private var isCancelable: Boolean = true
        private var secondaryButtonTxt: String = ""
        private var onSecondaryCallback: () -> Unit = {}
        private var infoButtonTxt: String = ""
        private var onInfoCallback: () -> Unit = {}
        private var onCloseCallback: () -> Unit = {}
        private var customView: View? = null
        private var footerView: View? = null

        /**
         * Set the title of the popup
         * @param title The title of the popup
         */
        fun title(title: String) = apply { this.title = title }

        /**
         * Set the title of the popup
         * @param resId The resource id of the title of the popup
         */
        fun title(@StringRes resId: Int) = apply { this.title = context.getString(resId) }

        /**
         * Set the body of the popup
         * @param body The body of the popup
         */
        fun body(body: String) = apply { this.body = body }

        /**
         * Set the body of the popup
         * @param resId The resource id of the body of the popup
         */
        fun body(@StringRes resId: Int) = apply { this.body = context.getString(resId) }

        /**
         * Set the primary button of the popup
         * @param text The text of the primary button
         * @param callback The callback function when the primary button is clicked
         */
        fun primaryButton(text: String, callback: () -> Unit) = apply {
            this.primaryButtonTxt = text
            this.onPrimaryCallback = callback
        }

        /**
         * Set whether the popup is cancelable
         * @param isCancelable Whether the popup is cancelable or not
         */
        fun isCancelable(isCancelable: Boolean) = apply { this.isCancelable = isCancelable }

        /**
         * Custom view to be added to the popup
         * This will replace the body of the popup with the custom view
         * @param view The custom view to be added to the popup
         */
        fun customView(view: View?) = apply { this.customView = view }

        /**
         * Custom view to be added to the popup footer
         * @param view The custom view to be added to the popup footer
         */
        fun footerView(view: View?) = apply { this.footerView = view }

        /**
         * Set the primary button of the popup
         * @param resId The resource id of the text of the primary button
         * @param callback The callback function when the primary button is clicked
         */
        fun primaryButton(
            @StringRes resId: Int,
            callback: () -> Unit
        ) = apply {
            this.primaryButtonTxt = context.getString(resId)
            this.onPrimaryCallback = callback
        }

        /**
         * Set the secondary button of the popup
         * @param text The text of the secondary button
         * @param callback The callback function when the secondary button is clicked
         */
        fun secondaryButton(text: String, callback: () -> Unit) = apply {
            this.secondaryButtonTxt = text
            this.onSecondaryCallback = callback
        }

        /**
         * Set the secondary button of the popup
         * @param resId The resource id of the text of the secondary button
         * @param callback The callback function when the secondary button is clicked
         */
        fun secondaryButton(
            @StringRes resId: Int,
            callback: () -> Unit
        ) = apply {
            this.secondaryButtonTxt = context.getString(resId)
            this.onSecondaryCallback = callback
        }

        /**
         * Set the info button of the popup
         * @param resId The resource id of the text of the info button
         * @param callback The callback function when the info button is clicked
         */
        fun infoButton(
            @StringRes resId: Int,
            callback: () -> Unit
        ) = apply {
            this.infoButtonTxt = context.getString(resId)
            this.onInfoCallback = callback
        }

        /**
         * Set the close button of the popup
         * @param callback The callback function when the close button is clicked
         */
        fun closeButton(callback: () -> Unit) = apply {
            // Only the callback is set here; whether the close button shows depends on
            // isCancelable.
            this.onCloseCallback = callback
        }

        /**
         * Build and show the popup
         */
        fun show() = PopupDialog(context, rootView)
            .showPopupDialog(
                title,
                body,
                this.isCancelable,
                primaryButtonTxt,
                customView,
                footerView,
                onPrimaryCallback,
                secondaryButtonTxt,
                onSecondaryCallback,
                infoButtonTxt,
                onInfoCallback,
                onCloseCallback
            )
    }
}
