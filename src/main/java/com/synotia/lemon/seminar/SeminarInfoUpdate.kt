/*
 * Fills the seminar detail screen from one stored seminar. It reads the record on the IO
 * dispatcher, then writes the image, titles, texts and mandatory styling into the fragment's view
 * after returning to the caller's dispatcher. A second coroutine loads the seminar's materials,
 * enables the materials button only when some exist, and wires its click to the materials dialog.
 * Every view lookup is null-safe, so a missing view or a fragment without a view skips that update
 * silently.
 */
package com.synotia.lemon.seminar

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun SeminarDetailFragment.refreshSeminarInfo(seminarId: Int) {
    // If the DAO returns null for this id, the function returns before touching any view.
    val seminar = withContext(Dispatchers.IO) { seminarsDao.get(seminarId) } ?: return

    view?.findViewById<ImageView>(R.id.seminar_background_image)?.let {
        GlideApp.with(it.context).load(seminar.detailImageUrl).into(it)
    }

    // Only the value 1 marks a webinar. The icon is shown here but never hidden, so other values
    // leave its visibility as it was.
    if (seminar.isWebinar == 1) {
        view?.findViewById<ImageView>(R.id.seminar_content_icon)?.visibility = ImageView.VISIBLE
    }

    // For example, mandatory == 1 puts the mandatory prefix string plus one space before title1;
    // any other value adds nothing.
    val seminarTitle1Prefix = if (seminar.mandatory == 1) {
        context?.getString(R.string.seminar_mandatory_prefix) + " "
    } else ""

    view?.findViewById<TextView>(R.id.seminar_title1)?.text = seminarTitle1Prefix + seminar.title1
    view?.findViewById<TextView>(R.id.seminar_title2)?.text = seminar.title2

    view?.findViewById<TextView>(R.id.seminar_description)?.text = seminar.description

    // Uses the same mandatory == 1 check as the title prefix. Non-mandatory seminars keep whatever
    // backgrounds the layout already has.
    if (context != null && seminar.mandatory == 1) {
        // Use the mandatory background on all sections of the detail view
        view?.findViewById<View>(R.id.mandatory_background_title)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
        view?.findViewById<View>(R.id.mandatory_background_detail)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
        view?.findViewById<View>(R.id.mandatory_background_info)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)
        view?.findViewById<View>(R.id.mandatory_background_trainer)?.setBackgroundResource(R.drawable.seminar_background_detail_mandatory)

    }


    view?.findViewById<TextView>(R.id.seminar_course_content_description)?.text = seminar.courseContents

    view?.findViewById<TextView>(R.id.seminar_requirements_description)?.text = seminar.requirements

    view?.findViewById<TextView>(R.id.seminar_duration)?.text = seminar.duration
    view?.findViewById<TextView>(R.id.seminar_target_group)?.text = seminar.targetGroup

    view?.findViewById<Button>(R.id.seminar_materials)?.let { button ->
        // Initially we don't know if we have materials, so we disable the button until we fetch them
        button.isEnabled = false

        // Runs on the main dispatcher, so the button changes happen on the UI thread, while only
        // the DAO read moves to IO.
        GlobalScope.launch(Dispatchers.Main) {

            // Loads every material and filters in memory by seminarId. An empty result leaves the
            // button disabled.
            val seminarMaterials =
                withContext(Dispatchers.IO) { seminarMaterialsDao.getAll().filter { it.seminarId == seminarId } }

            // The button is only usable if there are materials for this seminar
            button.isEnabled = seminarMaterials.isNotEmpty()


            // The listener captures the list fetched above, so each click shows that same
            // snapshot.
            button.setOnClickListener {

                // Disable the button to prevent dialogs from opening multiple times.
                button.isEnabled = false

                openMaterialDialog(seminarMaterials)

                // Re-enable the button
                button.isEnabled = true
            }
        }
    }
}
