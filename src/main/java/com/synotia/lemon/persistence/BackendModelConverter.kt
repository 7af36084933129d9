/*
 * Maps each backend network model onto its local model, with one extension function per type that
 * copies fields one to one and renames them where the local names differ. Integer flags from the
 * backend become Booleans by comparing with 1, so 0, 2 or any other value gives false. Each
 * function builds a new object from its receiver and its arguments alone, so the functions share
 * no state and can be called in any order.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.network.model.BackendCategory
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendContentFinished
import com.synotia.lemon.network.model.BackendCourse
import com.synotia.lemon.network.model.BackendCourseContent
import com.synotia.lemon.network.model.BackendCourseQuestion
import com.synotia.lemon.network.model.BackendCustomer
import com.synotia.lemon.network.model.BackendCustomerCertificate
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.BackendCustomerFavorite
import com.synotia.lemon.network.model.BackendNews
import com.synotia.lemon.network.model.ContentType

/**
 * The backend's sort value becomes sortOrder, which Category stores in its sort_order column.
 */
fun BackendCategory.toCategory(): Category = Category(
    id = this.id,
    name = this.name,
    sortOrder = this.sort
)

fun BackendCustomer.toUser(): User = User(
    id = this.id,
    firstName = this.firstName,
    lastName = this.lastName,
    email = this.email,
    avatarUrl = this.avatarUrl
)

/**
 * isCourseContent comes from the caller and not from the backend record, so the same
 * BackendContent gives different Assets depending on the caller's argument. visible and hasBanner
 * are true only when the backend sends exactly 1.
 */
fun BackendContent.toAsset(isCourseContent: Boolean) = Asset(
    id = this.id,
    contentTitle = this.title,
    contentInfo = this.subTitle,
    categoryId = this.categoryId,
    contentHeader = this.descriptionHeader,
    contentDescription = this.description,
    bannerUrl = this.bannerImageUrl,
    detailImageUrl = this.detailImageUrl,
    thumbnailUrl = this.thumbnailUrl,
    contentType = ContentType.fromInt(this.contentType),
    contentUrl = this.contentUrl,
    contentFileName = this.contentFilename,
    comment = this.comment,
    points = this.points,
    createdDate = this.crDate,
    sort = this.sort,
    bannerSort = this.bannerSort,
    fileSize = this.fileSize,
    lastModifiedDate = this.mdDate,
    suitableFor = this.suitableFor,
    fileDuration = this.fileDuration,
    visible = this.visible == 1,
    isCourseContent = isCourseContent,
    hasBanner = this.hasBanner == 1,
    minRightAnswersForTestFinished = this.correctCountForTestFinished
)

/**
 * forcedOrder, hasCertificate, hasBanner and visible are all true only for the backend value 1,
 * while the certificate day counts and the minimum right answers are copied unchanged.
 */
fun BackendCourse.toCourse() = Course(id = this.id,
    forcedOrder = this.forcedOrder == 1,
    bannerUrl = this.bannerImageUrl,
    detailImageUrl = this.detailImageUrl,
    contentDescription = this.description,
    contentHeader = this.descriptionHeader,
    contentInfo = this.subTitle,
    contentTitle = this.title,
    points = this.points,
    pointsForCertPassed = this.pointsTestCertificate,
    categoryId = this.categoryId,
    lastModifiedDate = this.mdDate,
    hasCertificate = this.certificate == 1,
    certificateValidForDays = this.certificateValidDays,
    minRightAnswersForCert = this.correctCountForCertificate,
    warningDaysForExpiration = this.warningDays,
    thumbnailUrl = this.thumbnailUrl,
    sort = this.sort,
    bannerSort = this.bannerSort,
    hasBanner = this.hasBanner == 1,
    visible = this.visible == 1,
    certificateTemplateUrl = this.certificateTemplateUrl,
    certificateTemplateThumbnailUrl = this.certificateTemplateThumbnailUrl
)

/**
 * Links one course to one content at a position, with sort renamed to sortOrder.
 */
fun BackendCourseContent.toCourseContentJoin(): CourseContentJoin = CourseContentJoin(
    contentId = this.contentId,
    courseId = this.courseId,
    sortOrder = this.sort
)

/**
 * certificateFileUrl becomes certificatePdfUrl and filename becomes pdfFilename. inWarningPeriod
 * and isValid are not passed, so they take their defaults of false and true.
 */
fun BackendCustomerCertificate.toCertificate(): Certificate = Certificate(
    id = this.id,
    courseId = this.courseId,
    createdDate = this.createdDate,
    validUntil = this.validUntil,
    certificatePdfUrl = this.certificateFileUrl,
    certificatePngUrl = this.certificatePngFileUrl,
    thumbnailUrl = this.thumbnailFileUrl,
    customerId = this.customerId,
    pdfFilename = this.filename,
    refId = this.refId
)

/**
 * localOnly is fixed to false because this row comes from the backend, and the backend id is
 * passed as the primary key.
 */
fun BackendContentFinished.toContentFinished(): ContentFinished = ContentFinished(
    id = this.id,
    customerId = this.customerId,
    contentId = this.contentId,
    courseId = this.courseId,
    pointsReceived = this.pointsReceived,
    createdAt = this.createdDate,
    localOnly = false
)

/**
 * A null answerCorrect becomes an empty string, while the three wrong answers pass through
 * unchanged. Each wrongAnswerNIsCorrect flag is true only for the backend value 1.
 */
fun BackendCourseQuestion.toQuestion(): Question = Question(
    id = this.id,
    courseId = this.courseId,
    contentId = this.contentId,
    question = this.question,
    correctAnswer = this.answerCorrect ?: "",
    wrongAnswer1 = this.answerWrong1,
    wrongAnswer2 = this.answerWrong2,
    wrongAnswer3 = this.answerWrong3,
    wrongAnswer1IsCorrect = this.answerWrong1IsCorrect == 1,
    wrongAnswer2IsCorrect = this.answerWrong2IsCorrect == 1,
    wrongAnswer3IsCorrect = this.answerWrong3IsCorrect == 1,
    thumbnailUrl = this.thumbnailUrl,
    detailImageUrl = this.detailImageUrl,
    createdDate = this.crDate,
    trainingQuestion = this.trainingQuestion,
    certificateQuestion = this.certificateQuestion,
    sortOrder = this.sort,
    lastModifiedDate = this.mdDate,
    explanationUrl = this.explanationUrl,
    explanationFileName = this.explanationFilename,
    explanationLastModifiedDateDate = this.explanationMdDate
)

fun BackendCustomerFavorite.toFavorite(): Favorite = Favorite(
    id = this.id,
    customerId = this.customerId,
    contentId = this.contentId,
    creationDate = this.crDate
)

/**
 * The final unnamed false fills, by position, the UserContent constructor parameter that follows
 * createdDate.
 */
fun BackendCustomerContent.toUserContent(): UserContent = UserContent(
    id = this.id,
    contentId = this.contentId,
    courseId = this.courseId,
    progress = this.progress,
    cookie = this.contentCookie,
    seenDate = this.seenDate,
    vote = this.vote,
    createdDate = this.createdDate,
    false
)

/**
 * Properties are read from the receiver without this, and imagesSubTitle is renamed to
 * imageSubTitle. The trailing false fills the next News constructor parameter by position.
 */
fun BackendNews.toNews(): News = News(
    id = id,
    title = title,
    subTitle = subTitle,
    imageSubTitle = imagesSubTitle,
    thumbnailUrl = thumbnailUrl,
    detailImageUrl = detailImageUrl,
    fileSize = fileSize,
    content = this.content,
    contentUrl = contentUrl,
    lastModifiedDate = mdDate,
    creationDate = crDate,
    false
)
