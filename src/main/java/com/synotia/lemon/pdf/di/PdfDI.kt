/*
 * Koin module that gives a new PdfViewModel, with its argument injected, on each request.
 */
package com.synotia.lemon.pdf.di

import com.synotia.lemon.pdf.PdfViewModel
import org.koin.dsl.module.module

internal val pdfDI = module {

    factory {
        PdfViewModel(get())
    }

}
