/*
 * Bridges a pull-to-refresh layout to the web page. The first handled event looks up the refresh
 * layout in the root view and installs a listener that tells the page to refresh. After that,
 * enablePullToRefresh turns pulling on or off, and closeLoading ends the refresh animation.
 */
package com.velvatra.android.h5container.extension.refresh;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.extension.R;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新的Plugin
 */
public class PullToRefreshPlugin extends H5SimplePlugin {
    private static final String PULL_TO_REFRESH = "enablePullToRefresh";
    /**
     * Found lazily on the first event; while the root view has no refresh_layout it stays null and
     * every event returns early, retrying the lookup next time.
     */
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(PULL_TO_REFRESH);
        filter.addEventName("closeLoading");
    }

    @Override
    public void handleEvent(final H5BridgeContext context, H5Event event) {
        String action = event.getAction();

        if(refreshLayout == null) {
            refreshLayout = (SmartRefreshLayout)h5Context.getRootView().findViewById(R.id.refresh_layout);
            if(refreshLayout == null) {
                return;
            }
            // 正常刷新
            refreshLayout.setOnRefreshListener((OnRefreshListener) (RefreshLayout layout) -> {
                context.sendToWeb("onRefresh", null);
                layout.finishRefresh(15000);
            });
        }

        // 是否允许用户下拉刷新
        if(TextUtils.equals(action, PULL_TO_REFRESH)){
            JSONObject params = event.getParams();
            if(params != null) {
                // A missing "enable" key yields null and leaves the current setting unchanged.
                Boolean enable = params.getBoolean("enable");
                if (enable != null) {
                    refreshLayout.setEnableRefresh(enable);
                }
            }
        } else if(TextUtils.equals(action, "closeLoading")) {
            refreshLayout.finishRefresh();
        }
    }
}
