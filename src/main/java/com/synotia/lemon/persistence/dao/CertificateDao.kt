/*
 * Room access to the course_certificate table: read all rows or one course's row, insert with
 * replace-on-conflict, and delete by course or entirely.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Certificate

@Dao interface CertificateDao {
    @Query("SELECT * FROM course_certificate") fun getAll() : List<Certificate>

    /**
     * Yields null when no row matches; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM course_certificate WHERE course_id = :courseId") fun getByCourseId(courseId: Int) : Certificate?

    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(certificate: Certificate)

    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insertAll(product: List<Certificate>)

    @Query("DELETE FROM course_certificate WHERE course_id = :courseId") fun deleteByCourse(courseId: Int)

    @Query("DELETE FROM course_certificate") fun deleteAll()
}
