/*
 * Keeps local certificates in step with courses and the server. generateCertificate computes an
 * expiry, renders a file and thumbnail unless the course or config leaves that to the server,
 * replaces the course's stored row and uploads. generateCert runs it in the background by course
 * id. loadAllCertificates flushes offline calls, takes the server list or else the stored rows,
 * recomputes flags and rewrites the table, which the async queries then filter.
 */
package com.synotia.lemon.certificate

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.network.offline.OfflineCallSender
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.toCertificate
import com.synotia.lemon.persistence.validLessThanDays
import com.synotia.lemon.util.DateProvider
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LemonCertificateManager constructor(
    private val certificateDao: CertificateDao,
    private val courseDao: CourseDao,
    private val categoryDao: CategoryDao,
    private val networkManager: NetworkManager,
    private val offlineCallSender: OfflineCallSender,
    private val certificateGenerator: CertificateGenerator,
    private val dateProvider: DateProvider,
    private val clientConfig: ClientConfig
) {
    suspend fun generateCertificate(course: Course, nrQuestions: Int, answers: List<QuestionAnswer>) {
        // Computed before the IO switch, so the stored row, the rendered file and the upload share
        // one expiry.
        val validUntil = getValidUntil(course)

        withContext(Dispatchers.IO) {
            // Certificates based on a template or provided by the server are not generated locally
            val useServerCertificate = course.certificateTemplateUrl != null || clientConfig.hasCertificateFromServer
            // The fifth argument is true when the course has 0 valid days or
            // hasNoCertificateValidTime is set.
            val cert = if (!useServerCertificate) certificateGenerator.generateCert(
                course.categoryId?.let { categoryDao.get(it)?.name } ?: "",
                course.contentTitle ?: "",
                course.contentInfo ?: "",
                course.certificateValidForDays == 0 || clientConfig.hasNoCertificateValidTime,
                course.pointsForCertPassed ?: 0,
                validUntil
            ) else null

            // For server certificates both cert and thumbnail stay null, giving null paths and a
            // null file to upload.
            val thumbnail = if (!useServerCertificate) certificateGenerator.createThumbnail(cert) else null

            val certificate = Certificate(
                course.id.toInt(),
                0,
                course.id.toInt(),
                null,
                null,
                cert?.absolutePath,
                thumbnail?.absolutePath,
                validUntil,
                Date(),
                ""
            )

            // Deleting first replaces any earlier certificate of this course rather than adding
            // another row.
            certificateDao.deleteByCourse(course.id.toInt())
            certificateDao.insert(certificate)

            networkManager.uploadCertificate(course.id.toInt(), nrQuestions, answers, cert, "", validUntil)
        }

    }

    /**
     * Issues the certificate of a course that needs no exam, counting [rightAnswers] as answered.
     */
    fun generateCert(courseId: Int, rightAnswers: Int) {
        // Returns at once; nothing happens if no course has this id, and an empty answer list is
        // passed.
        GlobalScope.launch(Dispatchers.IO) {
            courseDao.get(courseId)?.let { generateCertificate(it, rightAnswers, listOf()) }
        }
    }

    suspend fun loadAllCertificates() {

        withContext(Dispatchers.IO) {

            offlineCallSender.sendAll()

            val result = networkManager.getCertificates()

            val certificatesFromServer = result?.data?.customerCertificates

            // A null response or missing data falls back to the stored rows, but an empty server
            // list is kept, so the table ends up empty.
            val certs = certificatesFromServer?.map { it.toCertificate() } ?: certificateDao.getAll()

            val courseIds = certs.map { it.courseId }

            // Certificates whose course is not stored get a warning period of 0 and never warn.
            val courses = courseDao.getAll(courseIds).associate { Pair(it.id, it.warningDaysForExpiration) }

            certs.forEach {
                // A null expiry, or one not after the provider's date, is invalid.
                it.isValid = it.validUntil?.after(dateProvider.getDate()) ?: false
                val warningPeriod = courses[it.courseId] ?: 0
                // With warningPeriod 14, a valid certificate is flagged when validLessThanDays(14)
                // holds, and an expired one never is.
                it.inWarningPeriod = if (warningPeriod > 0 && it.isValid) (it.validLessThanDays(warningPeriod)) else false
            }

            certificateDao.deleteAll()
            certificateDao.insertAll(certs)
        }
    }

    /**
     * Keeps valid or warning rows with the latest expiry first; a null validUntil sorts last.
     */
    fun validCertificatesAsync() = GlobalScope.async {
        certificateDao.getAll()
                .filter { it.isValid || it.inWarningPeriod }
                .sortedByDescending { it.validUntil }
    }

    fun invalidCertificatesAsync() = GlobalScope.async {
        certificateDao.getAll()
                .filter { !it.isValid && !it.inWarningPeriod }
                .sortedByDescending { it.validUntil }
    }

    /**
     * Of one valid, one warning and one expired certificate, this counts 2.
     */
    fun amountOfWarningsAsync(): Deferred<Int> = GlobalScope.async {
        certificateDao.getAll()
                .filter { !it.isValid || it.inWarningPeriod }
                .size
    }

    private fun getValidUntil(course: Course): Date {
        return Calendar.getInstance().apply {
            // Null gives 30 days and 0 gives 100000. Other counts, negative ones too, are added as
            // is, so 90 means now plus 90 days.
            val addDays = course.certificateValidForDays.let {
                when (it) {
                    null -> 30
                    0 -> 100000
                    else -> it
                }
            }
            add(Calendar.DAY_OF_YEAR, addDays)
        }.time
    }

}
