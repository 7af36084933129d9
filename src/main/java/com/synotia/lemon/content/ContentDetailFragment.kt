/*
 * Shows the detail screen for one asset and starts its content, downloading it first when needed.
 * The arguments carry the asset id, plus an optional list of sibling ids and a forced-order flag.
 * onViewCreated observes model.asset, stores each non-null emission in asset, fills the title,
 * description, specs, rating, favorite and next-button views, and then calls model.setup. The
 * start button runs loadContent, which either hands the asset to the model for display or goes
 * through the download dialogs, the Wi-Fi check and the download manager, whose completion
 * refreshes the screen. Methods that read asset assume the observer has already delivered one.
 */
package com.synotia.lemon.content

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.Images
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.getAccountDialogContent
import com.synotia.lemon.util.getAccountDialogTitle
import com.synotia.lemon.view.ContentSpecTableView
import com.synotia.lemon.view.RateView

import org.koin.android.ext.android.inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

class ContentDetailFragment : BaseFragment() {

    companion object {
        /**
         * Builds the argument bundle that the getters below read. Sibling ids and the forced-order
         * flag are written only when non-null, so an omitted list reads back as null and an
         * omitted flag reads back as false.
         */
        fun bundleForArgs(parentName: String?, assetId: Int, siblingIds: Array<Int>? = null, forcedOrder: Boolean? = null): Bundle {
            return bundleOf(
                "KEY_FRAGMENT_BACK_TITLE" to parentName,
                "arg_asset" to assetId
            ).apply {
                siblingIds?.also {
                    // Bundles store primitive int arrays, so the boxed Array<Int> is converted
                    // here and siblingIds reads it back as an IntArray.
                    putIntArray("arg_sibling_ids", it.toIntArray())
                }
                forcedOrder?.also {
                    putBoolean("arg_forced_order", it)
                }
            }
        }
    }

    /**
     * Each of these getters re-reads the arguments on every access. assetId throws only when there
     * are no arguments at all; a bundle without the key yields 0, which is the Bundle default.
     */
    internal val assetId get() = arguments?.getInt("arg_asset") ?: throw IllegalStateException("ARG_ASSET has to be set")
    internal val siblingIds get() = arguments?.getIntArray("arg_sibling_ids")
    internal val isForcedOrder get() = arguments?.getBoolean("arg_forced_order") ?: false
    /**
     * Set only by the model.asset observer. loadContent, the dialogs and downloadFinished read it,
     * so they must not run before the first non-null asset arrives.
     */
    internal lateinit var asset: Asset
    /**
     * Id of the next non-course sibling, found by setupNextButton on an IO thread; 0 means none
     * was found and keeps the next button disabled.
     */
    internal var nextContentId = 0

    fun getFragment(): Fragment {
        return this
    }

    /**
     * Chosen by the two buttons of askForDownloadOption; downloadFinished opens the content after
     * a download only when this is true.
     */
    private var showAfterDownload = false

    /**
     * Koin resolves each of these lazily on first access.
     */
    private val images by inject<Images>()
    private val config by inject<ClientConfig>()
    internal val model by inject<ContentDetailViewModel>()
    private val networkState by inject<NetworkState>()
    private val cacheManager by inject<CacheManager>()
    internal val contentRepository by inject<ContentRepository>()
    private val userDataProvider by inject<UserDataProvider>()
    private val clientConfig by inject<ClientConfig>()
    private val downloadDialogManager by inject<DownloadDialogManager>()
    internal val lemonNavigator by inject<LemonNavigator>()

    /**
     * Created with the current thread's looper. setCurrentRating and setRatingAreaEnabled post to
     * it, so their view changes run after the current callback returns.
     */
    private val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_content,
            container, false
        )
        // Transparent so that the layout background shows behind the description HTML.
        view.findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)

        view.findViewById<Button>(R.id.start_button).setOnClickListener {
            loadContent()
        }

        // The comment button is optional in the layout. When the config turns it off, INVISIBLE
        // rather than GONE keeps its space in the layout.
        view.findViewById<Button>(R.id.comment_button)?.let { commentButton ->
            commentButton.visibility = if (clientConfig.hasLeaveACommentButton) View.VISIBLE else View.INVISIBLE
            commentButton.setOnClickListener {
                openCommentDialog()
            }
        }

        // Tapping the content type icon starts the content the same way as the start button.
        view.findViewById<ImageView>(R.id.contentTypeIcon).setOnClickListener {
            loadContent()
        }

        // Initial state before any asset arrives: the favorite button shows its text rather than
        // the filled icon, and the star button stays disabled until setRatingAreaEnabled turns it
        // on.
        view.findViewById<RelativeLayout>(R.id.frgContentFavBtn).isEnabled = true
        view.findViewById<LinearLayout>(R.id.frgContentFavIcon).visibility = View.GONE
        view.findViewById<TextView>(R.id.frgContentFavText).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.frgContentStarBtn).isEnabled = false

        // Two rating layouts. With category favorites there is a favorite toggle plus a star
        // button that opens the rating dialog; otherwise the RatingStarView row handles rating and
        // the favorite controls are hidden.
        if (config.hasCategoryFavorites) {
            // favorites
            view.findViewById<RatingStarView>(R.id.rating_stars).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.frgContentFavBtn).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.frgContentFavBtn).setOnClickListener {
                model.favoriteClicked(assetId)
            }

            view.findViewById<LinearLayout>(R.id.frgContentStarBtn).setOnClickListener {
                openRatingDialog(model.ratingForAsset)
            }
        } else {
            // no favorites
            view.findViewById<RelativeLayout>(R.id.frgContentFavBtn).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.frgContentStarBtn).visibility = View.GONE

            view.findViewById<RatingStarView>(R.id.rating_stars).visibility = View.VISIBLE
            view.findViewById<RatingStarView>(R.id.rating_stars)?.setOnClickListener {
                openRatingDialog(model.ratingForAsset)
            }
        }

        // The next button starts disabled. This observer enables it once the asset is reported
        // finished, but only in forced order and only when setupNextButton has already found a
        // next id; setupNextButton enables it itself in the unforced case.
        if (config.hasContentNext) {
            Timber.d("----- siblingIds: $siblingIds")
            view.findViewById<ImageButton>(R.id.frgContentNextBtn).visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.frgContentNextBtn).isEnabled = false

            model.isAssetFinished.observe(viewLifecycleOwner) {
                Timber.d("----- finished?: $it")
                if (it == true && isForcedOrder && nextContentId > 0) {
                    view.findViewById<ImageButton>(R.id.frgContentNextBtn).isEnabled = true
                }
            }
        } else {
            view.findViewById<ImageButton>(R.id.frgContentNextBtn).visibility = View.GONE
        }

        // Reacts to a finished signal for a loaded asset while model.isFinished is still false,
        // and has the model reload the asset. If the config tracks an account balance and the
        // asset awards points, for example 5, a dialog shows those 5 points together with the
        // user's current points.
        model.isAssetFinished.observe(viewLifecycleOwner) {
            if (::asset.isInitialized && it == true && !model.isFinished) {

                Timber.d("----- switched to finish")
                model.loadContent(assetId)

                if (config.hasAccountBalance && asset.points != null && asset.points!! > 0) {
                    PopupDialog.Builder(requireContext(), view.findViewById(R.id.root))
                        .title(getAccountDialogTitle(requireContext(), clientConfig))
                        .body(getAccountDialogContent(requireContext(), clientConfig, asset.points!!, userDataProvider.getPoints()))
                        .primaryButton(R.string.dialog_points_ok) {}
                        .show()
                }
            }
        }

        return view
    }

    @Suppress("ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("----- onViewCreated")

        // Runs for each emission and ignores null ones. Because setupNextButton and the rating
        // state are recomputed here, every asset update refreshes them.
        model.asset.observe(viewLifecycleOwner) { asset ->
            asset?.also {
                this.asset = it
                // The cached state decides both the specs row and whether the start button reads
                // start or load.
                val isDownloaded = model.isCached
                updateContentSpecs(it.contentType, it.fileDuration, it.fileSize, isDownloaded)

                setTitle(it.contentTitle)
                setSubtitle(it.contentInfo)
                setDescription(it.contentDescription)

                // Content can start only when it has both a file name and a URL and its type is
                // not NO_CONTENT.
                enableStartButton(it.contentFileName != null && it.contentUrl != null && it.contentType != ContentType.NO_CONTENT)
                setStartButtonText(if (isDownloaded) R.string.content_start_button else R.string.content_load_button)
                Timber.d("----- asset: duration: ${it.fileDuration}, progress: ${model.userContent?.progress}")
                // A positive rating shows its number beside a filled star; a rating of 0 or below
                // hides the number and shows the outline star.
                if (model.ratingForAsset > 0) {
                    view.findViewById<TextView>(R.id.frgContentStarTxt).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.frgContentStarTxt).text = model.ratingForAsset.toString()
                    view.findViewById<ImageView>(R.id.frgContentStarIcn).setBackgroundResource(R.drawable.ic_star_black_24dp)
                } else {
                    view.findViewById<TextView>(R.id.frgContentStarTxt).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.frgContentStarIcn).setBackgroundResource(R.drawable.ic_star_border_black_24dp)
                }

                it.detailImageUrl?.also { imageUrl ->
                    loadUrlInHeader(imageUrl)
                }

                updateContentTypeIcon(it.contentType)

                setupNextButton(view, model.isFinished)

                // Content counts as seen only for a non-default user, so the default user never
                // gets the rating area enabled here.
                val contentSeen = (model.contentSeen && !model.isDefaultUser())

                Timber.d("----- contentSeen: ${model.contentSeen} $contentSeen")

                setRatingAreaEnabled(contentSeen)

                if (contentSeen) {
                    setCurrentRating(model.ratingForAsset)
                }

                // A favorite shows the filled icon in place of the text, and a non-favorite shows
                // the text in place of the icon.
                view.findViewById<LinearLayout>(R.id.frgContentFavIcon).visibility = if (model.isFavorite) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.frgContentFavText).visibility = if (model.isFavorite) View.GONE else View.VISIBLE
            }
        }
        // Called after the observer is registered, so the asset that setup produces reaches it.
        model.setup(assetId)
    }

    /**
     * Only logs; nothing here acts on the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("----- onActivityResult: $requestCode")
    }

    private fun setupNextButton(view: View, isFinished: Boolean) {
        // Without sibling ids there is no next candidate, and the button keeps the state set in
        // onCreateView.
        if (siblingIds != null) {
            GlobalScope.launch(Dispatchers.IO) {
                // position of the current asset among its siblings (last match wins)
                var pos = 0
                siblingIds?.forEachIndexed { index, id ->
                    if (id == assetId) {
                        Timber.d("----- pos: $index")
                        pos = index
                    }
                }

                // Scans forward from the sibling after the current one and takes the first id
                // whose asset exists and is not a course. Example: siblings [4, 7, 9, 12] and
                // assetId 7 give pos 1; if 9 is a course and 12 is not, nextContentId becomes 12.
                // When assetId is absent, pos stays 0 and the scan starts at index 1. If nothing
                // qualifies, nextContentId keeps its earlier value.
                for (i in pos + 1 until siblingIds!!.size) {
                    val asset = contentRepository.assetById(siblingIds!![i])
                    if (asset != null && !asset.isCourse) {
                        nextContentId = asset.id
                        break
                    }
                }

                Timber.d("----- nextContentId: $nextContentId, forcedOrder: $isForcedOrder, finished: $isFinished")
                view.findViewById<ImageButton>(R.id.frgContentNextBtn)
                    .setOnClickListener {
                        // Passes the same sibling list and forced-order flag on, so the next
                        // detail screen continues the chain.
                        lemonNavigator.navigateToContentDetail(null, nextContentId, siblingIds?.toTypedArray(), isForcedOrder)
                    }

                // Enabled on the main thread when a next id exists and either the order is free or
                // the asset is finished. For example, forced order with isFinished false leaves
                // the button disabled until the isAssetFinished observer enables it.
                launch(Dispatchers.Main) {
                    view.findViewById<ImageButton>(R.id.frgContentNextBtn).isEnabled = nextContentId > 0
                            && (!isForcedOrder || isFinished)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("----- onPause")
    }

    override fun onResume() {
        super.onResume()
        Timber.d("----- onResume")
        // After the user returns from the content, the model is told after a 500 ms delay; if the
        // view is already gone, nothing is scheduled.
        view?.postDelayed(
            {
                model.onReturnFromContent()
            }, 500
        )
    }

    private fun loadContent() {
        Timber.d("----- loadContent")
        // Links never need a download. Any other type that is not cached, or whose cache is
        // outdated, goes to the download dialog when online and to the offline notice otherwise.
        if (!cacheManager.isCachedButNotOutdated(asset) && asset.contentType != ContentType.LINK) {
            if (networkState.isOnline) {
                askForDownloadOption()
            } else {
                openOfflineDialog()
            }
        } else {
            model.showContent(asset)
            // Once the content has been opened, the user may rate and comment on it.
            setRatingAreaEnabled(true)
        }
    }

    /**
     * Every PopupDialog here attaches to this root view, so dialogs can open only while the
     * fragment has a view.
     */
    private fun getDialogRootView(): ViewGroup {
        return view?.findViewById<ViewGroup>(R.id.root) ?: throw IllegalStateException("view must not be null!")
    }

    private fun updateContentTypeIcon(contentType: ContentType?) {
        // The icon is shown only when the type has a drawable and the config does not hide it; a
        // null type hides it.
        val drawableResId = contentType?.iconDrawable
        setContentTypeVisible(drawableResId != null && !clientConfig.hasHideContentTypeIcon)
        drawableResId?.also {
            setImageForContentType(it)
        }
    }

    internal fun openRatingDialog(currentRating: Int) {
        // The rate view is centred in the dialog (-1 is RelativeLayout's true value) and preset
        // with the current rating. Only the primary button sends the chosen value to the model.
        val rateView = RateView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            }
            setCurrentRating(currentRating)
        }

        PopupDialog.Builder(
            requireContext(),
            getDialogRootView()
        )
            .title(R.string.leave_rating_title)
            .body(R.string.leave_rating_info)
            .primaryButton(R.string.leave_rating_button) {
                model.updateRating(asset, rateView.ratingValue)
            }
            .secondaryButton(R.string.button_cancel) {

            }
            .customView(rateView)
            .show()
    }

    private fun updateContentSpecs(
        contentType: ContentType?,
        duration: String?,
        fileSize: Int?,
        isDownloaded: Boolean
    ) {
        // These setters dereference view with !!, so they may run only while the fragment's view
        // exists, as they do from the observers and dialog callbacks.
        view!!.findViewById<ContentSpecTableView>(R.id.content_specs).setData(
            contentType,
            duration,
            fileSize,
            isDownloaded
        )
    }

    private fun setTitle(title: String?) {
        view!!.findViewById<TextView>(R.id.content_title).text = title
    }

    private fun setSubtitle(subtitle: String?) {
        view!!.findViewById<TextView>(R.id.content_subtitle).text = subtitle
    }

    private fun setDescription(description: String?) {
        if (description != null) {
            var fixed = description

            // HTML ignores plain line breaks, so each newline becomes a <br> to keep the
            // paragraphs.
            fixed = fixed.replace("\n", "<br>")

            view!!.findViewById<WebView>(R.id.webView).apply {
                // The scale is a percentage, so the description renders at 175%.
                setInitialScale(175)

                visibility = View.VISIBLE
                // Zero body margin and padding keep the text flush with the surrounding views.
                // Unlike loadData, this takes the HTML as it is, so "%" and "#" stay text.
                loadDataWithBaseURL(
                    null,
                    "<body style=\"margin: 0 !important;padding: 0 !important;\">$fixed</body>",
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        } else {
            // Without a description, the WebView is hidden but keeps its space.
            view!!.findViewById<WebView>(R.id.webView).visibility = View.INVISIBLE
        }
    }

    private fun loadUrlInHeader(url: String) {
        view!!.findViewById<ImageView>(R.id.headerView).also {
            images.loadUrlInto(this, it, url)
        }
    }

    private fun setImageForContentType(contentTypeResId: Int) {
        view!!.findViewById<ImageView>(R.id.contentTypeIcon).setImageResource(contentTypeResId)
    }

    private fun setContentTypeVisible(visible: Boolean) {
        view!!.findViewById<ImageView>(R.id.contentTypeIcon).visible(visible)
    }

    private fun setCurrentRating(currentRating: Int) {
        // Posted so that it runs after the current observer pass; the star row may be absent from
        // the layout.
        handler.post {
            view!!.findViewById<RatingStarView>(R.id.rating_stars)?.apply {
                this.currentRating = currentRating
            }
        }
    }

    private fun setRatingAreaEnabled(isEnabled: Boolean) {
        // Switches the whole rating area at once: the star row's active flag, the comment button,
        // the star button and the star row's click listener.
        handler.post {
            view!!.findViewById<RatingStarView>(R.id.rating_stars)?.apply {
                this.isActive = isEnabled
            }

            view!!.findViewById<Button>(R.id.comment_button)?.apply {
                this.isEnabled = isEnabled
            }

            view!!.findViewById<LinearLayout>(R.id.frgContentStarBtn)?.apply {
                this.isEnabled = isEnabled
            }
            view!!.findViewById<RatingStarView>(R.id.rating_stars)?.apply {
                // When disabled, the null listener means taps on the stars do nothing. When
                // enabled, it replaces the listener set in onCreateView with one that opens the
                // rating dialog with the model's current rating.
                setOnClickListener(
                    if (isEnabled) {
                        View.OnClickListener {
                            openRatingDialog(model.ratingForAsset)
                        }
                    } else null
                )
            }
        }
    }

    private fun openCommentDialog() {
        // The field is 512 pixels tall, takes at most 512 characters and spans several lines; the
        // flag keeps the enter key from showing an IME action.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            512
        )

        val editText = EditText(requireContext()).also {
            it.layoutParams = layoutParams
            it.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            it.gravity = Gravity.START
            it.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(512)
            )
            it.setSingleLine(false)
            it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.kUsedGreyColor1))
        }

        val linearLayout = LinearLayout(context).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val dialogFooter = LayoutInflater.from(linearLayout.context).inflate(R.layout.view_footer_layout_support, linearLayout, false)
        // The footer's support button opens the support screen for this asset, passing empty
        // strings when the title or info is null.
        dialogFooter.findViewById<Button>(R.id.footerLayoutSupportButton).setOnClickListener {
            lemonNavigator.navigateToSupport(asset.id, asset.contentTitle ?: "", asset.contentInfo ?: "")
        }
        linearLayout.addView(dialogFooter)

        PopupDialog.Builder(
            requireContext(),
            getDialogRootView()
        )
            .title(R.string.leave_a_comment_title)
            .customView(editText)
            .footerView(linearLayout)
            .primaryButton(R.string.leave_a_comment_button_dialog) {
                // The comment goes to the model first. The thank-you dialog that follows cannot be
                // cancelled and must be closed with its button.
                model.newComment(asset, editText.text.toString())

                PopupDialog.Builder(
                    requireContext(),
                    getDialogRootView()
                ).title(R.string.leave_a_comment_thanks_title)
                    .body(R.string.leave_a_comment_thanks_description)
                    .isCancelable(false)
                    .primaryButton(R.string.button_ok) { }
                    .show()
            }
            .secondaryButton(android.R.string.cancel) { }
            .show()
    }

    private fun enableStartButton(enable: Boolean) {
        view!!.findViewById<Button>(R.id.start_button).isEnabled = enable
    }

    private fun setStartButtonText(text: Int) {
        view!!.findViewById<Button>(R.id.start_button)?.setText(text)
    }

    private fun startDownload(asset: Asset) {
        // Checks every known network for a Wi-Fi transport; without a connectivity manager,
        // hasWifi stays false.
        val connManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        var hasWifi = false
        connManager?.allNetworks?.forEach { network ->
            connManager.getNetworkCapabilities(network)?.also {
                if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    hasWifi = true
                }
            }
        }

        // When the config demands Wi-Fi and none was found, the user is warned but may still
        // download from the dialog; cancel drops the download.
        if (clientConfig.hasCheckWifiBeforeDownload && !hasWifi) {
            context?.also { context ->
                PopupDialog.Builder(context, getDialogRootView())
                    .title(R.string.wifi_not_connected_dialog_title)
                    .body(R.string.wifi_not_connected_dialog_description)
                    .primaryButton(R.string.wifi_not_connected_dialog_action) {
                        download(asset)
                    }
                    .secondaryButton(R.string.button_cancel) { }
                    .show()
            }
        } else {
            download(asset)
        }
    }

    private fun download(asset: Asset) {
        // The download manager shows its own UI in the root view and calls back on completion.
        downloadDialogManager.download(asset, getDialogRootView()) {
            downloadFinished()
        }
    }

    private fun downloadFinished() {
        // Re-checks the cache so that the button text and specs reflect the result. After a
        // load-and-view request, loadContent runs again, now takes the cached branch and hands the
        // asset to the model.
        val isCached = cacheManager.isCachedButNotOutdated(asset)
        setStartButtonText(if (isCached) R.string.content_start_button else R.string.content_load_button)
        updateContentSpecs(
            asset.contentType,
            asset.fileDuration,
            asset.fileSize,
            isCached
        )
        if (showAfterDownload && isCached) {
            loadContent()
        }
    }

    private fun downloadAndDisplay() {
        // The flag must be set before startDownload, because downloadFinished reads it when the
        // download ends.
        showAfterDownload = true
        startDownload(asset)
    }

    private fun downloadOnly() {
        showAfterDownload = false
        startDownload(asset)
    }

    private fun askForDownloadOption() {
        Timber.d("----- askForDownloadOption")
        PopupDialog.Builder(
            requireContext(),
            getDialogRootView()
        ).title(R.string.ask_download_title)
            .body(R.string.ask_download_info)
            .primaryButton(R.string.ask_download_only_load) {
                downloadOnly()
            }
            .secondaryButton(R.string.ask_download_load_and_view) {
                downloadAndDisplay()
            }
            .show()
    }

    private fun openOfflineDialog() {
        // Informational only; no retry is offered.
        PopupDialog.Builder(
            requireContext(),
            getDialogRootView()
        )
            .title(R.string.alert_no_internet_title)
            .body(R.string.alert_no_internet_info)
            .primaryButton(R.string.button_ok) { }
            .show()
    }
}
