/*
 * Returns the trainer links stored for one seminar venue via seminarVenueTrainers.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.SeminarVenueTrainer

internal fun SeminarDetailFragment.loadTrainerIds(seminarVenueId: Int): List<SeminarVenueTrainer> {
    return seminarVenueTrainers.getAll(seminarVenueId)
}
