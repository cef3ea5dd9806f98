/*
 * Opens a route string through ARouter. Strings that start with "http" go through the app's web
 * page route, and any other string is navigated to as an ARouter path or URI.
 */
package com.ixrovio.streaming.util

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat

object RouterUtils {

    /**
     * 跳转路由(内部、外部地址)
     *
     * @param url   路由地址
     */
    fun openRoute(url: String?) {
        AppMethodBeat.i(25094)
        // A null or empty url returns at once, with no navigation.
        if (url == null || url.isEmpty()) {
            AppMethodBeat.o(25094)
            return
        }
        if (url.startsWith("http")) {
            ARouter.getInstance().build("exampleapp://webpage/push?yppHideNavBar=1&url=$url")
                    .navigation()
        } else {
            ARouter.getInstance().build(url)
                    .navigation()
        }
        AppMethodBeat.o(25094)
    }
}
