/*
 * Reports the language code of the JVM default locale, such as "en".
 */
package com.synotia.lemon.util

import java.util.Locale

class LanguageProvider {
    fun getCurrentLanguage(): String =
            Locale.getDefault().language
}
