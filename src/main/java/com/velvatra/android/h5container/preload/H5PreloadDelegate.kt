/*
 * Receives preload callbacks for one page, sends progress events through the bridge context and
 * then loads the page url. onProgress scales each progress value by the page's progressWeight.
 * onItemReady gives the preload data to the web client, reports the full weight and loads the
 * page. onComplete only registers the delegate and loads the page. One lazily created event object
 * is reset and reused for every send.
 */
package com.velvatra.android.h5container.preload

import android.webkit.WebView
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.preload.data.OfflineItem
import com.velvatra.android.h5container.preload.data.PreloadData
import com.velvatra.android.h5container.preload.download.H5PreloadConfigManager
import com.velvatra.android.h5container.preload.download.PreloadCallback
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.YppWebViewClient

/**
 *
 *随着preload的进度更新，更新progress
 *
 *如果下载失败或其他原因，就开始加载url（loadUrl）
 */
class H5PreloadDelegate(
    val webView: WebView,
    val yppWebViewClient: YppWebViewClient,
    val context: H5BridgeContext,
    val localload: String,
    val url: String
) : PreloadCallback {

    init {
        AppMethodBeat.i(6893)

        AppMethodBeat.o(6893)
    }

    private val progressEvent by lazy {
        AppMethodBeat.i(6858)
        H5Event().also {
            AppMethodBeat.o(6858)
        }
    }

    /**
     * Resolved once, on first use. If no page is present then, every later progress event carries
     * 0.
     */
    private val _h5ViewPage: H5ViewPage? by lazy {
        AppMethodBeat.i(6851)
        context.getH5Context()?.viewPage.also {
            AppMethodBeat.o(6851)
        }
    }

    override fun onItemReady(config: OfflineItem) {
        AppMethodBeat.i(6878)
        // On both the ready and the complete path, the delegate registers itself under localload
        // before the page loads.
        H5PreloadConfigManager.getInstance().attachCallback(localload, this@H5PreloadDelegate)
        // The preload data is handed over before loadUrl below, so the client already holds it
        // when the load starts.
        yppWebViewClient.setPreloadData(PreloadData(url, config.version ?: "", localload))
        //在预载页面加载完成后，立即将H5直出进度设置为100
        progressEvent.also {
            it.reset()
            it.action = "update_progress"
            // With progressWeight 0.4 this sends 40, the same value onProgress sends for progress
            // 100.
            it.addParam("progress", (_h5ViewPage?.progressWeight ?: 0f) * 100)
        }
        context.sendEvent(progressEvent)

        webView.loadUrl(url)
        AppMethodBeat.o(6878)
    }

    /**
     * 实时更新下载进度
     */
    override fun onProgress(progress: Int, flag: Boolean) {
        AppMethodBeat.i(6881)
        progressEvent.also {
            it.reset()
            it.action = "update_progress"
            // Example: progress 50 with weight 0.4 sends 20. With no page, every value is 0.
            it.addParam("progress", (_h5ViewPage?.progressWeight ?: 0f) * progress)
        }
        context.sendEvent(progressEvent)
        AppMethodBeat.o(6881)
    }

    override fun onComplete() {
        //预下载本身的网络错误或者文件未成功也需要重新load URL
        AppMethodBeat.i(6883)
        H5PreloadConfigManager.getInstance().attachCallback(localload, this@H5PreloadDelegate)
        webView.loadUrl(url)
        AppMethodBeat.o(6883)
    }
}
