/*
 * Reads and records course completion. Lookups of finished entries run on the IO dispatcher.
 * markCourseAsFinished stores a completion row, adds the course's points locally, reports to the
 * network, and then takes the server's points sum if one is returned.
 */
package com.synotia.lemon.course

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.user.UserDataProvider
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseManager(private val contentFinishedDao: ContentFinishedDao,
                    private val networkManager: NetworkManager,
                    private val userDataProvider: UserDataProvider,
                    private val defaultLogin: DefaultLogin
) {
    /**
     * The course whose screen was loaded last; search results navigate within it.
     */
    var currentCourse: Course? = null

    suspend fun finishedContentsInCourse(assetsInCourse: List<Int>): List<ContentFinished> = withContext(Dispatchers.IO) {
        contentFinishedDao.entriesForAssets(assetsInCourse)
    }

    suspend fun isCourseFinished(course: Course): Boolean = withContext(Dispatchers.IO) {
        // A course counts as finished once at least one entry is stored for its id.
        !contentFinishedDao.entriesForCourse(course.id).isEmpty()
    }

    fun markCourseAsFinished(course: Course) {
        // The default user gets no stored entry, no points and no network call.
        if (defaultLogin.currentUserIsDefaultUser) return

        contentFinishedDao.insert(ContentFinished(0, 0, null, course.id, 0.0, Date(), true))

        // Points are added locally before the network call, and a null points value adds 0.
        userDataProvider.points += course.points ?: 0

        val response = networkManager.markCourseAsFinished(course.id)

        // If the response or its newPointsSum is null, the locally added points stay.
        response?.let { resp ->
            resp.newPointsSum?.let {
                userDataProvider.points = it
            }
        }
    }

}
