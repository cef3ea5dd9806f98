/*
 * Decides which page navigations leave the WebView: a link with an app scheme is routed through
 * ARouter and claimed, while http(s), scheme-less and null urls stay with the WebView.
 */
package com.ixrovio.helper.container.h5.module

import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.module.H5UrlInterceptModule

/**
 * 页面内跳转：应用 scheme 交给路由，http(s) 留给 WebView 加载
 */
class XxqH5UrlInterceptModule : H5UrlInterceptModule {

    override fun shouldInterceptUrl(context: H5Context, url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        val scheme = uri.scheme
        // A relative link such as "page.html" has no scheme and is left to load.
        if (TextUtils.isEmpty(scheme) || TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
            return false
        }
        ARouter.getInstance().build(uri).navigation(context.activity)
        return true
    }
}
