package com.ixrovio.anchorcenter.utils

import com.ixrovio.network.ApiConfig

/**
 * Builds the address of the blacklist web page on the current H5 host; each flag goes in the
 * query as 1 or 0.
 */
object UrlChangeUtils {

    private const val BLACKLIST_PATH = "/blacklist/index.html"

    /** isAnchor: the list of the anchor's own room; isHalf: shown in a half-screen web page. */
    @JvmStatic
    fun buildBlacklistUrl(isAnchor: Boolean, isHalf: Boolean): String {
        return "${ApiConfig.getH5BaseUrl()}${ApiConfig.WEB_PATH}$BLACKLIST_PATH" +
            "?isAnchor=${flag(isAnchor)}&isHalf=${flag(isHalf)}"
    }

    /** As [buildBlacklistUrl]; hideNavBar asks the web container to hide its title bar. */
    @JvmStatic
    fun getBlacklistUrl(isAnchor: Boolean, isHalf: Boolean, hideNavBar: Boolean): String {
        return buildBlacklistUrl(isAnchor, isHalf) + "&yppHideNavBar=${flag(hideNavBar)}"
    }

    private fun flag(value: Boolean) = if (value) 1 else 0
}
