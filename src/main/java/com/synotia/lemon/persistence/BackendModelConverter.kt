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
 * The backend `sort` value becomes the local `sortOrder` unchanged.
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
 * The backend sends flags as integers. Only exactly 1 counts as true, so 0, 2 or -1 all become
 * false. Whether the asset belongs to a course is not read from the backend record; the caller
 * passes it in.
 */
fun BackendContent.toAsset(isCourseContent: Boolean) = Asset(
    backendId = this.id,
    title = this.title,
    subTitle = this.subTitle,
    categoryId = this.categoryId,
    descriptionHeader = this.descriptionHeader,
    description = this.description,
    bannerImageUrl = this.bannerImageUrl,
    backgroundImageUrl = this.detailImageUrl,
    thumbnailImageUrl = this.thumbnailUrl,
    assetType = ContentType.fromInt(this.contentType),
    assetUrl = this.contentUrl,
    assetFilename = this.contentFilename,
    assetComment = this.comment,
    points = this.points,
    createdDate = this.crDate,
    globalSortOrder = this.sort,
    bannerSortOrder = this.bannerSort,
    sizeInBytes = this.fileSize,
    modifiedDate = this.mdDate,
    suitableFor = this.suitableFor,
    durationInMillis = this.fileDuration,
    visible = this.visible == 1,
    partOfCourse = isCourseContent,
    partOfBanner = this.hasBanner == 1,
    requiredEntriesBeforeExaminationAllowed = this.correctCountForTestFinished
)

/**
 * forcedOrder, certificate, hasBanner and visible are true only when equal to 1. Any other integer
 * becomes false.
 */
fun BackendCourse.toCourse() = Course(backendId = this.id,
    forcedOrderRequired = this.forcedOrder == 1,
    bannerImageUrl = this.bannerImageUrl,
    backgroundImageUrl = this.detailImageUrl,
    description = this.description,
    descriptionHeader = this.descriptionHeader,
    subTitle = this.subTitle,
    title = this.title,
    points = this.points,
    examinationPoints = this.pointsTestCertificate,
    categoryId = this.categoryId,
    modifiedDate = this.mdDate,
    issuesCertificate = this.certificate == 1,
    certificateValidInDays = this.certificateValidDays,
    examinationRequiredEntriesToPass = this.correctCountForCertificate,
    warningPeriodDays = this.warningDays,
    thumbnailImageUrl = this.thumbnailUrl,
    globalSortOrder = this.sort,
    bannerSortOrder = this.bannerSort,
    partOfBanner = this.hasBanner == 1,
    visible = this.visible == 1,
    certTemplateUrl = this.certificateTemplateUrl,
    certTemplateThumbnailUrl = this.certificateTemplateThumbnailUrl
)

fun BackendCourseContent.toCourseContentJoin(): CourseContentJoin = CourseContentJoin(
    assetId = this.contentId,
    courseId = this.courseId,
    sortOrder = this.sort
)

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
 * Records built from backend data are never local-only, so localOnly is always false here.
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
 * A null correct answer is replaced by an empty string rather than passed through. The three
 * "wrong answer is correct" flags count as true only when equal to 1.
 */
fun BackendCourseQuestion.toQuestion(): Question = Question(
    id = this.id,
    courseId = this.courseId,
    assetId = this.contentId,
    text = this.question,
    correctAnswer = this.answerCorrect ?: "",
    wrongAnswer1 = this.answerWrong1,
    wrongAnswer2 = this.answerWrong2,
    wrongAnswer3 = this.answerWrong3,
    wrongAnswer1IsCorrect = this.answerWrong1IsCorrect == 1,
    wrongAnswer2IsCorrect = this.answerWrong2IsCorrect == 1,
    wrongAnswer3IsCorrect = this.answerWrong3IsCorrect == 1,
    thumbnailUrl = this.thumbnailUrl,
    backgroundImageUrl = this.detailImageUrl,
    createdDate = this.crDate,
    trainingQuestion = this.trainingQuestion,
    finalTestQuestion = this.certificateQuestion,
    sortOrder = this.sort,
    modifiedDate = this.mdDate,
    explanationUrl = this.explanationUrl,
    explanationFilename = this.explanationFilename,
    explanationMdDate = this.explanationMdDate
)

fun BackendCustomerFavorite.toFavorite(): Favorite = Favorite(
    id = this.id,
    customerId = this.customerId,
    assetId = this.contentId,
    createdDate = this.crDate
)

/**
 * The trailing unnamed false fills the parameter declared right after createdDate. Kotlin accepts
 * it only while the named arguments stay in their declared positions, so reordering them breaks
 * compilation.
 */
fun BackendCustomerContent.toUserContent(): UserContent = UserContent(
    id = this.id,
    assetId = this.contentId,
    courseId = this.courseId,
    progress = this.progress,
    contentCookie = this.contentCookie,
    contentSeen = this.seenDate,
    vote = this.vote,
    createdDate = this.createdDate,
    false
)

/**
 * Same rule as for UserContent: the unnamed false depends on the named arguments keeping their
 * declared order.
 */
fun BackendNews.toNews(): News = News(
    id = id,
    title = title,
    subTitle = subTitle,
    imagesSubTitle = imagesSubTitle,
    thumbnailImageUrl = thumbnailUrl,
    backgroundImageUrl = detailImageUrl,
    sizeInBytes = fileSize,
    description = this.content,
    contentUrl = contentUrl,
    modifiedDate = mdDate,
    createdDate = crDate,
    false
)
