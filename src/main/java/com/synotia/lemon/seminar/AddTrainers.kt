/*
 * Adds to the given list the stored trainer for each venue-trainer link, skipping links whose
 * trainer lookup returns null.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.SeminarVenueTrainer
import com.synotia.lemon.persistence.Trainer

internal fun SeminarDetailFragment.addTrainers(trainerIds: List<SeminarVenueTrainer>, trainers: MutableList<Trainer>) {
    trainerIds.forEach {
        trainerDao.get(it.trainerId)?.let { trainer ->
            trainers.add(trainer)
        }
    }
}
