/*
 * Clears the database and deletes all certificates, each in its own coroutine on the IO
 * dispatcher.
 */
package com.synotia.lemon.profile

import com.synotia.lemon.certificate.CertificateOpener
import com.synotia.lemon.persistence.DbCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserDataCleaner(
    private val dbCleaner: DbCleaner,
    private val certificateOpener: CertificateOpener
) {

    suspend fun cleanAll() {
        // Both cleanups run in parallel; wait for both to finish
        val dbClean = GlobalScope.launch(Dispatchers.IO) { dbCleaner.clearAll() }
        val certClean = GlobalScope.launch(Dispatchers.IO) { certificateOpener.deleteAllCertificates() }
        // The two jobs have no common parent, so one failing does not cancel the other, and join
        // does not rethrow that failure here.
        dbClean.join()
        certClean.join()
    }
}
