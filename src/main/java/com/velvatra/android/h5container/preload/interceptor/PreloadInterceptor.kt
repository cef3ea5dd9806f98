/*
 * Serves one preloaded H5 package from the cache directory rootPath. Any URL that starts with host
 * is mapped to a file under rootPath. The package's own URL maps to index.html. Other files are
 * served only after that entry file has been found. Every path is checked to lie inside rootPath
 * before it is opened.
 */
package com.velvatra.android.h5container.preload.interceptor

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.dianping.logan.Logan
import com.velvatra.android.h5container.preload.data.PreloadData
import com.velvatra.android.h5container.preload.download.H5PreloadFileManager
import com.velvatra.android.h5container.util.MimeTypeMapUtils
import java.io.File
import java.io.IOException

class PreloadInterceptor(val data: PreloadData) :
    Interceptor {
    val entryFile = "index.html"
    val rootPath: String by lazy {
        "${H5PreloadFileManager.preloadRootPath}${data.root}${File.separator}${data.version}"
    }
    val host: String by lazy {
        val uri = Uri.parse(data.url)
        val index = uri.path?.lastIndexOf("/") ?: -1
        var path = uri.path ?: ""
        if (index >= 0) {
            path = path.substring(0, index)
        }
        "${uri.scheme}://${uri.authority}$path"
    }
    private fun matchesUrl(url: String?): Boolean {
        return data.url == url
    }

    /**
     * Canonical paths resolve ".." and links, so "/js/../../x" fails; the trailing separator stops
     * a sibling such as "1.0x" passing for "1.0".
     */
    private fun isInsideRoot(path: String): Boolean {
        return try {
            val base = File(rootPath).canonicalFile
            val target = File(path).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    var preloaded: Boolean = false

    override fun shouldInterceptRequest(request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString()
        return shouldInterceptUrl(url)
    }

    override fun shouldInterceptUrl(url: String?): WebResourceResponse? {
        if (url != null && !url.startsWith(host)) return null
        val filePath =
            if (matchesUrl(url)) "$rootPath${File.separator}$entryFile" else "$rootPath${
                url?.replace(
                    host,
                    ""
                )
            }"
        // Sub-resources are skipped until the entry request has found its file, since preloaded is
        // only set below.
        if (!matchesUrl(url) && !preloaded) {
            return null
        }
        val stream =
            if (isInsideRoot(filePath)) H5PreloadFileManager.instance.openFile(filePath) else null
        if (matchesUrl(url)) {
            // Only the entry URL updates the flag, so a missing index.html turns serving off for
            // later sub-resources.
            preloaded = stream != null
        }
        if (stream != null) {
            val mineType = MimeTypeMapUtils.getMimeTypeFromPath(
                filePath
            )
            return WebResourceResponse(mineType, "", stream)
        } else {
            Logan.w("H5预加载失败:$url  data:$data", 3)
        }
        return null
    }
}
