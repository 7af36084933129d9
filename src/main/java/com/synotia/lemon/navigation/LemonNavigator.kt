package com.synotia.lemon.navigation

/**
 * Request code for test content results, so it must not collide with other request codes handled
 * by the same receiver.
 */
const val REQUEST_CODE_CONTENT_TYPE_TEST = 9753

/**
 * Fragment tags whose values equal their names, so keep each distinct so that a lookup by tag
 * finds only its own screen.
 */
const val TAG_HOME              = "TAG_HOME"
const val TAG_SEMINAR           = "TAG_SEMINAR"
const val TAG_SEMINAR_DETAIL    = "TAG_SEMINAR_DETAIL"
const val TAG_NEWS              = "TAG_NEWS"
const val TAG_NEWS_DETAIL       = "TAG_NEWS_DETAIL"
const val TAG_CERTIFICATES      = "TAG_CERTIFICATES"
const val TAG_CONTENT_DETAIL    = "TAG_CONTENT_DETAIL"
const val TAG_MANAGE_CONTENT    = "TAG_MANAGE_CONTENT"
const val TAG_CATEGORY          = "TAG_CATEGORY"
const val TAG_PROFILE           = "TAG_PROFILE"
const val TAG_SUPPORT           = "TAG_SUPPORT"
const val TAG_FORUM             = "TAG_FORUM"
const val TAG_CHAT              = "TAG_CHAT"
const val TAG_CHAT_MESSAGES     = "TAG_CHAT_MESSAGES"
const val TAG_COURSE            = "TAG_COURSE"
const val TAG_LEGAL             = "TAG_LEGAL"
const val TAG_WEB_FRAGMENT      = "TAG_WEB_FRAGMENT"
const val TAG_SEMINAR_FOLDER    = "TAG_SEMINAR_FOLDER"
const val TAG_PDF_VIEW          = "TAG_PDF_VIEW"
const val TAG_PNG_VIEW          = "TAG_PNG_VIEW"
const val TAG_POINTS_OVERVIEW   = "TAG_POINTS_OVERVIEW"
