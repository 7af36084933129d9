package com.synotia.lemon.seminar.adapter

import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.Venue

/**
 * One row of the venue selection; venue is null for an online venue (venueId 0).
 */
class SeminarVenueItem(val seminarVenue: SeminarVenue, val venue: Venue?)
