/*
 * Per-page context passed to plugins in onInitialize. It keeps the hosting activity, the view page
 * and its web view, a fresh GlobalData, a Handler for posted work, and a lazily created list of
 * result listeners. UI lookups such as getTitleBar, getWebView and getRootView go through the view
 * page on every call, while evaluateJs uses the web view captured in the constructor.
 */
package com.velvatra.android.h5container.core;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.common.GlobalData;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.widget.H5TitleBar;
import com.velvatra.android.h5container.widget.H5WebView;

import java.util.ArrayList;
import java.util.List;

public class H5Context {
    private FragmentActivity activity;
    private H5ViewPage viewPage;
    private H5WebView webView;
    private GlobalData globalData;
    private Handler handler;
    private List<H5ResultListener> resultListeners;

    public H5Context(FragmentActivity activity, H5ViewPage viewPage) {
        AppMethodBeat.i(352);
        this.activity = activity;
        this.viewPage = viewPage;
        this.webView = viewPage.getWebView();
        this.globalData = new GlobalData();
        // new Handler() binds to the looper of the constructing thread, so post and postDelayed
        // run there; constructing on a thread without a looper throws.
        this.handler = new Handler();
        AppMethodBeat.o(352);
    }

    public GlobalData getGlobalData() {
        return globalData;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Replaces only the activity; the view page, cached web view and handler stay as they were.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public Resources getResources() {
        AppMethodBeat.i(355);
        Resources resources = activity.getResources();
        AppMethodBeat.o(355);
        return resources;
    }

    public void post(Runnable action){
        AppMethodBeat.i(356);
        handler.post(action);
        AppMethodBeat.o(356);
    }

    public void postDelayed(Runnable action, long delay){
        AppMethodBeat.i(358);
        handler.postDelayed(action, delay);
        AppMethodBeat.o(358);
    }

    /**
     * Goes through the activity, not the handler, so it runs at once when already on the UI
     * thread.
     */
    public void runOnUiThread(Runnable action){
        AppMethodBeat.i(359);
        activity.runOnUiThread(action);
        AppMethodBeat.o(359);
    }

    public void removeCallbacks(Runnable action){
        AppMethodBeat.i(360);
        handler.removeCallbacks(action);
        AppMethodBeat.o(360);
    }

    /**
     * A null token removes every pending callback and message posted to this handler.
     */
    public void removeAllCallbacks(){
        AppMethodBeat.i(361);
        handler.removeCallbacksAndMessages(null);
        AppMethodBeat.o(361);
    }

    public H5TitleBar getTitleBar() {
        AppMethodBeat.i(362);
        H5TitleBar titleBar = viewPage.getTitleBar();
        AppMethodBeat.o(362);
        return titleBar;
    }

    public H5WebView getWebView() {
        AppMethodBeat.i(363);
        H5WebView webView1 = viewPage.getWebView();
        AppMethodBeat.o(363);
        return webView1;
    }

    public H5ViewPage getViewPage() {
        return viewPage;
    }

    public View getRootView() {
        AppMethodBeat.i(364);
        View pageView = viewPage.getPageView();
        AppMethodBeat.o(364);
        return pageView;
    }

    /**
     * Null or empty js is ignored. Unlike BridgeUtil, no "javascript:" prefix is added here, and
     * the result is only printed to standard output.
     */
    public void evaluateJs(String js) {
        AppMethodBeat.i(365);
        if (TextUtils.isEmpty(js)) {
            AppMethodBeat.o(365);
            return;
        }
        if (webView != null) {
            webView.evaluateJavascript(js, s -> printLog(s));
        }
        AppMethodBeat.o(365);
    }

    private static void printLog(String s) {
        AppMethodBeat.i(367);
        System.out.println(s);
        AppMethodBeat.o(367);
    }

    public void addResultListener(H5ResultListener listener) {
        AppMethodBeat.i(366);
        if (resultListeners == null) {
            resultListeners = new ArrayList<>();
        }
        resultListeners.add(listener);
        AppMethodBeat.o(366);
    }

    /**
     * Returns null until addResultListener has been called once; otherwise returns the live list
     * in insertion order, with duplicates kept.
     */
    public List<H5ResultListener> getResultListeners() {
        return resultListeners;
    }
}
