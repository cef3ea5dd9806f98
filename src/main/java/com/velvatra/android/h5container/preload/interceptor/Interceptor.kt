/*
 * Two entry points for answering a WebView resource load, by request or by raw URL, each returning
 * a nullable response.
 */
package com.velvatra.android.h5container.preload.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface Interceptor {
    fun shouldInterceptRequest(
        request: WebResourceRequest?
    ): WebResourceResponse?

    fun shouldInterceptUrl(
        url: String?
    ): WebResourceResponse?
}
