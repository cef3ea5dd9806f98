/*
 * Forwards a WebView download to the bridge as an action_download event carrying the url, mime
 * type and content length. Which plugin handles it, if any, depends on the plugins registered for
 * that action.
 */
package com.velvatra.android.h5container.web;

import android.webkit.DownloadListener;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.core.H5Event;

/** A download the page starts goes to the download plugin as action_download. */
public class YppDownloadListener implements DownloadListener {

    private final H5BridgeContext bridgeContext;

    public YppDownloadListener(H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("mimetype", mimetype);
        params.put("contentLength", contentLength);
        // The user agent and content disposition are not passed on.
        bridgeContext.sendEvent(new H5Event("action_download", params));
    }
}
