package com.synotia.lemon.content

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.SeminarPersister

class ContentDownloader(
    private val networkManager: NetworkManager,
    private val offlineCallSender: OfflineCallSender,
    private val persister: CoursesAndContentsPersister,
    private val seminarPersister: SeminarPersister
) {

    // download the latest content from cloud and persist it in the local db
    fun updateContent(): CoursesAndContentAnswer? {
        // send all previous offline calls
        offlineCallSender.sendAll()

        val coursesAndContentAnswer = networkManager.getCoursesAndContents()?.data

        // When the fetch fails, nothing is persisted, seminars are not requested, and null is
        // returned.
        coursesAndContentAnswer?.let {
            persister.persist(coursesAndContentAnswer)

            // seminars are only fetched once courses and contents were received
            val seminars = networkManager.getSeminars()?.answer

            // A missing seminar answer does not undo the courses and contents already persisted.
            seminars?.let {
                seminarPersister.persist(it)

            }
        }

        // A non-null result means courses and contents were persisted; seminars may not have been.
        return coursesAndContentAnswer
    }
}
