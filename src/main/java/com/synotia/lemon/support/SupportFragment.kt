/*
 * Builds a three-page support form and sends the answers from the chosen page to the network
 * layer. onCreateView puts a ViewPager into the tab layout, with one SupportDetailFragment per
 * page; each page gets a page index from 1 to 3 and a set of numbered fields (0–4, 5–11 and
 * 12–16). An activity-scoped SupportViewModel carries edits as (field id, text) pairs, which
 * onViewCreated collects into inputTexts. When the view model reports a submitted page index, the
 * fragment shows a confirmation dialog, builds a plain-text report from that page's fields plus
 * Build data, and sends it through NetworkManager on the IO dispatcher.
 */
package com.synotia.lemon.support

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.support.detail.SupportDetailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Callers pass the arguments made by bundle(); the content id and titles are used only by the
 * content-question page and its report.
 */
class SupportFragment : Fragment() {

    /**
     * Latest text per SupportField id, filled only by the textChanged observer; a repeated id
     * overwrites the earlier text. It is a plain field, so nothing here writes it to saved
     * instance state.
     */
    private val inputTexts: HashMap<Int, String?> = HashMap()
    /**
     * Scoped to the host activity, so any fragment in that activity that gets SupportViewModel the
     * same way shares its textChanged and submitted values.
     */
    val viewModel : SupportViewModel by activityViewModels()
    /**
     * Injected lazily through Koin, so it is first resolved when the send runs.
     */
    private val networkManager : NetworkManager by inject()
    private val lemonNavigator : LemonNavigator by inject()


    companion object {
        // Leaves KEY_CONTENT_ID out when contentId is null, so readers can tell "no id" from 0 by
        // key presence. For example, bundle(null, "A", "B") holds only the two string keys.
        fun bundle(contentId: Int?, preTitle: String, title: String): Bundle {
            return Bundle().apply {
                contentId?.let{
                    putInt("KEY_CONTENT_ID", contentId)
                }
                putString("KEY_CONTENT_PRE_TITLE", preTitle)
                putString("KEY_CONTENT_TITLE", title)
            }
        }
    }


    /**
     * The observers are tied to viewLifecycleOwner, so they stop getting values once this view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when bundle() got no content id (Bundle.getInt would give 0 for the missing key).
        val contentId = arguments?.takeIf { it.containsKey("KEY_CONTENT_ID") }?.getInt("KEY_CONTENT_ID")

        // Each value is a pair of field id and text. A null value is skipped, which is the value
        // set after each submit.
        viewModel.textChanged.observe(
            viewLifecycleOwner,
            Observer {

                if(it != null){
                    // With first = 7 and second = "12.1", entry 7 becomes "12.1"; the report for
                    // page 2 then shows it as the operating system version.
                    inputTexts[it.first] = it.second
                }

            }
        )

        // The value is the page index given to SupportDetailFragment.bundle (1, 2 or 3), not the
        // pager position (0–2).
        viewModel.submitted.observe(
            viewLifecycleOwner,
            Observer { fragmentIndex ->

                if(fragmentIndex == null){
                    return@Observer
                }

                // Both values are cleared at once because LiveData hands its current value to each
                // newly active observer; a kept index would start the dialog and the send again,
                // for example when the view is rebuilt.
                viewModel.textChanged.value = null
                viewModel.submitted.value = null

                // Context and dialog root are taken here, while the fragment is still attached;
                // requireContext throws if it is not.
                val dialogContext = requireContext()
                val dialogRoot = view.findViewById<FrameLayout>(R.id.dialogRoot)
                // Runs in GlobalScope, so the send is not cancelled when this fragment or its view
                // goes away.
                GlobalScope.launch(Dispatchers.Main) {

                    PopupDialog.Builder(dialogContext, dialogRoot)
                        .title(R.string.support_dialog_title)
                        .body(R.string.support_dialog_description)
                        .primaryButton(R.string.button_ok) {
                            // The OK button only goes back; it does not wait for the send below.
                            lemonNavigator.onBackPressed()
                        }
                        .show()

                    // The dialog is already shown before the body is built and sent here, and the
                    // shown code checks no result from sendSupportEntry.
                    withContext(Dispatchers.IO) {
                        // Each branch reads the field ids that getItem gave the matching page, so
                        // ids there and here must change together. A field never reported through
                        // textChanged is missing from the map and prints as "null", such as
                        // "Device: null".
                        val body = when(fragmentIndex) {
                            // Page 1, technical help, reads ids 0–4.
                            1 -> {
                                "User Data:" + "\n" +
                                        "Device: ${inputTexts[0]}" + "\n" +
                                        "Operating System: ${inputTexts[1]}" + "\n" +
                                        "Operation System Version: ${inputTexts[2]}" + "\n" +
                                        "App Version: ${inputTexts[3]}" + "\n" +
                                        "Problem: ${inputTexts[4]}" + "\n" +
                                        "\n" +
                                        "Device Data:" + "\n" +
                                        "Device: ${Build.BRAND} ${Build.MODEL}" + "\n" +
                                        "Operating System: Android" + "\n" +
                                        "Operation System Version: ${Build.VERSION.SDK_INT}" + "\n" +
                                        "App Version: 5.1.10 (5110)"
                            }
                            // Page 2, content question, reads ids 5–11; 9 and 10 are the pre-title
                            // and title fields.
                            2 -> {
                                "User Data:" + "\n" +
                                        "Device: ${inputTexts[5]}" + "\n" +
                                        "Operating System: ${inputTexts[6]}" + "\n" +
                                        "Operation System Version: ${inputTexts[7]}" + "\n" +
                                        "App Version: ${inputTexts[8]}" + "\n" +
                                        "Pre-Title: ${inputTexts[9]}" + "\n" +
                                        "Title: ${inputTexts[10]}" + "\n" +
                                        "Problem: ${inputTexts[11]}" + "\n" +
                                        "\n" +
                                        "Device Data:" + "\n" +
                                        "Device: ${Build.BRAND} ${Build.MODEL}" + "\n" +
                                        "Operating System: Android" + "\n" +
                                        "Operation System Version: ${Build.VERSION.SDK_INT}" + "\n" +
                                        "App Version: 5.1.10 (5110)"
                            }
                            // Page 3, other, reads ids 12–16.
                            3 -> {
                                "User Data:" + "\n" +
                                        "Device: ${inputTexts[12]}" + "\n" +
                                        "Operating System: ${inputTexts[13]}" + "\n" +
                                        "Operation System Version: ${inputTexts[14]}" + "\n" +
                                        "App Version: ${inputTexts[15]}" + "\n" +
                                        "Problem: ${inputTexts[16]}" + "\n" +
                                        "\n" +
                                        "Device Data:" + "\n" +
                                        "Device: ${Build.BRAND} ${Build.MODEL}" + "\n" +
                                        "Operating System: Android" + "\n" +
                                        "Operation System Version: ${Build.VERSION.SDK_INT}" + "\n" +
                                        "App Version: 5.1.10 (5110)"
                            }
                            else -> ""
                        }

                        // only content questions refer to a content id
                        networkManager.sendSupportEntry(fragmentIndex, if (fragmentIndex == 2) contentId else null, body)
                    }
                }
            }
        )
    }


    /**
     * Builds the pager here and the observers in onViewCreated; tabs and pages exist before any
     * submit can arrive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false).also{ view ->

            val contentPreTitle = arguments?.getString("KEY_CONTENT_PRE_TITLE") ?: ""
            // Missing arguments give empty strings, so the content-question fields start blank
            // instead of failing.
            val contentTitle = arguments?.getString("KEY_CONTENT_TITLE") ?: ""

            // childFragmentManager nests the pages under this fragment. With
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the others
            // stop at STARTED.
            view.findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {

                // Pager position p maps to page index p + 1, which is the value later sent back
                // through submitted.
                override fun getItem(position: Int) = when (position) {
                    0 -> SupportDetailFragment()
                        .apply {
                            // Inside apply, arguments is the new SupportDetailFragment's bundle,
                            // not this fragment's.
                            arguments = SupportDetailFragment.bundle(
                                index = 1,
                                title = getNonNullString(R.string.support_technical_help),
                                parts = listOf(
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_device),
                                        fields = listOf(
                                            SupportField(
                                                id = 0
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system),
                                        fields = listOf(
                                            SupportField(
                                                id = 1
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 2,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_app_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 3,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_problem),
                                        fields = listOf(
                                            SupportField(
                                                id = 4,
                                                minLines = 6
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    // The pre-title and title fields start with the values passed to bundle(), so
                    // the user sees which content the question is about.
                    1 -> SupportDetailFragment()
                        .apply {
                            arguments = SupportDetailFragment.bundle(
                                index = 2,
                                title = getNonNullString(R.string.support_content_question),
                                parts = listOf(
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_device),
                                        fields = listOf(
                                            SupportField(
                                                id = 5
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system),
                                        fields = listOf(
                                            SupportField(
                                                id = 6
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 7,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_app_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 8,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_content_name),
                                        fields = listOf(
                                            SupportField(
                                                id = 9,
                                                name = getNonNullString(R.string.support_which_content_name_pre_title),
                                                text = contentPreTitle
                                            ),
                                            SupportField(
                                                id = 10,
                                                name = getNonNullString(R.string.support_which_content_name_title),
                                                text = contentTitle,
                                                minLines = 2
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_problem),
                                        fields = listOf(
                                            SupportField(
                                                id = 11,
                                                minLines = 6
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    // Built the same way as the first page but with ids 12–16, so its answers do
                    // not overwrite the other pages' entries in inputTexts.
                    2 -> SupportDetailFragment()
                        .apply {
                            arguments = SupportDetailFragment.bundle(
                                index = 3,
                                title = getNonNullString(R.string.support_other),
                                parts = listOf(
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_device),
                                        fields = listOf(
                                            SupportField(
                                                id = 12
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system),
                                        fields = listOf(
                                            SupportField(
                                                id = 13
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_operation_system_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 14,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_which_app_version),
                                        fields = listOf(
                                            SupportField(
                                                id = 15,
                                                singleLine = false
                                            )
                                        )
                                    ),
                                    SupportPart(
                                        label = getNonNullString(R.string.support_problem),
                                        fields = listOf(
                                            SupportField(
                                                id = 16,
                                                minLines = 6
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    else -> throw IllegalStateException("Item with index $position not defined!")
                }

                // Uses the same string resources as the page titles given in getItem, so each tab
                // label matches its page heading.
                override fun getPageTitle(position: Int) = when (position) {
                    0 -> getNonNullString(R.string.support_technical_help)
                    1 -> getNonNullString(R.string.support_content_question)
                    2 -> getNonNullString(R.string.support_other)
                    else -> throw IllegalStateException("Item with position $position not defined!")
                }

                // Must match the branches in getItem and getPageTitle; any higher position reaches
                // their else branches and throws.
                override fun getCount() = 3

            }

            // setupWithViewPager creates one tab per page and labels it from getPageTitle, so it
            // must run after the adapter is set.
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))

        }

    }


    /**
     * Returns an empty string when the fragment has no context, so labels built while detached
     * come out blank instead of throwing.
     */
    fun getNonNullString(resource: Int): String {
        return context?.getString(resource) ?: ""
    }


}
