/*
 * Rewrites a failing H5 page URL so it points at another line's domain, rotating through a pool of
 * parent-domain suffixes. Only URLs whose host is in the h5 or activity lists and whose suffix is
 * in the pool are rewritten; anything else comes back unchanged. The pool order and failCount
 * persist across calls on the same instance. After pool size plus one counted failures, the
 * counter resets, a background task logs the URL with a DNS lookup, and the original URL is
 * returned.
 */
package com.velvatra.android.h5container.util

import android.net.Uri
import android.text.TextUtils
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.widget.TaskUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.base.NetworkUtils
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import java.util.LinkedList

/**
 * 当前域名无法访问时，自动切换到其他可用线路的域名
 */
class H5DnsResolver {
    /**
     * Counts rewrite attempts since the last report. It is reset only when it reaches
     * linePool.size + 1, which is 3 with two lines.
     */
    private var failCount = 0
    /**
     * Leading-dot suffixes in the form getParentDomain returns. The head is the line in use, and
     * rotation moves it to the tail.
     */
    private val linePool: LinkedList<String> = LinkedList(listOf(".site-a.example", ".site-b.example"))
    private val h5Hosts: LinkedList<String> = LinkedList(listOf("h5.site-a.example", "h5.site-b.example"))
    private val activityHosts: LinkedList<String> = LinkedList(listOf("activity.site-a.example", "activity.site-b.example"))

    private fun getCurrentIp(): String? {
        AppMethodBeat.i(7953)
        val currentIp = NetworkUtils.getIpAddress(EnvironmentService.getInstance().context)
        AppMethodBeat.o(7953)
        return currentIp
    }

    fun rewriteUrlWithBackupLine(failUrl: String): String {
        AppMethodBeat.i(7956)
        val host = getParentDomain(failUrl)

        if (linePool.contains(host) && (h5Hosts.contains(extractHost(failUrl)) || activityHosts.contains(extractHost(failUrl)))) {

            val ip = getCurrentIp()
            // Without a local IP, the URL is returned before failCount is incremented, so the
            // attempt is not counted.
            if (ip.isNullOrEmpty()) {
                AppMethodBeat.o(7956)
                return failUrl
            }

            // 所有线路都尝试过后上报失败，并返回原地址
            if (++failCount == linePool.size * 1 + 1) {
                failCount = 0

                TaskUtil.runInBackground(Runnable {
                    AppMethodBeat.i(7947)
                    val ipInfo = lookupHostAddress(extractHost(failUrl))
                    Soraka.logError("WEB_CONTAINER", "WEBVIEW_LOAD_FAILURE", "webview加载失败", "failingUrl: $failUrl , ip: $ipInfo")
                    AppMethodBeat.o(7947)
                })

                AppMethodBeat.o(7956)
                return failUrl
            }

            // A failing suffix that is not the head leaves the pool as it is, and the URL simply
            // moves to the current head.
            if (host == linePool.peekFirst()) {
                linePool.offer(linePool.poll())
            }

            val next = linePool.peekFirst()
            // String.replace substitutes every occurrence of the suffix, including any in the path
            // or query.
            val result = failUrl.replace(host, next)

            AppMethodBeat.o(7956)
            return result
        }

        AppMethodBeat.o(7956)
        return failUrl
    }

    /**
     * Blocking DNS lookup, called only from the background task. Returns the resolved address
     * text, or a message when the name is blank or the lookup throws.
     */
    private fun lookupHostAddress(hostName: String?): String? {
        AppMethodBeat.i(7958)
        if (hostName == null || hostName.isEmpty() || hostName.isBlank()) {
            AppMethodBeat.o(7958)
            return "hostname invalid"
        }

        val address: InetAddress? = try {
            InetAddress.getByName(hostName)
        } catch (e: Exception) {
            UnknownHostException("Broken system behaviour for dns lookup of $hostName").initCause(e)
            AppMethodBeat.o(7958)
            return "dns lookup fail for hostname: $hostName"
        }

        val result = address?.hostAddress
        AppMethodBeat.o(7958)
        return result
    }

    /**
     * Returns an empty string for a malformed URL, which matches neither host list.
     */
    private fun extractHost(urlString: String): String {
        AppMethodBeat.i(7960)
        var host = ""
        try {
            val url = URL(urlString)
            host = url.host
        } catch (ignore: MalformedURLException) {
        }

        AppMethodBeat.o(7960)
        return host
    }

    /**
     * Returns the host from its first dot onward, for example h5.site-a.example becomes
     * .site-a.example. Returns an empty string for non-http URLs, hosts without a dot, or parse
     * errors.
     */
    private fun getParentDomain(linkUrl: String?): String {
        AppMethodBeat.i(7963)
        var pDomain = ""
        if (TextUtils.isEmpty(linkUrl) || (!linkUrl!!.startsWith("https") && !linkUrl.startsWith("http"))) {
            AppMethodBeat.o(7963)
            return pDomain
        }
        try {
            val uri = Uri.parse(linkUrl)
            val domain = uri.host ?: ""
            if (TextUtils.isEmpty(domain) || !domain.contains(".")) {
                AppMethodBeat.o(7963)
                return pDomain
            }
            val pIndex = domain.indexOf(".")
            pDomain = domain.substring(pIndex, domain.length)
        } catch (ignore: Exception) {
        }

        AppMethodBeat.o(7963)
        return pDomain
    }
}
