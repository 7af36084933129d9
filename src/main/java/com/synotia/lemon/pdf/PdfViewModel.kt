/*
 * Holds the PDF screen's state in LiveData that the screen observes. loadTitle and loadPdf fill
 * it, onShareClicked then republishes the loaded file for sharing, and onError reports failures.
 */
package com.synotia.lemon.pdf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.config.ClientConfig
import java.io.File

/**
 * State of the PDF screen: toolbar title, the document to show, load errors and sharing.
 */
class PdfViewModel(private val clientConfig: ClientConfig) : ViewModel() {

    private val mmToolbarTitle = MutableLiveData<String>()
    private val mmShareFileEnabled = MutableLiveData<Boolean>()
    private val mmSharedFile = MutableLiveData<File>()
    private val mmPdfFile = MutableLiveData<PdfData>()
    private val mmError = MutableLiveData<Throwable>()

    val toolbarTitle: LiveData<String> = mmToolbarTitle
    val shareFileEnabled: LiveData<Boolean> = mmShareFileEnabled
    val sharedFile: LiveData<File> = mmSharedFile
    val pdfFile: LiveData<PdfData> = mmPdfFile
    val error: LiveData<Throwable> = mmError

    /**
     * The title wins; without one the subtitle is shown.
     */
    fun loadTitle(title: String?, subtitle: String?) {
        // If both are null, the title is an empty string.
        mmToolbarTitle.value = title ?: subtitle ?: ""
    }

    fun loadPdf(data: PdfData) {
        // Sharing follows the client config, which is read again at every load.
        mmShareFileEnabled.value = clientConfig.hasShareContent
        mmPdfFile.value = data
    }

    fun onShareClicked() {
        // Before loadPdf has run, nothing is published.
        mmPdfFile.value?.let { mmSharedFile.value = it.file }
    }

    fun onError(throwable: Throwable) {
        // postValue, unlike the setValue calls above, works off the main thread; LiveData delivers
        // the error later on the main thread.
        mmError.postValue(throwable)
    }
}
