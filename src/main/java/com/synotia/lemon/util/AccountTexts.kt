package com.synotia.lemon.util

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig

/*
 * Texts about the user's account: points, or minutes where the client keeps a time account
 * instead (ClientConfig.hasPointsAccount off).
 */

fun getAccountDialogTitle(context: Context, clientConfig: ClientConfig): String =
    context.getString(if (clientConfig.hasPointsAccount) R.string.account_dialog_title_points else R.string.account_dialog_title_time)

/** [points] were credited for a content; [userPoints] is the balance. */
fun getAccountDialogContent(context: Context, clientConfig: ClientConfig, points: Int, userPoints: Int): String =
    context.getString(if (clientConfig.hasPointsAccount) R.string.account_dialog_content_points else R.string.account_dialog_content_time, points, userPoints)

/** [points] were credited for a passed certification. */
fun getAccountDialogCert(context: Context, clientConfig: ClientConfig, points: Int, userPoints: Int): String =
    context.getString(if (clientConfig.hasPointsAccount) R.string.account_dialog_cert_points else R.string.account_dialog_cert_time, points, userPoints)

/** [points] were credited for a finished course. */
fun Context.getAccountDialogCourse(clientConfig: ClientConfig, points: Int, userPoints: Int): String =
    getString(if (clientConfig.hasPointsAccount) R.string.account_dialog_course_points else R.string.account_dialog_course_time, points, userPoints)

/** The balance as the profile shows it. */
fun getProfileAccountResource(context: Context, clientConfig: ClientConfig, points: Int): String? =
    context.getString(if (clientConfig.hasPointsAccount) R.string.account_balance_points else R.string.account_balance_time, points)

/** What a course is worth, on its points button. */
fun Context.getCourseButtonAccountValueText(clientConfig: ClientConfig, points: Int): String =
    getString(if (clientConfig.hasPointsAccount) R.string.account_course_value_points else R.string.account_course_value_time, points)
