/*
 * Fetches a seminar folder by id and binds it to the view on the main thread.
 */
package com.synotia.lemon.seminar

import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeminarFolderFragment.loadFolderSeminars(seminarFolderId: Int, view: View) {

    // If the folder is missing, nothing is bound.
    seminarFolderDao.get(seminarFolderId)?.let {

        withContext(Dispatchers.Main) {

            SeminarFolderViewBinder(this@loadFolderSeminars, view, it).bind()
        }
    }
}
