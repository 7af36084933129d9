/*
 * Tests the Room persistence layer on its own. Koin is started with only persistenceDI, and
 * instances are resolved straight from its registry. A fixed JSON answer is parsed with the app's
 * Gson and stored through CoursesAndContentsPersister, then read back through ContentRepository,
 * the DAOs and FullSearchDatabase. Every query runs through io, and the database is closed after
 * each test.
 */
package com.synotia.lemon.persistence

import android.app.Application
import com.synotia.lemon.json.createGson
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.apis.SeminarAnswer
import com.synotia.lemon.persistence.ContentRepository.Companion.CATEGORY_FAVORITE
import com.synotia.lemon.persistence.ContentRepository.Companion.CATEGORY_IN_PROGRESS
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.search.FullSearchDatabase
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.core.KoinContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersistenceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set in startKoin before every test; get fails if it is used before that.
     */
    private lateinit var koin: KoinContext

    /**
     * Resolves by type alone, with an empty name and no parameters, so each type must be
     * registered once in persistenceDI.
     */
    private inline fun <reified T : Any> get(): T =
        koin.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    // Room refuses queries on the main thread, which is the test's thread.
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    @Before
    fun startKoin() {
        // Only the persistence module is loaded, so nothing from networking or UI takes part.
        koin = app.startKoin(app, listOf(persistenceDI))
    }

    @After
    fun closeDatabase() = get<LemonDatabase>().close()

    /**
     * Customer 5 has content 1 at progress 30, content 2 at 100 and marked favourite, and content
     * 3 at 50 and finished. Content 4 exists only in ContentsForCourses, as the single content of
     * course 10 in category 1.
     */
    private val contentsJson = """{
        "Categories": [{"id": 1, "name": "Sales", "sort": 1}, {"id": 2, "name": "Service", "sort": 2}],
        "Courses": [{"id": 10, "category_id": 1, "visible": 1, "title": "Closing", "crDate": "2024-03-01"}],
        "CourseContents": [{"id": 1, "course_id": 10, "content_id": 4, "sort": 1, "crDate": "2024-03-01"}],
        "Contents": [
            {"id": 1, "content_type": 1, "visible": 1, "category_id": 1, "title": "Pricing", "file_duration": "100", "crDate": "2024-03-01 08:00:00"},
            {"id": 2, "content_type": 2, "visible": 1, "category_id": 1, "title": "Pitch", "sub_title": "Opening", "file_duration": "100", "crDate": "2024-03-02 08:00:00"},
            {"id": 3, "content_type": 1, "visible": 1, "category_id": 2, "title": "Repairs", "file_duration": "100", "crDate": "2024-03-03 08:00:00"}],
        "ContentsForCourses": [{"id": 4, "content_type": 1, "visible": 1, "category_id": 1, "title": "Objections", "crDate": "2024-03-04"}],
        "CustomerContents": [
            {"id": 8, "customer_id": 5, "content_id": 1, "progress_value": 30, "seenDate": "2024-03-06 09:30:00", "crDate": "2024-03-06 09:00:00"},
            {"id": 9, "customer_id": 5, "content_id": 2, "progress_value": 100, "seenDate": "2024-03-07 09:30:00", "crDate": "2024-03-07 09:00:00"},
            {"id": 10, "customer_id": 5, "content_id": 3, "progress_value": 50, "seenDate": "2024-03-08 09:30:00", "crDate": "2024-03-08 09:00:00"}],
        "ContentsFinished": [{"id": 11, "customer_id": 5, "content_id": 3, "points_received": 5, "crDate": "2024-03-08 10:00:00"}],
        "CustomerFavorites": [{"id": 7, "customer_id": 5, "content_id": 2, "crDate": "2024-03-05 10:00:00"}]
    }"""

    private fun persistContents() = io {
        // Goes through createGson, so the fixture is mapped as the app maps its answers, then
        // stored in one persist call.
        get<CoursesAndContentsPersister>().persist(createGson().fromJson(contentsJson, CoursesAndContentAnswer::class.java))
    }

    @Test
    fun coursesAndContentsAreReadBackThroughTheRepository() {
        persistContents()
        val repository = get<ContentRepository>()
        io {
            // Category 1 holds contents 1 and 2; content 4, known only through course 10, is not
            // among the category's assets.
            assertEquals(setOf(1, 2), repository.visibleAssetsForCategory(1).map { it.id }.toSet())
            assertEquals(listOf(2), repository.visibleAssetsForCategory(CATEGORY_FAVORITE).map { it.id })
            // 2 is seen to its end and 3 is finished, so only 1 is in progress.
            assertEquals(listOf(1), repository.visibleAssetsForCategory(CATEGORY_IN_PROGRESS).map { it.id })
            // Course 10 maps to its one content, 4.
            assertEquals(mapOf(10 to listOf(4)),
                repository.visibleCoursesWithAssetsForCategory(1).entries.associate { (course, assets) -> course.id to assets.map { it.id } })
        }
    }

    @Test
    fun aCourseContentFinishedAloneAndInTheCourseCountsOnce() {
        persistContents()
        val repository = get<ContentRepository>()
        io {
            // Two finished rows for content 4: one with null in the fourth argument and one with
            // course 10.
            get<ContentFinishedDao>().insert(ContentFinished(0, 0, 4, null, 0.0, Date(), true))
            get<ContentFinishedDao>().insert(ContentFinished(0, 0, 4, 10, 0.0, Date(), true))
            // Course 10 holds one content, so 1.0 means the two rows for content 4 count as a
            // single finish.
            assertEquals(1.0, repository.getUserContentsForAssets(listOf(repository.courseById(10)!!))[10]!!.progress!!, 0.0)
        }
    }

    @Test
    fun searchFindsAssetsAndCourses() {
        persistContents()
        val search = get<FullSearchDatabase>()
        val rows = io {
            // findAsync gives a deferred cursor. Column 0 holds the id, and column 4 tells a
            // course (1) from an asset (0), as the expected set shows.
            search.findAsync("o")!!.await().use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getInt(0) to cursor.getInt(4) else null }.toSet()
            }
        }
        // For "o": course 10 "Closing", content 4 "Objections" and content 2 through its sub-title
        // "Opening" match. "Pricing" and "Repairs" contain no o and are left out.
        assertEquals(setOf(2 to 0, 4 to 0, 10 to 1), rows)
        // A blank query gives null instead of a search.
        assertNull(search.findAsync(" "))
    }

    @Test
    fun aSeminarAnswerCanBePersistedTwice() {
        // Builds the same seminar answer each time and varies only the venue city.
        fun answer(city: String) = createGson().fromJson("""{
            "SeminarFolders": [{"id": 1, "language": "de", "crDate": "2024-01-01"}],
            "Trainers": [{"id": 1, "email": "t@example.com", "crDate": "2024-01-01"}],
            "Venues": [{"id": 1, "city": "$city", "crDate": "2024-01-01"}],
            "Seminars": [{"id": 1, "seminar_folder_id": 1, "language": "de", "crDate": "2024-01-01"}],
            "SeminarMaterials": [{"id": 1, "seminar_id": 1, "language": "de", "crDate": "2024-01-01"}],
            "SeminarVenues": [{"id": 1, "seminar_id": 1, "venue_id": 1, "start_date": "2024-05-01", "end_date": "2024-05-02",
                "start_time": "09:00", "end_time": "17:00", "crDate": "2024-01-01"}],
            "SeminarVenueTrainers": [{"id": 1, "seminar_venue_id": 1, "trainer_id": 1, "crDate": "2024-01-01"}],
            "CustomerSeminars": [{"id": 1, "customer_id": 5, "seminar_venue_id": 1, "state": 2, "approved": 1, "crDate": "2024-01-01"}]
        }""", SeminarAnswer::class.java)
        io {
            get<SeminarPersister>().persist(answer("Berlin"))
            // Persisting the same ids again replaces rows. The city is the second one, and trainer
            // and booking lists still hold one entry each.
            get<SeminarPersister>().persist(answer("Hamburg"))
            assertEquals("Hamburg", get<VenueDao>().get(1)?.city)
            assertEquals(listOf(1), get<SeminarVenueTrainersDao>().getAll(1).map { it.trainerId })
            assertEquals(listOf(1), get<CustomerSeminarsDao>().getAllBooked().map { it.id })
        }
    }

    @Test
    fun certificatesKeepTheirValidity() {
        val certificates = get<CertificateDao>()
        // The third argument is 100 + id, which getByCourseId matches below; the last two are the
        // warning and validity flags.
        fun certificate(id: Int, valid: Boolean, warning: Boolean) =
            Certificate(id, 5, 100 + id, null, null, null, null, Date(), Date(), null, warning, valid)
        io {
            certificates.insertAll(listOf(certificate(1, valid = true, warning = true), certificate(2, valid = false, warning = false)))
            assertEquals(listOf(1 to true, 2 to false), certificates.getAll().map { it.id to it.isValid }.sortedBy { it.first })
            // Course 101 belongs to certificate 1, whose warning flag was set.
            assertEquals(true, certificates.getByCourseId(101)?.inWarningPeriod)
        }
    }

    @Test
    fun finishesMadeOnTheDeviceAreAllKept() {
        val finished = get<ContentFinishedDao>()
        io {
            // Both rows carry id 0, yet both are kept, as the assertion on content ids checks.
            finished.insert(ContentFinished(0, 0, 1, null, 0.0, Date(), true))
            finished.insert(ContentFinished(0, 0, 2, null, 0.0, Date(), true))
            assertEquals(setOf(1, 2), finished.entriesForAssets(listOf(1, 2)).map { it.contentId }.toSet())
        }
    }
}
