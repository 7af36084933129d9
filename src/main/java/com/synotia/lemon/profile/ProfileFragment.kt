/*
 * Builds the user profile screen: it inflates the layout, fills in name, e-mail, credit and avatar
 * views, and wires buttons for password change or registration, account deletion, support, legal
 * pages, content management and login or logout. ClientConfig flags and whether the default user
 * is signed in decide which of these are shown. Network actions first pass through checkOnline,
 * which shows a popup and stops the action when offline. The avatar flow runs from acquireImage to
 * the host activity's camera or gallery callback, then to crop, then to onActivityResult under
 * request code 1001, and ends in uploadImage and updateProfilePicture.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentContainerView

import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.login.LoginManager
import com.synotia.lemon.login.LogoutHandler
import com.synotia.lemon.login.RegisterForm
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.profile.credit.DefaultCreditView
import com.synotia.lemon.profile.credit.StatusCreditView
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getProfileAccountResource
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.view.ChangePasswordView
import com.synotia.lemon.view.CircleImageView

import java.io.File

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

import timber.log.Timber

class ProfileFragment : BaseFragment() {

    /**
     * Koin resolves these lazily, so no dependency is looked up until a lifecycle method or click
     * handler first reads it.
     */
    private val userDataProvider: UserDataProvider by inject()
    private val clientConfig: ClientConfig by inject()
    private val logoutHandler: LogoutHandler by inject()
    private val defaultLogin: DefaultLogin by inject()
    private val loginManager: LoginManager by inject()
    private val registerForm: RegisterForm by inject()
    private val networkManager: NetworkManager by inject()
    private val networkState: NetworkState by inject()
    private val lemonNavigator: LemonNavigator by inject()
    /**
     * Set in onCreateView and cleared in onDestroyView; updateProfilePicture skips all work while
     * it is null, so a late upload result does not load into a destroyed view.
     */
    private var imageView: CircleImageView? = null

    override fun onResume() {
        super.onResume()

        // Rebuilds the credit area on every resume so the points shown follow the current value in
        // userDataProvider.
        setupCreditView()
    }

    override fun onDestroyView() {
        imageView = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_profile, container, false)

        if (isTablet()) {
            // Shrink the profile image when the layout is taller than the available space
            root.post {
                // Posted so it runs after layout, when heights are measured. circleSize is the
                // image height minus its top and bottom margins, and diff is how far the profile
                // column exceeds the root. For example, an image of 300 with margins of 20 and 20
                // gives 260, and a column of 1100 in a root of 1000 gives a diff of 100, so the
                // image becomes 160 by 160. When diff is zero or negative nothing changes.
                val marginsProfile =
                    root.findViewById<CircleImageView>(R.id.profile_image).height -
                            ((root.findViewById<CircleImageView>(R.id.profile_image).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                val circleSize = marginsProfile -
                        ((root.findViewById<CircleImageView>(R.id.profile_image).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                val originalHeight = root.findViewById<LinearLayout>(R.id.profile_layout).height
                val diff = originalHeight - root.height
                if (diff > 0) {
                    root.findViewById<CircleImageView>(R.id.profile_image).apply {
                        layoutParams = layoutParams.apply {
                            width = circleSize - diff
                            height = circleSize - diff
                        }
                    }
                }
            }
        }

        // Read once here, so every click listener below keeps this value, while blankIfDefaultUser
        // and onLogOff read defaultLogin again when they run.
        val currentUserIsDefaultUser = defaultLogin.currentUserIsDefaultUser

        // The default user sees "-" in place of a name and e-mail.
        root.findViewById<TextView>(R.id.name_text).text = blankIfDefaultUser(userDataProvider.fullName)
        root.findViewById<TextView>(R.id.mail_text).text = blankIfDefaultUser(userDataProvider.eMail)

        imageView = root.findViewById(R.id.profile_image)

        root.findViewById<LinearLayout>(R.id.account_balance_group).visible(clientConfig.hasAccountBalance && !currentUserIsDefaultUser)

        root.findViewById<TextView>(R.id.app_version).text = "${getString(R.string.settings_version)} 5.1.10"

        // One button serves two roles: the default user is offered registration, and any other
        // user gets a password change.
        root.findViewById<Button>(R.id.profile_change_password).setText(if (currentUserIsDefaultUser) R.string.public_user_register_button else R.string.settings_change_password)

        root.findViewById<Button>(R.id.profile_change_password).setOnClickListener {
            if (currentUserIsDefaultUser) {
                registerForm.openRegistrationPage(requireActivity())
            } else {
                onChangePassword()
            }
        }

        // The delete button appears when either account deletion or default login is enabled, but
        // never for the default user; otherwise this code leaves its visibility and listener
        // untouched.
        if ((clientConfig.hasUserDeleteAccount || clientConfig.hasDefaultLogin) && !currentUserIsDefaultUser) {
            root.findViewById<Button>(R.id.profile_delete_button).visibility = View.VISIBLE

            root.findViewById<Button>(R.id.profile_delete_button).setOnClickListener {
                onDeleteProfile()
            }
        }

        // The edit label and the image itself both open the picture dialog; for the default user
        // neither is set up here.
        if (clientConfig.hasProfilePicture && !currentUserIsDefaultUser) {
            root.findViewById<CircleImageView>(R.id.profile_image).visibility = View.VISIBLE
            Timber.d("----- avatar url: ${userDataProvider.avatarUrl}")
            updateProfilePicture()

            root.findViewById<TextView>(R.id.profile_image_btn).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.profile_image_btn).setOnClickListener {
                acquireImage()
            }
            root.findViewById<CircleImageView>(R.id.profile_image).setOnClickListener {
                acquireImage()
            }
        }

        root.findViewById<Button>(R.id.profile_support_button).setOnClickListener {
            lemonNavigator.navigateToSupport()
        }

        if (clientConfig.hasLegalButtonInProfile) {
            root.findViewById<Button>(R.id.legal_button).visibility = View.VISIBLE
            root.findViewById<Button>(R.id.legal_button).setOnClickListener {
                goToLegal()
            }
        }

        // For the default user this button logs in instead of logging off; the label set just
        // below follows the same rule.
        root.findViewById<Button>(R.id.profile_logout).setOnClickListener {
            if (currentUserIsDefaultUser) {
                onLogin()
            } else {
                onLogOff()
            }
        }

        root.findViewById<Button>(R.id.profile_logout).text = getString(if (currentUserIsDefaultUser) R.string.login else R.string.logoff_logoff)

        // On tablets the manage-content screen sits in the inline content_frame, so its button is
        // hidden; on phones the button navigates to a separate screen.
        if (isTablet()) {
            root.findViewById<Button>(R.id.profile_manage_content).visibility = View.GONE
            root.findViewById<FragmentContainerView>(R.id.content_frame).visibility = View.VISIBLE
        } else {
            root.findViewById<Button>(R.id.profile_manage_content).setOnClickListener {
                lemonNavigator.navigateToManageContentFragment()
            }
        }

        root.findViewById<TextView>(R.id.lemon_copyright_text).visibility = if (!clientConfig.hasShowLemonCopyrightInProfile) View.GONE else View.VISIBLE

        setupCreditView()

        return root
    }

    private fun setupCreditView() {
        // Runs only when the fragment has a view that holds fl_credit_view. Old children are
        // removed first so repeated calls from onResume do not stack credit views.
        view?.let { view ->
            val flEmark = view.findViewById<FrameLayout>(R.id.fl_credit_view) ?: return
            flEmark.removeAllViews()

            val creditView = if (clientConfig.hasCreditStatusEnabled) {
                val actualPoints = userDataProvider.points

                val name: String
                val lacking: Int
                val iconResId: Int

                // Points map to a tier: under 4000 is blue, under 6000 is silver, and anything
                // else is gold. lacking is the distance to the next threshold and is 0 for gold.
                when {
                    actualPoints < 4000 -> {
                        name = flEmark.context.getString(R.string.credit_status_blue)
                        lacking = 4000 - actualPoints
                        iconResId = R.drawable.status_blue_background
                    }
                    actualPoints < 6000 -> {
                        name = flEmark.context.getString(R.string.credit_status_silver)
                        lacking = 6000 - actualPoints
                        iconResId = R.drawable.status_silver_background
                    }
                    else -> {
                        name = flEmark.context.getString(R.string.credit_status_gold)
                        lacking = 0;
                        iconResId = R.drawable.status_gold_background
                    }
                }

                // Each of the 12 steps stands for 2000/12, about 166.67 lacking points. For
                // example, 3000 points is blue with 1000 lacking; 1000/166.67 rounds to 6, giving
                // 6 steps. Gold gives 12. Zero points lacks 4000, which gives 12 - 24 = -12,
                // clamped to 0.
                val actualLevel = (12 - (lacking / ( 2000.0f / 12 )).roundToInt()).coerceAtLeast(0)

                StatusCreditView(flEmark.context,
                    statusText = name,
                    backgroundRes = iconResId,
                    points = actualPoints,
                    steps = actualLevel,
                    totalSteps = 12,
                    missingPoints = lacking,
                    onPointsOverviewClicked = {
                        lemonNavigator.navigateToPointsOverview()
                    })
            } else {
                val points = userDataProvider.points
                // Without status tiers, the points are turned into account text by
                // getProfileAccountResource and the view offers a redeem action.
                val accountString = getProfileAccountResource(requireContext(), clientConfig, points)

                DefaultCreditView(flEmark.context, accountString, onRedeemClicked = {
                    goToRedeemPoints()
                })
            }

            flEmark.addView(creditView)
        }
    }

    private fun acquireImage() {
        // The host activity must be a PictureActivity, because both list items cast to it and any
        // other host throws ClassCastException.
        val dialog = AlertDialog.Builder(context)
        dialog.apply {
            setTitle(context.getString(R.string.dialog_picture_title))
            setItems(
                arrayOf(
                    context.getString(R.string.dialog_picture_take_picture),
                    context.getString(R.string.dialog_picture_chose_picture)
                )
            ) { _, index ->
                when (index) {
                    // Index 0 is the camera item and index 1 the gallery item, matching the array
                    // order; both hand the bitmap and file names to crop.
                    0 -> (activity as PictureActivity).takePhoto(true) { image: Bitmap, filename: String, displayFilename: String ->
                        crop(image, filename, displayFilename)
                    }
                    1 -> (activity as PictureActivity).chooseFromGallery { image: Bitmap, filename: String, displayFilename: String ->
                        crop(image, filename, displayFilename)
                    }
                }
            }
            setNegativeButton(R.string.dialog_picture_abort) { _, _ ->
                Timber.d("cancel")
            }
        }
        val alertDialog = dialog.create()
        // Dialog buttons exist only once the dialog is shown, so the all-caps style is applied in
        // the show listener. No positive button is set, so that lookup returns null and the safe
        // call skips it.
        alertDialog.setOnShowListener {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                ?.also { btn ->
                    btn.isAllCaps = alertDialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
                }
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                ?.also { btn ->
                    btn.isAllCaps = alertDialog.context.resources.getBoolean(R.bool.buttonsAllCaps)
                }
        }
        alertDialog.show()
    }

    fun crop(image: Bitmap, filename: String, displayFilename: String) {
        Timber.d("----- back: $filename, $image, $displayFilename")
        // Only filename matters beyond logging: it becomes a file Uri for the crop screen, whose
        // result comes back in onActivityResult.
        val uri = Uri.fromFile(File(filename))
        Timber.d("----- uri: $uri")
        startActivityForResult(CropImageActivity.newIntent(requireActivity(), uri), 1001)
    }

    private fun goToLegal() {
        lemonNavigator.navigateToLegalFragment()
    }

    private fun goToRedeemPoints() {
        // Opens the redeem URL in the web screen only when online.
        if (checkOnline()) {
            lemonNavigator.navigateToWebFragment(clientConfig.redeemUrl)
        }
    }

    private fun onDeleteProfile() {
        // First of two confirmations: the primary button opens the second, and the secondary
        // button just closes. The !! throws if the view or its root FrameLayout is missing.
        PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root)!!)
            .title(getString(R.string.settings_delete_profile_title))
            .body(getString(R.string.settings_delete_profile_body1))
            .primaryButton(R.string.settings_delete_profile_ok) {
                onConfirmDeleteProfile()
            }
            .secondaryButton(R.string.settings_delete_profile_cancel) {
            }
            .show()
    }

    private fun onConfirmDeleteProfile() {
        PopupDialog.Builder(requireContext(), view?.findViewById<FrameLayout>(R.id.root)!!)
            .title(getString(R.string.settings_delete_profile_title))
            .body(getString(R.string.settings_delete_profile_body2))
            .primaryButton(R.string.settings_delete_profile_ok) {
                // Only this second confirmation, followed by a passed online check, reaches
                // loginLogout with toDelete true.
                doDeleteProfile()
            }
            .secondaryButton(R.string.settings_delete_profile_cancel) {
            }
            .show()
    }

    private fun doDeleteProfile() {
        if (checkOnline()) {
            loginLogout(true)
        }
    }

    private fun onLogOff() {
        if (checkOnline()) {
            // The default user is logged out without confirmation; anyone else must confirm in a
            // popup.
            if (defaultLogin.currentUserIsDefaultUser) {
                loginLogout(false)
            } else {
                val dialogView: ViewGroup = getDialogRootView()
                PopupDialog.Builder(requireContext(), dialogView)
                    .title(getString(R.string.logoff_title))
                    .body(getString(R.string.logoff_info))
                    .primaryButton(R.string.logoff_logoff) {
                        loginLogout(false)
                    }
                    .secondaryButton(R.string.button_cancel) {
                    }
                    .show()
            }
        }
    }

    private fun onLogin() {
        if (checkOnline()) {
            // Login for the default user goes through the same handler as logoff, with toDelete
            // false.
            loginLogout(false)
        }
    }

    private fun blankIfDefaultUser(string: String) : String {
        return if (defaultLogin.currentUserIsDefaultUser) "-" else string
    }

    private fun onChangePassword() {
        if (checkOnline()) {
            val context = requireContext()
            // The stored password and the client's password regex are passed to
            // ChangePasswordView.
            val oldPassword = userDataProvider.password

            val changePasswordView = ChangePasswordView(
                context,
                oldPassword,
                clientConfig.passwordRegex(),
                clientConfig,
                getDialogRootView()
            )

            changePasswordView.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val dialog: PopupDialog = PopupDialog.Builder(
                context,
                view?.findViewById<FrameLayout?>(R.id.root)!!
            )
                .title(R.string.password_change_title)
                .primaryButton(R.string.password_change_request) {
                    changePassword(changePasswordView.newPassword())
                }.secondaryButton(R.string.password_change_cancel) {

                }.customView(changePasswordView)
                .show()
            // The primary button starts disabled and is then switched by whatever
            // ChangePasswordView passes to enableConfirmButton, so the request waits for the view
            // to enable it.
            dialog.enablePrimaryButton(false)
            changePasswordView.enableConfirmButton = {
                dialog.enablePrimaryButton(it)
            }
        }
    }

    fun updateProfilePicture() {
        imageView?.let {
            (activity as? LemonActivity)?.setupUserInToolbar()

            // Refreshes the toolbar user first when hosted by a LemonActivity. The image loads
            // only when an avatar URL is set; after uploadImage that URL is either the server's
            // URL or a local file path.
            if (userDataProvider.avatarUrl != null) {
                GlideApp.with(this)
                    .load(userDataProvider.avatarUrl)
                    .fallback(R.drawable.layer_list_chat_profile)
                    .centerInside()
                    .into(it)
            }
        }
    }

    private fun changePassword(newPassword: String) {
        // Runs on the main dispatcher so the success or failure popup can be built directly in
        // changePasswordTo's callbacks; requireContext there throws if the fragment is no longer
        // attached.
        GlobalScope.launch (Dispatchers.Main) {
            loginManager.changePasswordTo(newPassword,
                {
                    PopupDialog.Builder(requireContext(), getDialogRootView())
                        .title(R.string.alert_change_password_success_title)
                        .body(R.string.alert_change_password_success_info)
                        .primaryButton(R.string.button_ok) {
                        }
                        .show()
                },
                {
                    PopupDialog.Builder(requireContext(), getDialogRootView())
                        .title(R.string.alert_change_password_fail_title)
                        .body(R.string.alert_change_password_fail_info)
                        .primaryButton(R.string.button_ok) {
                        }
                        .show()
                }
            )
        }
    }

    fun getDialogRootView(): ViewGroup {
        // Throws IllegalStateException when the fragment has no view or the view has no root
        // child, so every dialog helper needs a live view.
        return this.view?.findViewById<ViewGroup>(com.synotia.wustenrot.R.id.root)
            ?: throw IllegalStateException("view must not ne null!")
    }

    private fun loginLogout(toDelete: Boolean) {
        // doDeleteProfile passes true and every other caller passes false; the current activity
        // and the flag go to logoutHandler.
        GlobalScope.launch (Dispatchers.Main) {
            logoutHandler.doLogoutAndLogin(requireActivity(), toDelete)
        }
    }

    private fun checkOnline(): Boolean {
        // When offline this shows a no-internet popup and returns false, and callers then skip
        // their action.
        return if (!networkState.isOnline()) {
            PopupDialog.Builder(requireContext(), getDialogRootView())
                .title(R.string.alert_no_internet_title)
                .body(R.string.alert_no_internet_info)
                .primaryButton(R.string.button_ok) {
                }
                .show()
            false
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // result of the crop screen started in crop()
                1001 -> {
                    Timber.d("----- requestCode: $requestCode, data: $data")

                    (data?.getStringExtra("key_uri"))?.let {
                        Timber.d("----- filename_: $it")
                        // The cropped file's path arrives as the "key_uri" string extra; when the
                        // extra is missing, nothing is uploaded.
                        uploadImage(it)
                    }
                }
            }
        }
    }

    private fun uploadImage(filename: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. A non-null response supplies the server's avatar URL. On
            // a null response the local file path is stored instead, so the cropped image still
            // shows.
            val response = networkManager.uploadProfilePicture(filename)
            response?.apply {
                Timber.d("----- response: $avatarUrl")
                userDataProvider.avatarUrl = avatarUrl
            } ?: run {
                userDataProvider.avatarUrl = filename
            }

            // Switches back to the main thread because updateProfilePicture touches views and
            // starts a Glide load.
            withContext(Dispatchers.Main) {
                updateProfilePicture()
            }
        }
    }
}
