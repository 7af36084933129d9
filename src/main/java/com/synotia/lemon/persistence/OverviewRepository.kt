/*
 * Loads the data for the home screen in the background and exposes it as two Deferred results:
 * banner contents and per-category section holders. Each property starts its load when the
 * repository is constructed, on GlobalScope with the IO dispatcher, so callers await whichever
 * Deferred the property currently holds. dataChanged swaps both for fresh loads, while anyone
 * still holding an older Deferred gets the older result. Each section holder combines repository
 * contents, statuses from the status provider, finished entries from the DAO and per-content user
 * data.
 */
package com.synotia.lemon.persistence

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

// Hier werden nur die Daten geladen, die auf Home angezeigt werden;
// dataChanged() lädt sie neu.
class OverviewRepository(
    private val context: Context,
    private val contentRepository: ContentRepository,
    private val contentFinishedDao: ContentFinishedDao,
    private val statusProvider: ContentStatusProvider,
    private val config: ClientConfig
) {

    private fun loadVisibleBannerAssetsAsync(): Deferred<List<Content>> =
        GlobalScope.async(Dispatchers.IO) {
            // Both queries run one after the other on the same IO coroutine.
            val assets = contentRepository.visibleAssetsWithBanner()
            val courses = contentRepository.visibleCoursesWithBanner()

            // Assets come before courses in the joined list, and sortedBy is stable, so an asset
            // and a course with equal sort values keep the asset first.
            return@async (assets + courses)
                // Nach sort-Feld sortieren
                .sortedBy { content -> content.sort }
        }

    /**
     * Assigned during construction, so the banner load starts as soon as the object exists; the
     * setter is private so only dataChanged can replace it.
     */
    var visibleBannerAssetsAsync: Deferred<List<Content>> = loadVisibleBannerAssetsAsync()
        private set


    private fun loadContentSliderHoldersAsync(): Deferred<List<CategorySectionHolder>> =
        GlobalScope.async(Dispatchers.IO) {
            var visibleCategories = listOf<Category>()

            // The built-in categories come first, in-progress before favorites, followed by the
            // repository's categories in their returned order.
            if (config.hasCategoryInProgress) {
                // These ids mark the built-in categories and must match the check further down.
                val categoryInProgress = Category(
                    ContentRepository.CATEGORY_IN_PROGRESS,
                    context.getString(R.string.content_in_progress_category),
                    0
                )
                visibleCategories = visibleCategories + categoryInProgress
            }
            if (config.hasCategoryFavorites) {
                val categoryFavorites = Category(
                    ContentRepository.CATEGORY_FAVORITE,
                    context.getString(R.string.content_favorite_category),
                    0
                )
                visibleCategories = visibleCategories + categoryFavorites
            }

            visibleCategories = visibleCategories + contentRepository.visibleCategories()

            val holders = ArrayList<CategorySectionHolder>()
            // Categories are handled one at a time, but within each one the asset and course
            // queries run concurrently as children of this async, so an exception in either makes
            // the whole Deferred fail.
            for (category in visibleCategories) {
                val assetsAsync =
                    async { contentRepository.visibleAssetsForCategory(category.id) }
                val coursesAsync =
                    async { contentRepository.visibleCoursesWithAssetsForCategory(category.id) }
                val assets = assetsAsync.await()
                val courses = coursesAsync.await()
                for (asset in assets) {
                    // The status is written into the content object itself.
                    asset.contentStatus = statusProvider.statusForContent(asset)
                }
                for ((course, assetsForCourse) in courses) {
                    course.contentStatus = statusProvider.getStatusForCourse(assetsForCourse)
                }
                // Finished entries are looked up for assets only, not courses, and entries with a
                // null contentId are dropped.
                val contentFinishedIds = contentFinishedDao.entriesForAssets(assets.map { asset -> asset.id })
                    .mapNotNull { contentFinished -> contentFinished.contentId }.toSet()
                // Pairs whose user content is null are removed, so the map holds only contents
                // that have one.
                val userContents =
                    contentRepository.getUserContentsForAssets(assets + courses.keys)
                        .mapNotNull { (id, userContent) -> userContent?.let { id to it } }.toMap()
                val contents: List<Content>
                // The built-in categories show only their assets, in repository order. Their courses
                // are dropped here, although userContents below still includes them.
                if (category.id == ContentRepository.CATEGORY_IN_PROGRESS || category.id == ContentRepository.CATEGORY_FAVORITE) {
                    // Spezialkategorien unsortiert lassen
                    contents = assets
                } else {
                    // Assets und Kurse gemeinsam nach sort-Feld sortieren
                    contents = (assets + courses.keys).sortedBy { content -> content.sort }
                }
                // Kategorien ohne Inhalte nicht anzeigen
                if (contents.isEmpty()) {
                    // For example, a favorites category with no favorited assets is skipped even
                    // if it has courses, because its courses were already left out.
                    continue
                }
                val categorySectionHolder =
                    CategorySectionHolder(category, contents, userContents, contentFinishedIds)
                holders.add(categorySectionHolder)
            }
            return@async holders
        }

    var visibleCategoryHoldersAsync : Deferred<List<CategorySectionHolder>> = loadContentSliderHoldersAsync()
        private set

    /**
     * Both loads restart immediately, and callers must read the properties again to get the new
     * Deferreds.
     */
    fun dataChanged() {
        visibleBannerAssetsAsync = loadVisibleBannerAssetsAsync()
        visibleCategoryHoldersAsync = loadContentSliderHoldersAsync()
    }
}
