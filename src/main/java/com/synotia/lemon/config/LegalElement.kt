package com.synotia.lemon.config

import androidx.annotation.StringRes

/**
 * A legal tab: its title and the name of its HTML file in the assets.
 */
class LegalElement(@StringRes val titleId: Int, val fileName: String)
