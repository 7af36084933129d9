/*
 * Shows a bundled HTML asset in a WebView, choosing the most specific localized variant of a base
 * file name. create stores the base name and an optional country code as arguments. onViewCreated
 * reads them, falls back to the default locale's country, upper-cases it, and loads the asset
 * whose name getLocalizedFileWithCountryCode picks.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment

import com.synotia.lemon.R

import java.util.Locale

class StaticHtmlFragment : Fragment() {

    companion object {
        /**
         * countryCode may be null, in which case the country of the default locale is used.
         */
        fun create(assetFileName: String, countryCode: String?): StaticHtmlFragment {
            val fragment = StaticHtmlFragment()
            val args = Bundle()
            args.putString("ARG_FILE_NAME", assetFileName)
            args.putString("ARG_COUNTRY_CODE", countryCode)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_static_html, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fileName = arguments?.getString("ARG_FILE_NAME")
        // Without a file name, the WebView is left empty.
        fileName?.let {
            val country = arguments?.getString("ARG_COUNTRY_CODE") ?: Locale.getDefault().country
            val assetFileName = getLocalizedFileWithCountryCode(fileName, country.toUpperCase(Locale.ROOT))

            view.findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/$assetFileName")
        }
    }

    private fun getLocalizedFileWithCountryCode(filename: String, countryCode: String): String {
        val localeListCompat = LocaleListCompat.getDefault()
        val assets = resources.assets

        // Tries variants in order, following the user's locale preference list. For example, base
        // "terms" with country AT and languages de, en tries terms-AT-de.html, terms-AT-en.html,
        // terms-AT.html, terms-de.html, terms-en.html, and finally returns terms-de.html.
        for (i in 0 until localeListCompat.size()) {
            try {
                val fileWithLanguage = filename + "-" + countryCode + "-" + localeListCompat.get(i).language + ".html"
                // Opening and immediately closing the asset works as an existence check. Any
                // exception counts as the file being absent.
                assets.open(fileWithLanguage).close()
                return fileWithLanguage
            } catch (e: Exception) {
                // keep searching
            }
        }

        // no localized file with language, try it with only country code
        try {
            val fileWithCountryCode = filename + "-" + countryCode + ".html"
            assets.open(fileWithCountryCode).close()
            return fileWithCountryCode
        } catch (e: Exception) {
            // keep searching
        }

        for (i in 0 until localeListCompat.size()) {
            try {
                val fileWithLanguage = filename + "-" + localeListCompat.get(i).language + ".html"
                assets.open(fileWithLanguage).close()
                return fileWithLanguage
            } catch (e: Exception) {
                // keep searching
            }
        }

        // if there is nothing fall back to the German default
        return filename + "-de.html"
    }
}
