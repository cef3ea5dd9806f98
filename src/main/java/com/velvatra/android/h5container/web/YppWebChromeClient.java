/*
 * Receives the page's bridge messages and browser callbacks. Each one becomes an H5Event, which
 * H5BridgeContext.sendEvent hands to the plugins registered for its action. Only prompts starting
 * with the bridge prefix are taken over; other prompts keep the default behaviour.
 */
package com.velvatra.android.h5container.web;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.common.H5Constant;
import com.velvatra.android.h5container.core.H5Event;

import java.net.URLDecoder;

/**
 * The page's half of the bridge calls prompt() with BRIDGE_URL_PREFIX and the encoded message:
 * those prompts become H5Events for the plugins. Titles, progress and file choosers become events
 * too.
 */
public class YppWebChromeClient extends WebChromeClient {

    private final H5BridgeContext bridgeContext;

    public YppWebChromeClient(H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message == null || !message.startsWith(H5Constant.BRIDGE_URL_PREFIX)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Confirming at once closes the prompt with an empty answer. Results reach the page later
        // through the bridge callback.
        result.confirm("");
        try {
            // The text after the prefix is URL-encoded JSON. A decoding or parsing error is only
            // logged, and the prompt still counts as handled.
            String json = URLDecoder.decode(message.substring(H5Constant.BRIDGE_URL_PREFIX.length()), "UTF-8");
            H5Event event = H5Event.toH5Event(json);
            if (event != null) {
                bridgeContext.sendEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        JSONObject params = new JSONObject();
        params.put("title", title);
        bridgeContext.sendEvent(new H5Event("update_title", params));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        JSONObject params = new JSONObject();
        params.put("progress", newProgress);
        bridgeContext.sendEvent(new H5Event("update_progress", params));
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        JSONObject params = new JSONObject();
        params.put("choose_file", filePathCallback);
        // Returns false when no plugin is registered for the action, which leaves the chooser to
        // the WebView's default handling.
        return bridgeContext.sendEvent(new H5Event("file_choose_MORE", params));
    }
}
