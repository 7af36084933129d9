/*
 * Maps each destination fragment tag to toolbar and bottom bar visibility and pushes the results
 * into the two managers. Tags are matched as exact strings, so an unknown tag shows the back item,
 * profile, search and bottom bar.
 */
package com.synotia.lemon.navigation

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.util.isTablet

class NavigationInterceptor(
    private val toolbarManager: ToolBarManager,
    private val bottomBarManager: BottomBarManager,
    private val clientConfig: ClientConfig
) : OnDestinationChangedListener {

    override fun onDestinationChanged(newFragmentTag: String) {
        // Profile counts as a root tab only when the client config places it in the bottom
        // navigation; otherwise it gets a back item.
        val isRootTab = (newFragmentTag == "TAG_HOME"
                || newFragmentTag == "TAG_SEMINAR"
                || newFragmentTag == "TAG_NEWS"
                || newFragmentTag == "TAG_CERTIFICATES"
                || newFragmentTag == "TAG_CHAT"
                || newFragmentTag == "TAG_FORUM"
                || (newFragmentTag == "TAG_PROFILE" && clientConfig.hasProfileInBottomNavigation))

        toolbarManager.updateBackItemVisibility(!isRootTab)
        val spexSlideshowView = newFragmentTag == "TAG_PNG_VIEW"
                || newFragmentTag == "TAG_PDF_VIEW"
        toolbarManager.updateProfileItemVisibility(!spexSlideshowView)
        toolbarManager.updateSearchItemVisibility(!spexSlideshowView)

        // Profile hides the bar only when isTablet() is false and profile is not a bottom tab; the
        // three detail screens hide it only when isTablet() is false; the other tags hide it on
        // every device.
        val isBottomBarInvisible = (newFragmentTag == "TAG_PROFILE" && !isTablet() && !clientConfig.hasProfileInBottomNavigation)
                || newFragmentTag == "TAG_CONTENT_DETAIL" && !isTablet()
                || newFragmentTag == "TAG_NEWS_DETAIL" && !isTablet()
                || newFragmentTag == "TAG_SEMINAR_DETAIL" && !isTablet()
                || newFragmentTag == "TAG_CHAT_MESSAGES"
                || newFragmentTag == "TAG_PNG_VIEW"
                || newFragmentTag == "TAG_PDF_VIEW"
                || newFragmentTag == "TAG_LEGAL"
                || newFragmentTag == "TAG_POINTS_OVERVIEW"
                || newFragmentTag == "TAG_SUPPORT"
        bottomBarManager.updateBottomBarVisibility(!isBottomBarInvisible)
    }

}
