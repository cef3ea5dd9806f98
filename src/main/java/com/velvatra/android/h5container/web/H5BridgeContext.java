package com.velvatra.android.h5container.web;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5Plugin;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.android.h5container.widget.H5WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two directions of the JS bridge of one page: events from the page (or from native code) go
 * to the plugins registered for their action; results and events go back to the page through the
 * script that BridgeUtil.bridgeScript installs (window._YPP_JS_BRIDGE_).
 */
public class H5BridgeContext {

    private final H5Context h5Context;
    private final H5PluginManager pluginManager;

    public H5BridgeContext(H5Context h5Context, H5PluginManager pluginManager) {
        this.h5Context = h5Context;
        this.pluginManager = pluginManager;
    }

    public H5Context getH5Context() {
        return h5Context;
    }

    public FragmentActivity getActivity() {
        return h5Context == null ? null : h5Context.getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * Hands the event to every plugin registered for its action; returns false when none is.
     */
    public boolean sendEvent(H5Event event) {
        if (event == null || pluginManager == null || TextUtils.isEmpty(event.action)) {
            return false;
        }
        List<H5Plugin> plugins = pluginManager.getEventPlugins(event.action);
        if (plugins == null || plugins.isEmpty()) {
            return false;
        }
        for (H5Plugin plugin : new ArrayList<>(plugins)) {
            plugin.handleEvent(this, event);
        }
        return true;
    }

    /**
     * Answers the page's call: the callback saved under the event's callbackId gets the result.
     * An event that the page sent without a callback gets no answer.
     */
    public void sendBridgeResult(H5Event event, Object result) {
        if (event == null || TextUtils.isEmpty(event.callbackId)) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("callbackId", event.callbackId);
        message.put("responseData", result == null ? ResponseData.EMPTY : result);
        String json = JSON.toJSONString(message, SerializerFeature.WriteMapNullValue);
        evaluate("javascript:window._YPP_JS_BRIDGE_ && window._YPP_JS_BRIDGE_.callbackToWeb("
                + JSON.toJSONString(json) + ");");
    }

    /**
     * Fires the page's listeners of the event type with the data (JSON text or a value).
     */
    public void sendEvent(String type, Object data) {
        String args;
        if (data == null) {
            args = "null";
        } else if (data instanceof String) {
            String text = ((String) data).trim();
            args = text.isEmpty() ? "''" : (looksLikeJson(text) ? text : JSON.toJSONString(text));
        } else {
            args = JSON.toJSONString(data);
        }
        evaluate("javascript:window._YPP_JS_BRIDGE_ && window._YPP_JS_BRIDGE_.onEvent("
                + JSON.toJSONString(type) + ", " + args + ");");
    }

    public void sendToWeb(String type, String data) {
        sendEvent(type, (Object) data);
    }

    private static boolean looksLikeJson(String text) {
        char c = text.charAt(0);
        return c == '{' || c == '[' || c == '"' || text.equals("true") || text.equals("false")
                || text.equals("null") || text.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
    }

    private void evaluate(final String script) {
        if (h5Context == null) {
            return;
        }
        final H5WebView webView = h5Context.getWebView();
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
