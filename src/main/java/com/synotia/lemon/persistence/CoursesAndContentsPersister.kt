package com.synotia.lemon.persistence

import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendCustomerContent

/**
 * Writes the server's courses-and-contents answer into the local database. Each list of the answer
 * replaces its table; a list the answer lacks (null) leaves its table as it was.
 */
class CoursesAndContentsPersister(private val database: LemonDatabase) {

    fun persist(answer: CoursesAndContentAnswer) = database.runInTransaction {
        with(database) {
            replace(answer.categories, categoryDao()::deleteAll, categoryDao()::insertAll) { it.toCategory() }
            replace(answer.courses, courseDao()::deleteAll, courseDao()::insertAll) { it.toCourse() }
            replace(answer.courseContent, courseContentJoinDao()::deleteAll, courseContentJoinDao()::insertAll) {
                it.toCourseContentJoin()
            }
            if (answer.contents != null || answer.contentForCourse != null) {
                // Single entries come last, so an asset that is also in a course keeps
                // isCourseContent = false and stays in its category.
                val contents = answer.contentForCourse.orEmpty().map { it to true } +
                        answer.contents.orEmpty().map { it to false }
                replace(contents, assetDao()::deleteAll, assetDao()::insertAll) { (content, inCourse) ->
                    content.toAsset(inCourse)
                }
                replace(contents, contentModeDao()::deleteAll, contentModeDao()::insertAll) { (content, _) ->
                    content.toContentMode()
                }
            }
            if (answer.courseCourseQuestions != null || answer.contentCourseQuestions != null) {
                val questions = answer.courseCourseQuestions.orEmpty() + answer.contentCourseQuestions.orEmpty()
                replace(questions, questionDao()::deleteAll, questionDao()::insertAll) { it.toQuestion() }
            }
            replace(answer.finishedContent, contentFinishedDao()::deleteAll, contentFinishedDao()::insertAll) {
                it.toContentFinished()
            }
            answer.customerContents?.let { persistUserContent(it) }
            replace(answer.news, newsDao()::deleteAll, newsDao()::insertAll) { it.toNews() }
            replace(answer.customerNews, newsSeenDao()::deleteAll, newsSeenDao()::insertAll) {
                NewsSeen(it.newsId, it.seenDate)
            }
            replace(answer.customerFavorites, favoriteDao()::deleteAll, favoriteDao()::insertAll) { it.toFavorite() }
        }
    }

    /**
     * Replaces the stored progress, ratings and seen dates with the customer's contents.
     */
    fun persistUserContent(customerContents: List<BackendCustomerContent>) = database.runInTransaction {
        replace(customerContents, database.userContentDao()::deleteAll, database.userContentDao()::insertAll) {
            it.toUserContent()
        }
    }

    private inline fun <B, E> replace(
        backend: List<B>?,
        deleteAll: () -> Unit,
        insertAll: (List<E>) -> Unit,
        convert: (B) -> E
    ) {
        if (backend == null) return
        deleteAll()
        insertAll(backend.map(convert))
    }

    /**
     * An asset is a single entry unless the backend marks it as only part of courses; its banner
     * is ordered by the backend's banner sort.
     */
    private fun BackendContent.toContentMode() =
        ContentMode(assetId = id, singleEntry = onlyInCourse != 1, hasBanner = hasBanner == 1, sortOrder = bannerSort)
}
