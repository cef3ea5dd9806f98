/*
 * Tracks the loading life of one web page and switches the view page between loading, content and
 * error states. page_init shows loading at once and schedules the error view after 10 seconds.
 * page_start resets the error flag and the progress floor, and progress events only ever move the
 * bar forward. page_error and page_complete cancel the pending runnables and show the error or
 * content view. Start and end times taken across these events give the elapse values reported to
 * the tracker, and all events are dropped while the host activity is missing or finishing.
 */
package com.velvatra.android.h5container.plugin;

import android.view.View;

import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5EventFilter;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.widget.H5WebView;
import com.velvatra.h5container.R;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.tracker.YppTracker;

import java.util.HashMap;
import java.util.Map;

public class PageStatusPlugin extends H5SimplePlugin {

    public static final String ACTION_LOAD_START = "page_start";
    public static final String ACTION_LOAD_ERROR = "page_error";
    public static final String ACTION_LOAD_FINISH = "page_complete";
    public static final String ACTION_JS_BRIDGE_LOAD = "page_bridge_load";
    public static final String ACTION_REFRESH_PAGE = "refresh_page";
    public static final String ACTION_LOAD_NATIVE_FINISH = "native_page_complete";

    private H5WebView webView;
    /**
     * Set on page_init and again on page_start, so each elapse value (end minus start) counts from
     * the later of the two.
     */
    private long start = -1;
    private long end = -1;
    /**
     * Last accepted progress on a 0 to 100 scale; a finish that fills the bar sets it to 100.
     */
    private float loadProgress;

    public PageStatusPlugin(H5WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addEventName("page_init");
        filter.addEventName(ACTION_LOAD_START);
        filter.addEventName(ACTION_LOAD_ERROR);
        filter.addEventName(ACTION_LOAD_FINISH);
        filter.addEventName(ACTION_REFRESH_PAGE);
        filter.addEventName(ACTION_JS_BRIDGE_LOAD);
        filter.addEventName(ACTION_LOAD_NATIVE_FINISH);
        filter.addEventName("page_loadProgress");
        filter.addEventName("update_progress");
    }

    @Override
    public void handleEvent(H5BridgeContext context, final H5Event event) {
        //若Activity正在销毁，则不处理
        if (h5Context.getActivity() == null) {
            return;
        }
        if (h5Context.getActivity().isFinishing()) {
            return;
        }

        if (ACTION_LOAD_START.equals(event.action)) {//开始加载html
            isPageError = false;
            previousProgress = 0;
            start = System.currentTimeMillis();

        } else if (ACTION_LOAD_ERROR.equals(event.action)) {//加载页面发生错误
            h5Context.removeCallbacks(error);//移除加载发生错误的显示，因为上面常注册的有这个
            h5Context.removeCallbacks(loading);//这里不需要一直转
            isPageError = true;
            // Besides switching views, showErrorView sends its own tracker report with errorCode
            // -1 before the report below, which carries the event's code.
            showErrorView();

            end = System.currentTimeMillis();

            Map<String, String> pointMap = new HashMap<>();
            pointMap.put("link", webView.getUrl());
            pointMap.put("elapse", String.valueOf(end - start));
            // Uses fastjson getIntValue, which returns the primitive 0 when the key is absent, so
            // a missing code is reported as "0".
            pointMap.put("errorCode", String.valueOf(event.getParams().getIntValue("errorCode")));//http error Code
            YppTracker.trackEvent("ElementId-92HC9F22", pointMap);

        } else if (ACTION_LOAD_FINISH.equals(event.action)) {
            //这里手动赋值并调用更新进度条
            if (h5Context.getWebView().progressEnabled && h5Context.getViewPage().getProgressWeight() != 1.0f) {
                // When outerProgress is below innerProgress, this finish only resets innerProgress
                // and cancels the error timeout. It returns before the loading runnable is
                // removed, any view is switched or the finish is reported.
                if (outerProgress < innerProgress) {
                    innerProgress = 0.0f;
                    h5Context.removeCallbacks(error);
                    return;
                } else {
                    // Otherwise the bar is filled to 100 before the views change.
                    loadProgress = 100.0f;
                    updateLoadingProgressValue(100.0f);
                }
            }
            h5Context.removeCallbacks(error);//把加载页面发生错误的显示去除
            h5Context.removeCallbacks(loading);

            // A page_error seen earlier in this load (isPageError) makes the finish show the error
            // view instead of the content.
            if (!isPageError) {//没有错误
                showCoreView();
            } else {
                showErrorView();//面板错误，显示错误面板
            }
            //添加关闭下拉刷新动画
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout)h5Context.getRootView().findViewById(R.id.refresh_layout);
            if(refreshLayout != null) {
                refreshLayout.finishRefresh();
            }

            end = System.currentTimeMillis();

            Map<String, String> pointMap = new HashMap<>();
            pointMap.put("link", webView.getUrl());
            pointMap.put("elapse", String.valueOf(end - start));
            YppTracker.trackEvent("ElementId-26626D26", pointMap);
        } else if (ACTION_REFRESH_PAGE.equals(event.action)) {
            webView.reloadPage();
            showCoreView();
        } else if ("page_init".equals(event.action)) {//网页开始初始化

                // Restarts the elapsed-time clock, which page_start sets again when loading
                // begins.
                start = System.currentTimeMillis();
                // The loading runnable runs with no delay; the error runnable fires after 10000 ms
                // unless a page_error, page_complete or native_page_complete removes it first.
                h5Context.postDelayed(loading, 0);
                h5Context.postDelayed(error, 10000);

                Map<String, String> pointMap = new HashMap<>();
                pointMap.put("link", webView.getUrl());
                YppTracker.trackEvent("ElementId-9GA5GDEG", pointMap);
        } else if ("page_loadProgress".equals(event.action)) {//网页加载进度改变
            if(event.params == null) return;
            outerProgress = event.params.getFloat("value");
            // Gives the weight w a fixed share and scales the rest by the browser's progress, e.g.
            // w 0.3 and value 50 give 30 + 0.7 * 50 = 65; a value of 100 always gives 100.
            float progress = h5Context.getViewPage().getProgressWeight() * 100f + (1f - h5Context.getViewPage().getProgressWeight()) * outerProgress;
            //进度不回跳
            if (progress < previousProgress)
                return;
            loadProgress = progress;
            previousProgress = loadProgress;
            updateLoadingProgressValue(progress);
        } else if ("update_progress".equals(event.action)) {//实时加载进度条更新
            if(event.params == null) return;
            innerProgress = event.params.getInteger("progress");
            // Inner progress fills only the weighted share, e.g. w 0.3 and progress 80 give 24;
            // like the outer path, values below previousProgress are dropped.
            float progress = h5Context.getViewPage().getProgressWeight() * innerProgress;
            if (progress < previousProgress)
                return;
            loadProgress = progress;
            previousProgress = loadProgress;
            updateLoadingProgressValue(progress);
        } else if (ACTION_JS_BRIDGE_LOAD.equals(event.action)) {
            jsBridgeLoaded();
        } else if (ACTION_LOAD_NATIVE_FINISH.equals(event.action)) {//本地html加载完成
            h5Context.removeCallbacks(error);
            // A native page finish restarts the 10-second error timeout instead of clearing it.
            h5Context.postDelayed(error, 10000);
        }
    }
    private void showErrorView() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        // shouldLoad decides what is shown. When it is false the web view itself is made visible;
        // otherwise the page's error view replaces the content.
        boolean hybrid = h5ViewPage.shouldLoad();

        if (!hybrid) {
            // 显示web view
            webView.setVisibility(View.VISIBLE);
        } else {
            h5ViewPage.showError();
        }

        h5ViewPage.fadeOutLoading();

        // Also records the end time, so elapse here covers the time from start until the error
        // view appeared.
        end = System.currentTimeMillis();

        Map<String, String> pointMap = new HashMap<>();
        pointMap.put("link", webView.getUrl());
        pointMap.put("elapse", String.valueOf(end - start));
        pointMap.put("errorCode", "-1");
        YppTracker.trackEvent("ElementId-92HC9F22", pointMap);
    }

    private void hideErrorView() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.hideError();
    }

    private void updateLoadingProgressValue(float progress) {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.onProgressChanged(progress);
    }

    private void jsBridgeLoaded() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.onPageFinished();
    }

    private void showCoreView() {
        hideErrorView();
        H5ViewPage h5ViewPage = h5Context.getViewPage();

        h5ViewPage.showContent();
        h5ViewPage.fadeOutLoading();
        h5ViewPage.hideError();
    }

    private void hideCoreView() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.hideContent();
    }

    /**
     * Called by the loading runnable: applies the page state, then hides the error and content
     * views.
     */
    private void showLoading() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.applyPageState();
        h5ViewPage.hideError();
        h5ViewPage.hideContent();
    }

    private void hideLoading() {
        H5ViewPage h5ViewPage = h5Context.getViewPage();
        h5ViewPage.fadeOutLoading();
    }

    /**
     * Set on page_error, cleared on page_start, and read on page_complete.
     */
    private boolean isPageError;
    /**
     * innerProgress comes from update_progress and outerProgress from page_loadProgress;
     * previousProgress is the floor that keeps the bar from moving back, reset to 0 on page_start.
     */
    private float innerProgress = 0;
    private float outerProgress = 0;
    private float previousProgress = 0;

    /**
     * Posted on page_init and removed on error or finish; the error runnable is posted with a
     * 10-second delay on page_init and on native_page_complete.
     */
    private final Runnable loading = new Runnable() {
        @Override
        public void run() {
            showLoading();
        }
    };

    private final Runnable error = new Runnable() {
        @Override
        public void run() {
            showErrorView();
        }
    };
}
