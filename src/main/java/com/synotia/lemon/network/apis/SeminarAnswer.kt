package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.CustomerSeminar
import com.synotia.lemon.network.model.Seminar
import com.synotia.lemon.network.model.SeminarFolder
import com.synotia.lemon.network.model.SeminarMaterial
import com.synotia.lemon.network.model.SeminarVenue
import com.synotia.lemon.network.model.SeminarVenueTrainer
import com.synotia.lemon.network.model.Trainer
import com.synotia.lemon.network.model.Venue

/**
 * Auftrag:    Antwort-Daten des Server zu Seminar
 */
data class SeminarAnswer(
    @SerializedName("SeminarFolders")
    val seminarFolders: List<SeminarFolder>,
    @SerializedName("Trainers")
    val trainers: List<Trainer>,
    @SerializedName("Venues")
    val venues: List<Venue>,
    @SerializedName("SeminarVenues")
    val seminarVenues: List<SeminarVenue>,
    @SerializedName("SeminarVenueTrainers")
    val seminarVenueTrainers: List<SeminarVenueTrainer>,
    @SerializedName("SeminarMaterials")
    val seminarMaterials: List<SeminarMaterial>,
    @SerializedName("Seminars")
    val seminars: List<Seminar>,
    @SerializedName("CustomerSeminars")
    val customerSeminars: List<CustomerSeminar>
    )
