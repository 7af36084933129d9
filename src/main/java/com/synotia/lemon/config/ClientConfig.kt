/*
 * Turns app resources into feature flags and navigation settings, read once when the object is
 * built. Most flags come from boolean resources through getBool, which treats a missing resource
 * as false. Navigation and legal entries are rebuilt from typed resource arrays on each call.
 * Known ids map to element objects and unknown ones are skipped. Several flags and the position
 * lookups reuse that navigation list. Password rules are picked by priority among three private
 * flags.
 */
package com.synotia.lemon.config

import android.content.Context
import android.content.res.Resources

import com.synotia.lemon.R
import com.synotia.lemon.util.isTablet

class ClientConfig(val context: Context) {

    val hasCourseMarkerBar = getBool(R.bool.featureCourseMarkerBarEnabled)

    // feature flags
    val hasCourseShowProgress = getBool(R.bool.featureCourseProgressEnabled)
    val hasCategoryFavorites = getBool(R.bool.featureCategoryFavoritesEnabled)
    val hasCategoryInProgress = getBool(R.bool.featureCategoryInProgressEnabled)
    val hasContentNext = getBool(R.bool.featureContentNextEnabled)
    val hasPointsAccount = getBool(R.bool.featurePointsAccountEnabled)
    private val hasTimeAccount = getBool(R.bool.featureTimeAccountEnabled)
    /**
     * Property initializers run in declaration order, so both account flags must be declared above
     * this line; it is true if either account type is on.
     */
    val hasAccountBalance = hasPointsAccount || hasTimeAccount
    val hasAssetShowNewIcon = getBool(R.bool.featureAssetShowNewIcon)
    val hasDefaultLogin = getBool(R.bool.featureDefaultLoginEnabled)
    val hasUserDeleteAccount = getBool(R.bool.featureUserDeleteAccount)

    /**
     * These flags come from whether the navigation array contains the matching tab, not from a
     * boolean resource.
     */
    val hasChat = hasChatElement()

    val hasCertificates = hasCertificatesElement()

    val hasNews = hasNewsElement()

    val hasNoTrainButtonOnNoQuestions = getBool(R.bool.featureHideTrainingButtonOnNoQuestions)
    val hasNoCertifyButtonOnNoQuestions = getBool(R.bool.featureHideCertifyButtonOnNoQuestions)


    val registerUrl = context.resources.getString(R.string.registerUrl)
    /**
     * A whitespace-only URL still counts as non-empty here and would show the button.
     */
    val hasRegisterButtonOnLogin = registerUrl.isNotEmpty()
    val redeemUrl = context.resources.getString(R.string.redeemUrl)
    val hasPasswordForgottenOnLogin = getBool(R.bool.featurePasswordForgottenButtonOnLoginEnabled)
    val hasShowLemonCopyrightInProfile = getBool(R.bool.featureShowLemonCopyrightInProfile)
    val hasLegalButtonOnLogin = getBool(R.bool.featureLegalButtonOnLoginEnabled)
    val hasLegalButtonInProfile = getBool(R.bool.featureLegalButtonOnProfileEnabled)
    /**
     * The profile goes in the top bar only when the navigation array has no profile element.
     */
    val hasProfileInTopbar = !hasProfileElement()
    val hasShareContent = getBool(R.bool.featureShareContentEnabled)
    val hasShareCertificates = getBool(R.bool.featureShareCertificatesEnabled)
    val hasSkipContentDetailPage = getBool(R.bool.featureSkipDetailsPageEnabled)
    val hasProfilePicture = getBool(R.bool.featureProfilePictureEnabled)
    val hasCertificateNoInfoOnCancel = getBool(R.bool.featureCertificatesNoInfoOnCancelEnabled)
    val hasCreditStatusEnabled = getBool(R.bool.featureCreditStatusEnabled)
    val hasHeaderAllCaps = getBool(R.bool.headersAllCaps)
    val hasCertificateFromServer = getBool(R.bool.featureCertificateFromServer)
    val hasNoCertificateValidTime = getBool(R.bool.featureNoCertificateValidTime)
    val hasVideoSplashScreen = getBool(R.bool.featureVideoSplashScreen)
    val hasChatDummy = getBool(R.bool.featureHasChatDummy)
    val hasForumDummy = getBool(R.bool.featureHasForumDummy)
    val hasLeaveACommentButton = getBool(R.bool.featureLeaveAComment)
    val hasEncryptedPdf = getBool(R.bool.featureEncryptedPdf)
    private val hasPasswordRulesDatev = getBool(R.bool.featureUsePasswordRulesDatev)
    private val hasPasswordRulesKevb = getBool(R.bool.featureUsePasswordRulesKEVB)
    private val hasComplexPasswordRules = getBool(R.bool.featureComplexPasswordRules)
    /**
     * Matches by element id rather than by type, unlike hasProfileElement.
     */
    val hasProfileInBottomNavigation = getNavBarElements().any { it.id == R.id.profile }
    val hasCheckWifiBeforeDownload = getBool(R.bool.featureCheckWifiBeforeDownload)
    val hasHideContentTypeIcon = getBool(R.bool.featureHideContentTypeIcon)
    val hasAnimatedTopSlider = getBool(R.bool.featureAnimatedTopSlider)

    /**
     * Only NotFoundException is caught, so an absent resource reads as false while any other error
     * propagates.
     */
    private fun getBool(id: Int): Boolean {
        return try {
            context.resources.getBoolean(id)
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    /**
     * The list keeps array order. Ids with no branch, including the 0 that getResourceId returns
     * for a non-resource entry, are dropped. A new list is built on every call.
     */
    fun getNavBarElements(): List<NavigationElement> {
        val array = context.resources.obtainTypedArray(R.array.navigationElements)
        val result = ArrayList<NavigationElement>()
        val count = array.length()
        for (i in 0 until count) {
            when (array.getResourceId(i, 0)) {
                R.id.certificates -> result.add(CertificatesNavigationElement())
                R.id.chat -> result.add(ChatNavigationElement())
                R.id.forum -> result.add(ForumNavigationElement())
                R.id.news -> result.add(NewsNavigationElement())
                R.id.overview -> result.add(OverviewNavigationElement())
                R.id.profile -> result.add(ProfileNavigationElement())
                R.id.resi -> result.add(ResiNavigationElement())
                R.id.seminar -> result.add(SeminarNavigationElement())
            }
        }
        // Must follow the last read from the array.
        array.recycle()
        return result
    }

    /**
     * Uses the same mapping pattern as the navigation bar. For example, an array of legalPrivacy
     * then legalTaC yields two elements keyed "privacy" and "tac", in that order.
     */
    fun getLegalElements(): List<LegalElement> {
        val array = context.resources.obtainTypedArray(R.array.legalElements)
        val result = ArrayList<LegalElement>()
        val count = array.length()
        for (i in 0 until count) {
            when (array.getResourceId(i, 0)) {
                R.id.legalCopyright -> result.add(LegalElement(R.string.legal_tab_copyright, "copyright"))
                R.id.legalPrivacy ->   result.add(LegalElement(R.string.legal_tab_privacy, "privacy"))
                R.id.legalTaC ->       result.add(LegalElement(R.string.legal_tab_ts_and_cs, "tac"))
            }
        }
        array.recycle()
        return result
    }

    /**
     * Returns the zero-based index of the first chat element. For example, for overview, chat,
     * profile it returns 1. It throws when chat is absent, so check hasChat first.
     */
    fun getChatItemPositionInNavBar(): Int {
        for ((counter, element) in getNavBarElements().withIndex())
            if (element is ChatNavigationElement)
                return counter

        throw IllegalStateException("Chat fragment not in List!")
    }

    /**
     * Same lookup for the certificates tab; check hasCertificates first.
     */
    fun getCertificateItemPositionInNavBar(): Int {
        for ((counter, element) in getNavBarElements().withIndex())
            if (element is CertificatesNavigationElement)
                return counter

        throw IllegalStateException("Certificates fragment not in List!")
    }

    /**
     * Same lookup for the news tab; check hasNews first.
     */
    fun getNewsItemPositionInNavBar(): Int {
        for ((counter, element) in getNavBarElements().withIndex())
            if (element is NewsNavigationElement)
                return counter

        throw IllegalStateException("News fragment not in List!")
    }

    /**
     * The first enabled rule set wins, with Datev before KEVB before complex. With KEVB and
     * complex both true, it returns KEVBPasswordRegex. With none set, it returns the default.
     */
    fun passwordRegex(): PasswordRegex {
        return when {
            hasPasswordRulesDatev -> DatevPasswordRegex()
            hasPasswordRulesKevb -> KEVBPasswordRegex()
            hasComplexPasswordRules -> ComplexPasswordRegex()
            else -> DefaultPasswordRegex()
        }
    }

    /**
     * Each helper re-reads the navigation array and is used only while the properties are
     * initialised.
     */
    private fun hasChatElement(): Boolean {
        for (element in getNavBarElements())
            if (element is ChatNavigationElement)
                return true
        return false
    }

    private fun hasCertificatesElement(): Boolean {
        for (element in getNavBarElements())
            if (element is CertificatesNavigationElement)
                return true
        return false
    }

    private fun hasNewsElement(): Boolean {
        for (element in getNavBarElements())
            if (element is NewsNavigationElement)
                return true
        return false
    }

    private fun hasProfileElement(): Boolean {
        for (element in getNavBarElements())
            if (element is ProfileNavigationElement)
                return true
        return false
    }

    /**
     * isTablet() chooses between the tablet and phone resource. Unlike getBool, a missing resource
     * is not caught here.
     */
    fun getCategoryItems(): Int {
        return context.resources.getInteger(if (isTablet()) R.integer.categoryItemsTablet else R.integer.categoryItemsPhone)
    }
}
