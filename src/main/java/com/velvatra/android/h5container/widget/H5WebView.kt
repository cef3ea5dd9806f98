package com.velvatra.android.h5container.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.module.H5ShareModule
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * The container's WebView: scripts and DOM storage on, the page flags the container reads, and the
 * share module of the page once a bridge context is set.
 */
open class H5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** Told when the page is created and destroyed. */
    interface PageListener {
        fun onPageCreate()
        fun onPageDestroy()
    }

    @JvmField
    var pageListener: PageListener? = null
    @JvmField
    var scaleSupported = false
    @JvmField
    var pageCompleteSupported = false
    @JvmField
    var showLoading = true
    @JvmField
    var progressEnabled = true
    @JvmField
    var shareModule: H5ShareModule? = null

    var h5BridgeContext: H5BridgeContext? = null
        private set

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }

    fun setH5BridgeContext(bridgeContext: H5BridgeContext?) {
        h5BridgeContext = bridgeContext
        settings.setSupportZoom(scaleSupported)
        settings.builtInZoomControls = scaleSupported
        if (shareModule == null) {
            shareModule = H5Manager.getShareModuleClass()?.let { runCatching { it.newInstance() }.getOrNull() }
        }
    }

    /** Makes a pooled view ready for the next page: nothing of the last page's bridge, listener or share module stays. */
    fun clear() {
        stopLoading()
        clearHistory()
        pageListener = null
        h5BridgeContext = null
        shareModule = null
    }

    fun reloadPage() {
        reload()
    }
}
