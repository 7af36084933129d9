/*
 * Holds one seminar row's display data and the action run when it is tapped.
 */
package com.synotia.lemon.seminar.adapter

class SeminarViewItem(
    val seminarId: Int? = null,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val isMandatory: Boolean,
    val isWebinar: Boolean = false,
    val onClick: () -> Unit
)
