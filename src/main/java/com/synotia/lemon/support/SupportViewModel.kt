package com.synotia.lemon.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by SupportFragment and its form pages (SupportDetailFragment): the pages report each
 * edit and the sending of a form, and SupportFragment collects and sends them.
 */
class SupportViewModel : ViewModel() {

    /**
     * The latest edit: the field id and its text. Null after a form was sent.
     */
    val textChanged = MutableLiveData<Pair<Int, String>?>()

    /**
     * The type (1, 2 or 3) of the form whose send button was pressed with all mandatory fields
     * filled. Null once it is handled.
     */
    val submitted = MutableLiveData<Int?>()
}
