package com.velvatra.android.h5container.util

import android.net.Uri
import android.os.Bundle

/** Reads the query parameters of a url or scheme into a Bundle (strings). */
object H5CommonUtil {
    @JvmStatic
    fun getUrlParams(url: String?): Bundle {
        val bundle = Bundle()
        if (url.isNullOrEmpty()) return bundle
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return bundle
        if (uri.isOpaque) return bundle
        for (name in uri.queryParameterNames) {
            bundle.putString(name, uri.getQueryParameter(name))
        }
        return bundle
    }
}
