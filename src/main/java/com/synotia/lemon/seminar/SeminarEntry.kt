package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue

/**
 * One tile of the folder list: a seminar with those of its venues that passed the filters.
 */
class SeminarEntry(val seminar: Seminar, val seminarVenues: List<SeminarVenue>)
