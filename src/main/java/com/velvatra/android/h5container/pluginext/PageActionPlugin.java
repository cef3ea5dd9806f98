/*
 * Handles the two actions registered in onPrepare. Going back uses the WebView's own history
 * first. When there is no WebView or no history, it falls through to the closeWebview path, which
 * finishes the hosting activity.
 */
package com.velvatra.android.h5container.pluginext;

import androidx.fragment.app.FragmentActivity;

import com.velvatra.android.h5container.common.H5Constant;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.plugin.H5SimplePlugin;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5WebView;

/**
 * The page's own navigation: closeWebview closes the screen, webView_goBack goes back in the page's
 * history, or closes the screen when there is none.
 */
public class PageActionPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName(H5Constant.ACTION_CLOSE_WEBVIEW);
        filter.addEventName(H5Constant.ACTION_WEBVIEW_GO_BACK);
    }

    @Override
    public void handleEvent(H5BridgeContext context, H5Event event) {
        H5Context h5Context = context.getH5Context();
        // Without a page context there is neither a WebView nor an activity to act on, so the
        // event is ignored.
        if (h5Context == null) {
            return;
        }
        if (H5Constant.ACTION_WEBVIEW_GO_BACK.equals(event.action)) {
            H5WebView webView = h5Context.getWebView();
            // The return ends the handling here; without it, going back would also finish the
            // screen.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        FragmentActivity activity = h5Context.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
