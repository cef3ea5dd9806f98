/*
 * Handles the web view's request to load a URL. A URL with either of two listed app schemes is
 * opened as an ACTION_VIEW intent. Any other non-empty URL goes to the intercept module registered
 * with H5Manager, if one exists.
 */
package com.velvatra.android.h5container.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.H5Manager;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.module.H5UrlInterceptModule;
import com.velvatra.android.h5container.web.H5BridgeContext;

public class UrlInterceptPlugin extends H5SimplePlugin {
    public static final String SHOULD_OVERRIDE_URL_LOADING = "shouldOverrideUrlLoading";
    public static final String URL_LINK = "url";

    private String wxUrl;

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(this.SHOULD_OVERRIDE_URL_LOADING);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        String action = event.getAction();
        if (!SHOULD_OVERRIDE_URL_LOADING.equals(action)) {
            return;
        }
        JSONObject params = event.getParams();
        String url = null;
        if (params != null) {
            url = params.getString(URL_LINK);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // URLs with these schemes never reach the intercept module, even when startActivity
            // throws (for example when no installed app handles the intent), because the catch
            // also returns.
            if (url.startsWith("weixin://") ||url.startsWith("alipays://")) {
                Activity target = this.h5Context.getActivity();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                target.startActivity(intent);
                return;
            }

        } catch (Exception e) {
            return;
        }

        H5UrlInterceptModule urlInterceptModule = H5Manager.getUrlInterceptModule();
        if (urlInterceptModule != null) {
            urlInterceptModule.shouldInterceptUrl(h5Context, url);
        }
    }
}
