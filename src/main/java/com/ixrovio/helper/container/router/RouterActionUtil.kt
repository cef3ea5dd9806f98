/*
 * Turns an incoming deep-link Intent into a Uri and dispatches it through ARouter. The launching
 * activity is finished once the link has been routed, or when it cannot be routed.
 * resolveIntentData picks the Uri and hands it to a callback. routeUri chooses between the web
 * page entry and a direct ARouter route. trackAppStartSource reports attribution parameters for
 * xiaoxingqiu: links, and the object holds no state between calls.
 */
package com.ixrovio.helper.container.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.velvatra.android.h5container.util.H5CommonUtil
import com.velvatra.tracker.YppTracker

object RouterActionUtil {

    /**
     * 解析参数
     */
    fun resolveIntentData(activity: Activity, intent: Intent?, callback: (Uri) -> Unit) {
        // The Intent's data takes precedence, and the urlScheme extra is read only when data is
        // absent. A missing extra becomes an empty string, which parses to a Uri with neither path
        // nor host, so routeUri finishes on it.
        var uri: Uri? = intent?.data
        if (uri == null) {
            val urlScheme: String = intent?.getStringExtra("urlScheme") ?: ""
            uri = Uri.parse(urlScheme)
        }
        if (uri == null) {
            activity.finish()
        } else {
            callback(uri)
        }
    }

    /**
     * app start source 上报
     *
     * @param url
     */
    fun trackAppStartSource(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Only this scheme is reported. utm_source falls back to "11" both when the Bundle lacks
        // it and when no Bundle is returned, while an empty utm_medium or utm_name is simply
        // omitted. For example, a Bundle holding only utm_medium=push yields {utm_medium=push,
        // utm_source=11, utm_scheme=url}.
        if (url.startsWith("xiaoxingqiu:")) {
            val bundle = H5CommonUtil.getUrlParams(url)
            val params: MutableMap<String, String> = HashMap()
            if (bundle != null) {
                bundle.getString("utm_medium").let { medium ->
                    if (!TextUtils.isEmpty(medium)) {
                        params["utm_medium"] = medium ?: ""
                    }
                }
                bundle.getString("utm_source").let { source ->
                    if (!TextUtils.isEmpty(source)) {
                        params["utm_source"] = source ?: ""
                    }else{
                        params["utm_source"] = "11"
                    }
                }
                bundle.getString("utm_name").let { name ->
                    if (!TextUtils.isEmpty(name)) {
                        params["utm_name"] = name ?: ""
                    }
                }
            } else {
                params["utm_source"] = "11"
            }
            params["utm_scheme"] = url
            YppTracker.trackEvent("event_clickAppStartSource", params)
        }
    }

    /**
     * 路由
     *
     * @param uri
     */
    fun routeUri(activity: Activity, uri: Uri) {
        var path: String? = uri.path
        val host = uri.host
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(host)) {
            activity.finish()
        } else {
            val scheme = uri.scheme
            if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {

                if (uri.toString().contains("/aliface/certResult")) {
                    val urls = uri.toString().split("url=", limit = 2).toTypedArray()
                    if (urls.size == 2) {
                        if (!TextUtils.isEmpty(urls[1])) {
                            ARouter.getInstance().build("/webpage/entry")
                                .withString("url", uri.toString())
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigation()
                        } else {
                            activity.finish()
                            return
                        }
                    } else {
                        activity.finish()
                        return
                    }
                } else {
                    ARouter.getInstance().build(uri).navigation(activity)
                }
                // Only successful navigations reach this finish; the failure paths above finish
                // and return early, so finish runs once.
                activity.finish()
            } else {
                ARouter.getInstance().build("/webpage/entry").withString("url", uri.toString())
                    .navigation()
                activity.finish()
            }
        }
    }
}
