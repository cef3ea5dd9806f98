/*
 * Turns WebView loading callbacks into bridge events. When a page finishes, the bridge script is
 * injected before page_bridge_load and page_complete are sent, so plugins answering them can reach
 * window._YPP_JS_BRIDGE_. Non-http navigation goes to plugins instead of loading. When preload
 * data is set, each request first goes to a PreloadInterceptor.
 */
package com.velvatra.android.h5container.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.common.BridgeUtil;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.preload.data.PreloadData;
import com.velvatra.android.h5container.preload.interceptor.PreloadInterceptor;

/**
 * Turns the page's loading into bridge events (page_start, page_error, page_bridge_load,
 * page_complete, shouldOverrideUrlLoading) and installs the bridge script when a page finishes.
 * With preload data, requests under its url are answered from the downloaded offline files.
 */
public class YppWebViewClient extends WebViewClient {

    private final H5BridgeContext bridgeContext;
    private PreloadInterceptor interceptor;

    public YppWebViewClient(H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public void setPreloadData(PreloadData data) {
        // Passing null drops the interceptor, so later requests load from the network again.
        interceptor = data == null ? null : new PreloadInterceptor(data);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        bridgeContext.sendEvent(new H5Event("page_start"));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected on every finished load, since each new page starts without it.
        view.evaluateJavascript("javascript:" + BridgeUtil.bridgeScript, null);
        bridgeContext.sendEvent(new H5Event("page_bridge_load"));
        bridgeContext.sendEvent(new H5Event("page_complete"));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Sub-resource errors are ignored, and a null request is treated as the main frame. A
        // missing error is sent as code -1.
        if (request == null || request.isForMainFrame()) {
            JSONObject params = new JSONObject();
            params.put("errorCode", error == null ? -1 : error.getErrorCode());
            bridgeContext.sendEvent(new H5Event("page_error", params));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share one rule, so old and new API levels behave alike.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** http(s) pages load in the WebView; other schemes go to the url-intercept plugins. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http(s) itself; a null url is also left to it.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        JSONObject params = new JSONObject();
        params.put("url", url);
        bridgeContext.sendEvent(new H5Event("shouldOverrideUrlLoading", params));
        // Returning true stops the WebView from loading the scheme whether or not a plugin handled
        // it, so a "tel:" link only reaches plugins.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (interceptor != null) {
            WebResourceResponse response = interceptor.shouldInterceptRequest(request);
            // A null answer means the interceptor has no offline file for this request, so the
            // normal load goes on.
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
