/*
 * Routes a path through ARouter, wrapping web addresses in the web-page route with the navigation
 * bar hidden.
 */
package com.ixrovio.streaming.screen.util

import com.alibaba.android.arouter.launcher.ARouter

object RouterUtils {

    fun navigate(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }

        // Any prefix "http", including https, is inserted into the url query unencoded.
        if (path.startsWith("http")) {
            ARouter.getInstance().build("xiaoxingqiu://webpage/push?yppHideNavBar=1&url=$path").navigation()
        } else {
            ARouter.getInstance().build(path).navigation()
        }
    }
}
