/*
 * Shows one seminar and its venues: it reads the seminar DAOs on the IO dispatcher and applies the
 * results to views on the main thread. The public update methods start coroutines that call
 * refresh helpers. The suspend status checks each read every customer seminar row and filter it by
 * venue id and state code. The book and mark button updaters combine those flags before passing
 * them to view helpers. Dialogs are built with PopupDialog on the root FrameLayout. The companion
 * builds the argument bundle that the fragment reads.
 */
package com.synotia.lemon.seminar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.config.BackendConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarMaterial
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.TrainerDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.material.MaterialManager
import com.synotia.lemon.seminar.material.SeminarMaterialAdapter
import com.synotia.lemon.user.UserDataProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class SeminarDetailFragment: BaseFragment() {
    internal val lemonNavigator: LemonNavigator by inject()
    internal val assetNavigator: LemonAssetNavigator by inject()
    internal val networkManager: NetworkManager by inject()
    internal val materialManager: MaterialManager by inject()

    /**
     * Koin resolves these DAOs lazily on first access, so a missing binding fails only when a
     * method first touches that DAO, not when the fragment is created.
     */
    internal val seminarsDao:SeminarsDao by inject()
    internal val seminarVenuesDao: SeminarVenuesDao by inject()
    internal val venueDao: VenueDao by inject()
    internal val seminarVenueTrainers: SeminarVenueTrainersDao by inject()
    internal val trainerDao: TrainerDao by inject()
    internal val customerSeminarsDao: CustomerSeminarsDao by inject()
    internal val seminarMaterialsDao: SeminarMaterialsDao by inject()

    internal val userDataProvider: UserDataProvider by inject()
    internal val backendConfig: BackendConfig by inject()

    companion object{
        // The seminar key is written only when seminarId is non-null, so a reader must check the
        // key exists. Venue ids are copied into an ArrayList because putIntegerArrayList takes
        // that type. For example, bundle(null, listOf(3, 5), "Home") holds no seminar id, ids [3,
        // 5] and back title "Home".
        fun bundle(seminarId: Int?, seminarVenueIds: List<Int>, parentName: String?): Bundle{
            return Bundle().apply {
                seminarId?.let {
                    putInt("KEY_SEMINAR_ID", seminarId)
                }
                putIntegerArrayList("KEY_SEMINAR_VENUE_IDS", ArrayList(seminarVenueIds))
                putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_seminar_detail , container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content load starts only after super.onViewCreated, so the inflated view can already
        // be found. The coroutine runs in GlobalScope on the main dispatcher and is not tied to
        // the fragment's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            loadViewCreatedContent()
        }
    }

    fun openSelectSeminarDialog(seminarId: Int, seminarVenueIds: List<Int>, finishOnCancel: Boolean = false) {
        // The dialog helper is started on the IO dispatcher, and its argument order differs from
        // this method's (venue ids come first). finishOnCancel defaults to false.
        GlobalScope.launch(Dispatchers.IO) {
            showSelectSeminarDialog(seminarVenueIds, seminarId, finishOnCancel)
        }
    }

    /**
     * This and the next two update methods only start a main-thread coroutine and return at once,
     * so the refresh finishes after the caller continues.
     */
    fun updateChangeDate(seminarId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            refreshChangeDate(seminarId)
        }
    }

    fun updateSeminarInfo(seminarId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            refreshSeminarInfo(seminarId)
        }
    }

    fun updateSeminarVenueInfo(seminarVenueId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            refreshSeminarVenueInfo(seminarVenueId)
        }
    }

    /**
     * The three status checks run one after another, each switching to IO and reading the whole
     * customer seminar table. The seminar is then loaded on IO, and only the final view update
     * runs on Main.
     */
    suspend fun updateBookButton(seminarVenueId: Int) {
        val seminarVenueIsBooked = seminarVenueIsBooked(seminarVenueId)
        val seminarVenueIsFinished = seminarVenueIsFinished(seminarVenueId)
        val seminarVenueIsDeclined = seminarVenueIsDeclined(seminarVenueId)
        val seminar: Seminar? = withContext(Dispatchers.IO) {
             seminarForBookButton(seminarVenueId)
        }
        withContext(Dispatchers.Main) {
            updateBookButtonView(seminarVenueIsDeclined, seminarVenueIsFinished, seminar, seminarVenueIsBooked, seminarVenueId)
        }
    }

    /**
     * Same pattern as the book button, but without a seminar lookup. The marked flag is added so
     * the view helper can choose between the mark and unmark states.
     */
    suspend fun updateMarkButton(seminarVenueId: Int) {
        val seminarVenueIsBooked = seminarVenueIsBooked(seminarVenueId)
        val seminarVenueIsMarked = seminarVenueIsMarked(seminarVenueId)
        val seminarVenueIsFinished = seminarVenueIsFinished(seminarVenueId)
        withContext(Dispatchers.Main) {
            updateMarkButtonView(seminarVenueIsMarked, seminarVenueIsFinished, seminarVenueIsBooked, seminarVenueId)
        }
    }

    fun updateWebinarButton(seminarVenue: SeminarVenue) {
        // A null webinarUrl is treated as empty, so the button is shown and enabled only when
        // there is a non-empty URL or a contentId. It touches views directly, so callers must be
        // on the main thread.
        val webinarUrl = seminarVenue.webinarUrl ?: ""
        val contentId = seminarVenue.contentId
        view?.findViewById<Button>(R.id.seminar_webinar)?.let { webinarButton ->
            webinarButton.isEnabled = webinarUrl.isNotEmpty() || contentId != null
            webinarButton.visibility = when (webinarUrl.isNotEmpty() || contentId != null) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            webinarButton.setOnClickListener {
                // contentId wins over the URL. When both are set, a tap opens the asset on the
                // root overlay with an empty parent name, and the browser is never used.
                if (contentId != null) {
                    view?.findViewById<FrameLayout>(R.id.root)?.let {
                        assetNavigator.navigateToAsset(dialogOverlay = it, parentName = "", assetId = contentId, isCourse = false)
                    }
                } else if (webinarUrl.isNotEmpty()) {
                    // Any exception from parsing the URI or finding an activity for ACTION_VIEW is
                    // dropped, so the tap just does nothing.
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webinarUrl))
                        startActivity(browserIntent)
                    } catch (e: Exception) {
                        // Ignore it
                    }
                }
            }
        }
    }

    fun updateTrainers(seminarVenueId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            refreshTrainers(seminarVenueId)
        }
    }

    /**
     * The work runs in a fresh main-thread CoroutineScope, so the GlobalScope coroutine in
     * updateTrainers ends almost at once. Ids are loaded first, then trainers, both on IO.
     */
    private fun refreshTrainers(seminarVenueId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val trainerIds = withContext(Dispatchers.IO) {
                loadTrainerIds(seminarVenueId)
            }
            val trainers = ArrayList<Trainer>()
            withContext(Dispatchers.IO) {
                // DB calls on IO dispatcher. Ids with no stored trainer are dropped, so the list can
                // be shorter than trainerIds.
                addTrainers(trainerIds, trainers)
            }

            // Each refresh sets a new layout manager and adapter, replacing the previous list
            // completely. Nothing happens if the view is gone by the time the data is loaded.
            view?.findViewById<RecyclerView>(R.id.rv_trainer)?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = TrainerAdapter(this, this@SeminarDetailFragment, trainers)
            }
        }
    }

    fun openMaterialDialog(seminarMaterials: List<SeminarMaterial>) {
        // Does nothing when the fragment has no context.
        context?.let { context ->
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            // The !! means the fragment's view must exist and contain R.id.root; otherwise this
            // throws NullPointerException.
            val adapter = SeminarMaterialAdapter(context, materialManager, view?.findViewById<FrameLayout>(R.id.root)!!)
            // Items are set before the adapter is attached to the RecyclerView, so
            // notifyDataSetChanged only marks the data as fresh for the first layout.
            adapter.items = seminarMaterials
            adapter.notifyDataSetChanged()
            recyclerView.adapter = adapter
            val layoutManager = LinearLayoutManager(context)
            recyclerView.layoutManager = layoutManager
            // The dialog has no buttons and can be dismissed by cancelling; the material list is
            // its only content.
            PopupDialog.Builder(context, requireView().findViewById(R.id.root))
                .title(R.string.seminar_detail_material_title)
                .customView(recyclerView)
                .isCancelable(true)
                .show()
        }
    }

    /**
     * Cancel and close turn the book button back on, but the primary action does not.
     * onActionClick must restore the button state itself.
     */
    fun openBookingOrCancelDialog(@StringRes titleRes: Int, @StringRes descriptionRes: Int, @StringRes buttonRes: Int, onActionClick: () -> Unit) {
        // Shown only when the fragment has a context; requireView throws if the view has already
        // been destroyed.
        context?.let { context ->
            PopupDialog.Builder(context, requireView().findViewById(R.id.root))
                .title(titleRes)
                .body(descriptionRes)
                .primaryButton(buttonRes) { onActionClick() }
                .secondaryButton(android.R.string.cancel) { view?.findViewById<Button>(R.id.seminar_book)?.isEnabled = true }
                .closeButton { view?.findViewById<Button>(R.id.seminar_book)?.isEnabled = true }
                .show()
        }
    }

    fun openQuestionDialog(seminarVenueId: Int) {
        context?.let { context ->
            val inputEditText = EditText(context)
            // The height of 512 is in raw pixels, not dp. The length filter separately caps input
            // at 512 characters.
            inputEditText.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 512)
            // Together with isSingleLine = false, this lets Enter insert line breaks instead of
            // triggering an editor action.
            inputEditText.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            inputEditText.gravity = Gravity.START
            inputEditText.filters = arrayOf(InputFilter.LengthFilter(512))
            inputEditText.isSingleLine = false
            inputEditText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.kUsedGreyColor1))
            // The primary button passes the EditText itself, so sendSeminarQuestion reads the
            // typed text when tapped. Cancel closes the dialog without any other action.
            PopupDialog.Builder(context, requireView().findViewById(R.id.root))
                .title(R.string.seminar_detail_comment_title)
                .customView(inputEditText)
                .primaryButton(R.string.seminar_detail_comment_button) { sendSeminarQuestion(context, inputEditText, seminarVenueId) }
                .secondaryButton(android.R.string.cancel) { }
                .show()
        }
    }

    /**
     * Returns an empty string when the venue has no customer seminar row, and also for unknown
     * state codes. Only the first matching row is used.
     */
    suspend fun getSeminarVenueStatusText(seminarVenueId: Int): String {
        val states: List<CustomerSeminar> = withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId }
        }
        if (states.isEmpty()) {
            return ""
        } else {
            var statusText = ""
            val context = context
            // Codes map to marked, booked, waiting list, finished, canceled and declined, matching
            // the string resources. For states 2 and 3, approved == 0 picks the unapproved text
            // and any other value picks the approved text. For example, state 2 with approved 1
            // gives " - " followed by the booked-approved string.
            when (states[0].state) {
                1 -> statusText = " - ${context?.getString(R.string.seminar_detail_info_marked)}"
                2 -> statusText = " - ${if(states[0].approved == 0) context?.getString(R.string.seminar_detail_info_booked_unapproved) else context?.getString(R.string.seminar_detail_info_booked_approved)}"
                3 -> statusText = " - ${if(states[0].approved == 0) context?.getString(R.string.seminar_detail_info_waiting_list_unapproved) else context?.getString(R.string.seminar_detail_info_waiting_list_approved)}"
                4 -> statusText = " - ${context?.getString(R.string.seminar_detail_info_finished)}"
                5 -> statusText = " - ${context?.getString(R.string.seminar_detail_info_canceled)}"
                6 -> statusText = " - ${context?.getString(R.string.seminar_detail_info_declined)}"
                else -> {}
            }
            return statusText
        }
    }

    /**
     * Waiting-list rows (state 3) count as booked, just like state 2. A single matching row is
     * enough to return true.
     */
    suspend fun seminarVenueIsBooked(seminarVenueId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && (it.state == 2 || it.state == 3) }
        }.isNotEmpty()
    }

    /**
     * True when any row for the venue has state 1.
     */
    suspend fun seminarVenueIsMarked(seminarVenueId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 1 }
        }.isNotEmpty()
    }

    /**
     * True when any row for the venue has state 4. Like the other checks, it scans the full table
     * on IO.
     */
    suspend fun seminarVenueIsFinished(seminarVenueId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 4 }
        }.isNotEmpty()
    }

    /**
     * True when any row for the venue has state 6.
     */
    suspend fun seminarVenueIsDeclined(seminarVenueId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            customerSeminarsDao.getAll().filter { it.seminarVenueId == seminarVenueId && it.state == 6 }
        }.isNotEmpty()
    }
}
