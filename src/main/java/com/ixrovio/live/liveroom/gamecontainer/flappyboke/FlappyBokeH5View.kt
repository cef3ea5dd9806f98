/*
 * Supplies the web page view for the game fragment. It inflates a layout and takes a WebView from
 * the shared pool when H5Manager enables pooling, or builds a new one. It then places the WebView
 * with a transparent background inside the state frame.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ixrovio.live.R
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.pool.WebViewPool
import com.velvatra.android.h5container.widget.H5WebView

/**
 * H5游戏webView容器
 */
internal class FlappyBokeH5View : H5ViewPage() {

    /**
     * Fills the inherited pageView, stateView, webView and contentView; contentView is the same
     * WebView that was added to stateView.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.live_fragment_flappyboke_h5, viewGroup, false)
        pageView = v
        stateView = pageView.findViewById<View>(R.id.h5_state_view) as FrameLayout
        webView = (if (H5Manager.enableWebViewPool) WebViewPool.getInstance(
                activity!!.application
        ).obtain() else H5WebView(activity!!))
        stateView?.addView(webView)
        if (webView != null) {
            webView!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
        }
        contentView = webView
        return pageView
    }

}
