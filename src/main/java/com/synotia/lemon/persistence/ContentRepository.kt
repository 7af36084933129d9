/*
 * Gathers content for the app's screens from several DAOs and combines, filters and sorts their
 * results in memory. Category lists branch on the two negative pseudo-category ids in the
 * companion object. In-progress lists rely on finished entries and on user content seen dates.
 * Course lists load each course's assets in parallel on the IO dispatcher and then await them.
 * Course progress is built as a UserContent whose percentage is the share of a course's visible
 * assets that have a finished entry.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.ContentModeDao
import com.synotia.lemon.persistence.dao.CourseContentJoinDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao

import java.util.Date

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class ContentRepository(
    private val assetDao: AssetDao,
    private val categoryDao: CategoryDao,
    private val courseDao: CourseDao,
    private val courseContentJoinDao: CourseContentJoinDao,
    private val questionDao: QuestionDao,
    private val contentModeDao: ContentModeDao,
    private val contentFinishedDao: ContentFinishedDao,
    private val userContentDao: UserContentDao,
    private val favoriteDao: FavoriteDao) {


    /**
     * Banner entries from the content mode table supply both the asset ids and a sort order.
     * Invisible assets are dropped, and each remaining asset takes the banner sort order, keeping
     * its own sort only when no entry matched its id.
     */
    fun visibleAssetsWithBanner(): List<Asset> {
        val assetsWithBanner = contentModeDao.getAllSingleEntriesWithBanner()
        // For a duplicate assetId, associate keeps the last entry's sortOrder.
        val contentIdToSort = assetsWithBanner.associate { it.assetId to it.sortOrder }
        val resultAssets = assetDao.getAllIn(assetsWithBanner.map { it.assetId })
        return resultAssets.filter { it.visible }
            .map { it.copy(sort = contentIdToSort[it.id] ?: it.sort) }
    }

    fun assetById(id: Int): Asset? {
        return assetDao.get(id)
    }

    fun visibleCategories(): List<Category> = categoryDao.getAll()

    fun visibleAssetsForCategory(categoryId: Int): List<Asset> {
        return when (categoryId) {
            // An in-progress asset that has any finished entry is removed. The rest are sorted by
            // seen date, newest first, and assets with a null seen date end up last.
            CATEGORY_IN_PROGRESS -> {
                val visibleAssetsInProgress = assetDao.getAllInProgress()
                val userContentsForAssets = getUserContentsForAssets(visibleAssetsInProgress)
                val finishedContentIds = contentFinishedDao.entriesForAssets(visibleAssetsInProgress.map { it.id }).map { it.contentId }
                visibleAssetsInProgress
                    .filter { !finishedContentIds.contains(it.id)} //kick out finished assets
                    .sortedByDescending { userContentsForAssets[it.id]?.seenDate }
            }
            CATEGORY_FAVORITE -> {
                val favorites = favoriteDao.getAll()
                // Favorites are ordered by favorite id, highest first, and a favorite whose asset
                // lookup returns null is skipped.
                favorites.sortedByDescending { it.id }.mapNotNull { assetById(it.contentId) }
            }
            else -> assetDao.getAllInCategory(categoryId)
        }
    }

    fun getFinishedIds(assets: List<Content>): Set<Int> {
        return contentFinishedDao.entriesForAssets(assets.map { it.id }).mapNotNull { it.contentId }.toSet()
    }

    /**
     * These negative ids are handled by visibleAssetsForCategory itself rather than being passed
     * to the category DAO query.
     */
    companion object {
        const val CATEGORY_FAVORITE = -1
        const val CATEGORY_IN_PROGRESS = -2
    }

    /**
     * The returned map is a LinkedHashMap, so courses keep the order the DAO returned them in. If
     * any asset query throws, the matching await rethrows the exception.
     */
    suspend fun visibleCoursesWithAssetsForCategory(categoryId: Int): Map<Course, List<Asset>> {
        val courses = courseDao.getAllInCategory(categoryId)
        //using async here to load all assets asynchronously parallel to decrease loading time
        val coursesWithAssetsDeferred = mutableMapOf<Course, Deferred<List<Asset>>>()
        courses.forEach { course ->
            coursesWithAssetsDeferred[course] = GlobalScope.async(Dispatchers.IO) {
                courseContentJoinDao.getAssetsForCourse(course.id)
            }
        }
        //waiting for all data to be loaded - NOTE: this is purposefully done in a separate iteration after all
        //deferred have been issued before - don't mess with it!
        val coursesWithAssets = mutableMapOf<Course, List<Asset>>()
        // Every async was started in the previous loop, so the queries are already running
        // concurrently. Awaiting inside the first loop would run them one after another.
        coursesWithAssetsDeferred.forEach { entry ->
            coursesWithAssets[entry.key] = entry.value.await()
        }

        return coursesWithAssets
    }

    fun getUserContentsForAssets(assets: List<Content>): Map<Int, UserContent?> {
        // Assets with no user content entry map to null, and for a duplicate contentId the last
        // row wins.
        val userContents = userContentDao.getAll().associateBy { it.contentId }
        return assets.associate {
            if (it.isCourse) {
                val assetIds = courseContentJoinDao.getVisibleAssetsForCourse(it.id).map { visibleAsset -> visibleAsset.id }
                val contentFinishedEntries = contentFinishedDao.entriesForAssets(assetIds)
                // Distinct finished ids divided by the visible asset count, for example 3 of 4
                // gives 0.75. A course with no visible assets gives 0.0/0, which is NaN.
                val percentage = contentFinishedEntries.mapNotNull { entry -> entry.contentId }.toSet().size.toDouble() / assetIds.size
                it.id to createCourseProgress(percentage)
            } else {
                it.id to userContents[it.id]
            }
        }
    }

    fun getUserContentForAsset(asset: Asset): UserContent? {
        return userContentDao.getForAsset(asset.id)
    }

    private fun createCourseProgress(percentage: Double): UserContent {
        // Only the percentage and the current Date vary; every other constructor argument is a
        // fixed value.
        return UserContent(-1, 0, 0, percentage, null, null, null, Date(), false)
    }

    fun courseById(courseId: Int): Course? {
        return courseDao.get(courseId)
    }

    fun visibleAssetsForCourse(courseId: Int): List<Asset> {
        return courseContentJoinDao.getVisibleAssetsForCourse(courseId)
    }

    fun categoryById(categoryId: Int): Category? {
        return categoryDao.get(categoryId)
    }

    fun visibleAssets(): List<Asset> = assetDao.getAllVisible()

    fun hasContent(): Boolean = assetDao.count() > 0

    fun visibleCoursesWithBanner(): List<Course> = courseDao.getAllVisibleWithBanner()

    fun hasTrainingQuestions(courseId: Int): Boolean {
        return questionDao.getTrainingQuestionsForCourse(courseId).isNotEmpty()
    }

    fun hasCertificationQuestions(courseId: Int): Boolean {
       return questionDao.getCertificateQuestionsForCourse(courseId).isNotEmpty()
    }

    fun isFavorite(contentId: Int): Boolean {
        return favoriteDao.getFavForContentId(contentId) != null
    }
}
