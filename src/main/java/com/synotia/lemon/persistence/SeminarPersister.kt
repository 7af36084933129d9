/*
 * Replaces the locally stored seminar data with the content of one SeminarAnswer. The persist
 * method first empties eight tables through their DAOs. It then maps each list in the answer to
 * its row type and inserts it through the matching DAO, all inside one database transaction.
 * Nothing is merged with earlier data, so afterwards the tables hold only what the answer carried.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.apis.SeminarAnswer
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.TrainerDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao

/**
 * Holds one DAO per table, plus the database, which is used only to open the transaction; it keeps
 * no state of its own, so one call of persist never depends on an earlier one.
 */
class SeminarPersister(
    private val customerSeminarsDao: CustomerSeminarsDao,
    private val seminarFolderDao: SeminarFolderDao,
    private val seminarsMaterialsDao: SeminarMaterialsDao,
    private val seminarsDao: SeminarsDao,
    private val seminarVenuesDao: SeminarVenuesDao,
    private val seminarVenueTrainersDao: SeminarVenueTrainersDao,
    private val trainerDao: TrainerDao,
    private val venueDao: VenueDao,
    private val database: LemonDatabase
) {

    /**
     * A full replace, not an update: a row missing from the answer is gone after the call, and an
     * empty list in the answer leaves its table empty.
     */
    fun persist(seminarAnswer: SeminarAnswer) = database.runInTransaction {
        // One transaction: if a step throws, every table keeps its old rows. The foreign keys
        // need children deleted before their parents and parents inserted before their children.
        customerSeminarsDao.deleteAll()
        // Rows that hold another table's id are cleared first: trainer assignments name a
        // seminarVenueId and a trainerId, and seminar venues name a seminarId and a venueId.
        seminarVenueTrainersDao.deleteAll()
        seminarVenuesDao.deleteAll()
        seminarsMaterialsDao.deleteAll()
        // Seminars follow their materials and venue dates, which carry a seminarId; folders come
        // after seminars, which carry a seminarFolderId.
        seminarsDao.deleteAll()
        seminarFolderDao.deleteAll()
        trainerDao.deleteAll()
        venueDao.deleteAll()

        customerSeminarsDao.insertAll(seminarAnswer.customerSeminars.map {
            // Each mapping passes the fields to the row constructor by position, so if a row class
            // changes its parameter order, two fields of the same type could swap without a
            // compile error.
            CustomerSeminar(
                it.id,
                it.customerId,
                it.seminarVenueId,
                it.state,
                it.approved,
                it.calendarUid,
                it.waitingNr,
                it.createdDate,
                it.modifiedDate
            )
        })

        seminarFolderDao.insertAll(seminarAnswer.seminarFolders.map {
            // Seminar rows point here through their seminarFolderId.
            SeminarFolder(
                it.id,
                it.mandantId,
                it.title1,
                it.title2,
                it.description,
                it.thumbnailUrl,
                it.thumbnailFilename,
                it.detailImageUrl,
                it.detailImageFilename,
                it.language,
                it.visible,
                it.sort,
                it.createdDate,
                it.modifiedDate,
                it.imageModifiedDate
            )
        })

        seminarsMaterialsDao.insertAll(seminarAnswer.seminarMaterials.map {
            // Each material belongs to a seminar through seminarId and may point to content
            // through contentId and courseId.
            SeminarMaterial(
                it.id,
                it.seminarId,
                it.title1,
                it.title2,
                it.description,
                it.language,
                it.visible,
                it.contentId,
                it.courseId,
                it.contentType,
                it.contentUrl,
                it.contentFilename,
                it.contentFileType,
                it.fileSize,
                it.fileDuration,
                it.createdDate,
                it.modifiedDate
            )
        })

        seminarsDao.insertAll(seminarAnswer.seminars.map {
            // The widest row; every field from the answer is copied unchanged, including the
            // seminarFolderId that ties it to a folder.
            Seminar(
                it.id,
                it.systemUserId,
                it.mandantId,
                it.seminarFolderId,
                it.title1,
                it.title2,
                it.description,
                it.courseContents,
                it.requirements,
                it.targetGroup,
                it.duration,
                it.maxParticipants,
                it.mandatory,
                it.approvalNecessary,
                it.thumbnailUrl,
                it.thumbnailFilename,
                it.detailImageUrl,
                it.detailImageFilename,
                it.language,
                it.visible,
                it.isWebinar,
                it.feedbackFormUrl,
                it.feedbackFormMaterialId,
                it.supportEmail,
                it.sort,
                it.points,
                it.createdDate,
                it.modifiedDate,
                it.imageModifiedDate
            )
        })

        venueDao.insertAll(seminarAnswer.venues.map {
            // Venue rows are the targets of the venueId in each seminar venue.
            Venue(
                it.id,
                it.mandantId,
                it.name,
                it.street,
                it.zip,
                it.city,
                it.country,
                it.phone,
                it.email,
                it.building,
                it.roomNumber,
                it.createdDate,
                it.modifiedDate
            )
        })

        trainerDao.insertAll(seminarAnswer.trainers.map {
            // Trainer rows are the targets of the trainerId in each trainer assignment.
            Trainer(
                it.id,
                it.mandantId,
                it.firstName,
                it.lastName,
                it.title,
                it.organizer,
                it.phone,
                it.email,
                it.description,
                it.thumbnailUrl,
                it.thumbnailFilename,
                it.detailImageUrl,
                it.detailImageFilename,
                it.createdDate,
                it.modifiedDate
            )
        })

        seminarVenuesDao.insertAll(seminarAnswer.seminarVenues.map {
            // One dated occurrence of a seminar, tied to a venueId or carrying a webinarUrl;
            // customer bookings and trainer assignments point to it by id.
            SeminarVenue(
                it.id,
                it.seminarId,
                it.contentId,
                it.webinarUrl,
                it.venueId,
                it.maxParticipants,
                it.startDate,
                it.endDate,
                it.startTime,
                it.endTime,
                it.canceled,
                it.createdDate,
                it.modifiedDate
            )
        })

        seminarVenueTrainersDao.insertAll(seminarAnswer.seminarVenueTrainers.map {
            // Only a link between a seminarVenueId and a trainerId, with a createdDate but no
            // modifiedDate.
            SeminarVenueTrainer(
                it.id,
                it.seminarVenueId,
                it.trainerId,
                it.createdDate
            )
        })
    }
}
