/*
 * Shows the user's points balance and their point-booking statistics as a category list.
 * onCreateView inflates the layout, fills in the balance from UserDataProvider and stores the
 * progress bar, list and error text in lateinit fields. onCreate starts the request through
 * NetworkManager, and the answer is fetched on the IO dispatcher and handled on the main thread. A
 * complete answer fills the RecyclerView with a PointsBookingCategoryAdapter, anything else shows
 * the error text, and the progress bar is hidden either way.
 */
package com.synotia.lemon.profile.credit

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.PointsBookingAnswerContainer
import com.synotia.lemon.network.apis.isSuccessful
import com.synotia.lemon.profile.credit.adapter.PointsBookingCategoryAdapter
import com.synotia.lemon.user.UserDataProvider
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

class CreditOverviewFragment : BaseFragment() {

    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var errorTextView: TextView
    private val userDataProvider by inject<UserDataProvider>()
    private val networkManager by inject<NetworkManager>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        val root = inflater.inflate(R.layout.fragment_credit_overview, container, false)
        val pointsTextView = root.findViewById<TextView>(R.id.tv_fragment_credit_overview_points)
        // The balance is formatted with the device locale's grouping before it goes into the
        // credit_status_points string, so 12345 points shows as 12,345 under an English locale and
        // 12.345 under a German one.
        pointsTextView.text = context?.getString(R.string.credit_status_points,NumberFormat.getNumberInstance(Locale.getDefault()).format(userDataProvider.getPoints()))

        // The rounded white background is applied only when this layout is found, because the safe
        // call skips a missing view.
        root.findViewById<ConstraintLayout>(R.id.fl_fragment_credit_overview)
            ?.let { Simple.setRoundedCorners(it, 16, ContextCompat.getColor(it.context, android.R.color.white), 0) }
        loadingProgressBar = root.findViewById(R.id.pb_fragment_credit_overview)
        recyclerView = root.findViewById(R.id.rv_fragment_credit_overview_content)
        errorTextView = root.findViewById(R.id.tv_fragment_credit_overview_error)

        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView, but the coroutine touches the view fields only after the
        // IO call has returned.
        getPointsBookingStatistics()
    }

    private fun getMockPointsBookingStatistics() {
        val answer = getPointsBookingAnswer()
        val statistics = answer?.answer?.statistics ?: return
        val details = answer.answer?.details ?: return

        Handler().postDelayed(
            {
                hideProgressBar()
                recyclerView.layoutManager = (LinearLayoutManager(recyclerView.context))
                recyclerView.adapter = PointsBookingCategoryAdapter(recyclerView.context, statistics, details)
            },
            1500
        )
    }

    private fun getPointsBookingAnswer(): PointsBookingAnswerContainer? {
        try {
            val inputStream = requireActivity().assets.open("credit-overview-mock-file.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)

            inputStream.read(buffer)

            inputStream.close()

            val stringJson = String(buffer)

            return Gson().fromJson<PointsBookingAnswerContainer>(
                stringJson,
                PointsBookingAnswerContainer::class.java
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }

    private fun getPointsBookingStatistics() {
        // The coroutine runs on the main thread so the view updates below are allowed, and only
        // the request itself is moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val statisticAndBookingDetails = withContext(Dispatchers.IO) { networkManager.getPointsBookingStatistics() }

            // The success branch needs a successful answer with both statistics and details
            // present. A null response or any missing piece leads to the error branch.
            if(statisticAndBookingDetails?.isSuccessful() == true
                && statisticAndBookingDetails.answer?.statistics != null
                && statisticAndBookingDetails.answer?.details != null ) {
                val statistics = statisticAndBookingDetails.answer?.statistics
                val details = statisticAndBookingDetails.answer?.details

                Timber.d("Request successful")
                // Each branch sets the visibility of both the error text and the list, so exactly
                // one of them is shown.
                errorTextView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                hideProgressBar()

                recyclerView.layoutManager = (LinearLayoutManager(recyclerView.context))
                // The !! assertions rest on the null checks in the condition above.
                recyclerView.adapter = PointsBookingCategoryAdapter(recyclerView.context, statistics!!, details!!)
            } else {
                Timber.d("Request failed")
                errorTextView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                hideProgressBar()
            }
        }
    }

    private fun hideProgressBar() {
        // GONE is used rather than INVISIBLE, so the bar no longer takes up layout space.
        loadingProgressBar.visibility = View.GONE
    }
 }
