package com.synotia.lemon.seminar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeminarDetailFragment : Fragment() {

    private fun updateTrainers(seminarVenueId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val trainerIds = withContext(Dispatchers.IO) {
                loadTrainerIds(seminarVenueId)
            }
            val trainers = ArrayList<SeminarTrainer>()
            withContext(Dispatchers.IO) {
                for (trainerId in trainerIds) {
                    val trainer = dbHelper.getSeminarTrainer(trainerId) // DB call on IO dispatcher
                    // Ids with no stored trainer are dropped, so the list can be shorter than
                    // trainerIds.
                    if (trainer != null) trainers.add(trainer)
                }
            }

            // The view can be gone by the time both IO loads finish; then nothing is shown.
            view?.findViewById<RecyclerView>(R.id.rv_trainer)?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = SeminarTrainerAdapter(context, trainers, this@SeminarDetailFragment)
            }
        }
    }
}
