package com.synotia.lemon.search

/* Flat object that can be rendered */
data class SuggestionItem(
        val contentId: Int,
        val title: String?,
        val subHeader: String?,
        val thumbUrl: String?,
        val isCourse: Boolean,
        val isLocked: Boolean
)
