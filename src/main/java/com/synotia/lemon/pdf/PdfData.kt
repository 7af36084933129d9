/*
 * Holds what the viewer needs to open one PDF.
 */
package com.synotia.lemon.pdf

import java.io.File

data class PdfData(
        val file: File,
        val startPage: Int,
        val password: String?
)
