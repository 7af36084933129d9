/*
 * Keeps an ordered list of X509 trust managers, filled with the platform defaults at construction
 * and extended by addKeystore, and exposes them for TLS setup as one combined trust manager. Its
 * checks walk the list in order and stop at the first manager that accepts the chain, logging each
 * rejection before trying the next. The list is read at check time, so keystores added after
 * getTrustManager is called still take part.
 */
package com.synotia.lemon.security

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import timber.log.Timber

/**
 * Combines the system default trust managers with trust managers built from added keystores.
 * A certificate chain is trusted if any of them trusts it.
 */
class MultiTrustManager {
    private val mmTrustManager: MutableList<X509TrustManager> = mutableListOf()
    private val mmTrustedUrls: MutableList<String> = mutableListOf()

    init {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        tmf.init(null as KeyStore?)

        tmf.trustManagers.forEach { mmTrustManager.add(it as X509TrustManager) }
    }

    fun addKeystore(keystore: KeyStore) {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(keystore)
        // Added managers are checked in the order they were added, after the system defaults.
        mmTrustManager.add(tmf.trustManagers[0] as X509TrustManager)
    }

    fun addTrustedUrl(url: String) {
        mmTrustedUrls.add(url)
    }

    fun getTrustManager(): Array<X509TrustManager> {
        val mtm = object: X509TrustManager {

            override fun checkClientTrusted(chain: Array<out java.security.cert.X509Certificate>, authType: String) {
                mmTrustManager.forEach {
                    try {
                        it.checkClientTrusted(chain, authType)
                        // Because forEach is inline, this return leaves checkClientTrusted itself,
                        // so the first manager that does not throw accepts the chain.
                        return
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }

                // Reached only when every manager in the list threw.
                throw CertificateException("None of the TrustManagers trust this certificate chain")
            }

            override fun checkServerTrusted(chain: Array<out java.security.cert.X509Certificate>, authType: String) {
                mmTrustManager.forEach {
                    try {
                        it.checkServerTrusted(chain, authType)
                        // As in the client check, the first manager that does not throw ends the
                        // whole check with success.
                        return
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }

                throw CertificateException("None of the TrustManagers trust this certificate chain")
            }

            // Issuers from all managers are joined in list order, and any duplicates are kept.
            override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
                val allAcceptedIssuers = ArrayList<X509Certificate>()
                mmTrustManager.forEach {
                    allAcceptedIssuers.addAll(it.acceptedIssuers.toList())
                }

                return allAcceptedIssuers.toTypedArray()
            }
        }

        // The result is an array because SSLContext.init takes its trust managers as an array.
        return arrayOf(mtm)
    }
}
