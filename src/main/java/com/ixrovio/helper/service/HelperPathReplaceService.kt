package com.ixrovio.helper.service

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.android.arouter.facade.service.PretreatmentService

/**
 * 路由地址替换：把应用 scheme 的页面地址和 http(s) 链接换成本应用的路由路径，参数原样保留
 */
@Route(path = "/helper/pathReplace")
class HelperPathReplaceService : PathReplaceService, PretreatmentService {

    /** A link handed over as a string is mapped as its Uri form, to the path and query that [onPretreatment] parts. */
    override fun forString(path: String): String {
        if (!path.contains("://")) return path
        val uri = forUri(Uri.parse(path))
        return uri.path + (uri.encodedQuery?.let { "?$it" } ?: "")
    }

    /** A path with a query (a string route) goes on as the app's own link would: the path alone, its parameters from the link. */
    override fun onPretreatment(context: Context?, postcard: Postcard): Boolean {
        if (postcard.uri == null && postcard.path.contains('?')) {
            postcard.setUri(Uri.parse("$APP_SCHEME://${postcard.path}"))
            postcard.setPath(postcard.path.substringBefore('?'))
        }
        return true
    }

    override fun forUri(uri: Uri): Uri {
        val scheme = uri.scheme
        if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
            // The page reads everything after "url=" as the address, its own query included.
            return Uri.parse("$APP_SCHEME://$WEB_PAGE_PATH?url=$uri")
        }
        val path = when {
            uri.host == "plugin" && uri.path == "/LivePlugin" -> LIVE_ROOM_PATH
            uri.host == "webpage" && uri.path == "/push" -> WEB_PAGE_PATH
            else -> return uri
        }
        val query = uri.encodedQuery
        return Uri.parse("$scheme://$path" + if (query == null) "" else "?$query")
    }

    override fun init(context: Context?) {
    }

    companion object {
        private const val APP_SCHEME = "xyzlivehelper"
        private const val LIVE_ROOM_PATH = "/live/entry"
        private const val WEB_PAGE_PATH = "/webpage/entry"
    }
}
