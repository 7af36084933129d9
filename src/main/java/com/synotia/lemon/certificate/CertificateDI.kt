/*
 * Koin module for the certificate classes, in which each get() is resolved by parameter type from
 * the Koin graph when that instance is built.
 */
package com.synotia.lemon.certificate

import org.koin.dsl.module.module

val certificateDI = module {

    single {
        CertificateGenerator(
            get(),
            get(),
            get(),
            get()
        )
    }

    single {
        LemonCertificateManager(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // factory builds a new CertificateOpener for each injection, while the two single entries
    // share one instance each.
    factory {
        CertificateOpener(
            get(),
            get()
        )
    }
}
