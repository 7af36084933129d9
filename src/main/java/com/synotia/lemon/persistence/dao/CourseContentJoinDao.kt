/*
 * Links courses to their assets in course_content_join and reads a course's assets through an
 * inner join on contentId.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.CourseContentJoin

@Dao
interface CourseContentJoinDao {
    /**
     * There is no conflict strategy, so Room's default ABORT makes an insert of an existing key
     * fail; the persister deletes all rows first.
     */
    @Insert
    fun insert(courseContentJoin: CourseContentJoin)

    @Insert
    fun insertAll(courseContentJoins: List<CourseContentJoin>)

    @Query("DELETE from course_content_join")
    fun deleteAll()

    @Query("SELECT * FROM assets INNER JOIN course_content_join ON assets.id=course_content_join.contentId WHERE course_content_join.courseId=:courseId")
    fun getAssetsForCourse(courseId: Int): List<Asset>

    /**
     * Returns the same rows as getAssetsForCourse, ordered by the join's sortOrder.
     */
    @Query("SELECT * FROM assets INNER JOIN course_content_join ON assets.id=course_content_join.contentId WHERE course_content_join.courseId=:courseId ORDER BY course_content_join.sortOrder")
    fun getVisibleAssetsForCourse(courseId: Int): List<Asset>

    @Query("SELECT * FROM course_content_join  WHERE contentId =:contentId")
    fun getCoursesForAsset(contentId: Int): List<CourseContentJoin>
}
