/*
 * Shows the consent agreement in a WebView, using a URL built from the SDK's protocol corp name
 * string. initViews builds that URL and sets up the back button. initWebView then configures the
 * view, sends https link clicks back through loadUrl, and loads the URL. As on the guide page,
 * finishedByUser marks deliberate exits. onStop treats any other stop as a user cancel: it
 * notifies the SDK's scan result listener and finishes. The home key is watched only between
 * onResume and onPause, and a press reports a cancel directly.
 */
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.bugly.webank.crashreport.CrashReport;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.ui.component.HomeKeyListener;
import com.webank.mbank.ocr.ui.component.StatusBarUtils;
import com.webank.normal.tools.WLogger;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

public class OcrProtocalActivity extends Activity {

    private final static String TAG;

    private LinearLayout leftButton;
    private WebView webView;
    private String protocolUrl;
    private WbCloudOcrSDK ocrSdk;
    private HomeKeyListener homeWatcher;
    /**
     * Starts false and is only ever set on exit paths; unlike the guide page, nothing clears it.
     */
    private volatile boolean finishedByUser = false;

    static {
        AppMethodBeat.i(32432);
        TAG = OcrProtocalActivity.class.getSimpleName();
        AppMethodBeat.o(32432);
    }

    /**
     * Single entry point for loads, used for the first page and for https links caught in
     * shouldOverrideUrlLoading.
     */
    private void loadUrl(String url) {
        AppMethodBeat.i(32424);
        webView.loadUrl(url);
        AppMethodBeat.o(32424);
    }

    private void initStatusBar() {
        AppMethodBeat.i(32421);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.wb_ocr_sdk_guide_bg));
        AppMethodBeat.o(32421);
    }

    private void initViews() {
        AppMethodBeat.i(32422);
        homeWatcher = new HomeKeyListener(this);
        homeWatcher.setHomeKeyCallback(new HomeKeyListener.HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                AppMethodBeat.i(32411);
                // Flagged before finish so onStop does not send a second cancel after this one.
                finishedByUser = true;
                if(ocrSdk.getIDCardScanResultListener() != null) {
                    ocrSdk.getIDCardScanResultListener().onFinish("200100","手机home键：用户授权中取消");
                }
                finish();
                AppMethodBeat.o(32411);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        // The corp name may carry a second field after a "$$$" or "|" separator. For "X$$$3" the
        // string becomes "X|3" and splits into ["X", "3"], so typeName is "X" and the other page
        // suffix is chosen. For "X" or "X|1" the default suffix stays. Only index 1 is checked;
        // any later fields are logged and then ignored.
        String protocolCorpName = WbCloudOcrSDK.getInstance().getProtocolCorpName();
        WLogger.d(TAG, "protocolCorpName=" + protocolCorpName);
        protocolCorpName = protocolCorpName.replace("$$$","|");
        WLogger.d(TAG, "after protocolCorpName=" + protocolCorpName);
        String[] tmp = protocolCorpName.split("\\|");
        String type = "Tencent.html?name=";
        String typeName = null;
        for(int i = 0; i < tmp.length; i++) {
            WLogger.d(TAG, "tmp" + "[" + i + "]=" + tmp[i]);
            if(i == 0) {
                typeName = tmp[0];
            } else {
                if(i == 1 && tmp[i].equals("3")) {
                    type = "Webank.html?name=";
                }
            }
        }
        protocolUrl = "https://miniprogram-kyc.tencentcloudapi.com/s/h5/protocol" + type + typeName;
        WLogger.d(TAG, "url=" + protocolUrl);
        leftButton = (LinearLayout) findViewById(R.id.wbcf_protocol_ocr_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(32412);
                // Leaving via this button is deliberate and reports no cancel, because the consent
                // page below is still waiting for the user.
                finishedByUser = true;
                finish();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(32412);
            }
        });

        // If finding or setting up the WebView throws, the error is logged and posted to the crash
        // reporter, and the page stays open without loaded content.
        try {
            webView = (WebView) findViewById(R.id.wbcf_protocol_ocr_webview);
            // Colour 0 makes the WebView background fully transparent.
            webView.setBackgroundColor(0);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Exception("webViewError" + e.toString()));
        }
        AppMethodBeat.o(32422);
    }
    protected void initWebView() {
        AppMethodBeat.i(32423);
        if (Build.VERSION.SDK_INT >= 16) {
            webView.setImportantForAccessibility(4);
        }
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                AppMethodBeat.i(32418);
                super.onPageFinished(webView, url);
                WLogger.d(TAG, "onPageFinished");
                AppMethodBeat.o(32418);
            }
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                AppMethodBeat.i(32417);
                super.onPageStarted(webView, url, bitmap);
                WLogger.d(TAG, "onPageStarted");
                AppMethodBeat.o(32417);
            }

            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                AppMethodBeat.i(32419);
                WLogger.e(TAG, "webview访问网址ssl证书无效！取消加载");
                // The default handling cancels the load, as the log line says.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                AppMethodBeat.o(32419);
            }
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                AppMethodBeat.i(32416);
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, url);
                AppMethodBeat.o(32416);
                return shouldInterceptRequest;
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                AppMethodBeat.i(32415);
                WLogger.d(TAG, url);
                boolean handled;
                // https links load in this same WebView and are reported as handled. Any other
                // scheme returns false, which leaves the WebView to handle the link itself.
                if (url.startsWith("https://")) {
                    loadUrl(url);
                    handled = true;
                } else {
                    handled = false;
                }
                AppMethodBeat.o(32415);
                return handled;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 26) {
            WLogger.d(TAG, "this phone SafeBrowsingEnabled=" + settings.getSafeBrowsingEnabled());
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(0);
        // Web databases are kept in the app's private "databases" directory.
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT <= 19) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Returning true consumes every long press, so the WebView's default long-press behaviour
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // This runs last, after the client and settings above are in place, so the first load
        // already uses them.
        loadUrl(protocolUrl);
        AppMethodBeat.o(32423);
    }

    public void onBackPressed() {
        AppMethodBeat.i(32430);
        WLogger.d(TAG, "退出授权协议页面");
        super.onBackPressed();
        // Setting the flag after super still comes before the onStop that follows, so backing out
        // returns to the consent page without a cancel report.
        finishedByUser = true;
        finish();
        AppMethodBeat.o(32430);
    }

    public void onCreate(Bundle bundle) {
        AppMethodBeat.i(32420);
        WLogger.d(TAG, "onCreate");
        super.onCreate(bundle);
        // Assigned before initViews so that the home-key and onStop paths can read the listener.
        ocrSdk = WbCloudOcrSDK.getInstance();
        setContentView(R.layout.wb_cloud_ocr_protocol_layout);
        initStatusBar();
        initViews();
        AppMethodBeat.o(32420);
    }

    public void onDestroy() {
        AppMethodBeat.i(32429);
        super.onDestroy();
        WLogger.i(TAG, "onDestroy");
        AppMethodBeat.o(32429);
    }

    public void onPause() {
        AppMethodBeat.i(32427);
        WLogger.d("TAG", "onPause");
        super.onPause();
        // Pairs with startWatch in onResume, so home presses only count while this page is in the
        // foreground.
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
        AppMethodBeat.o(32427);
    }
    public void onResume() {
        AppMethodBeat.i(32426);
        super.onResume();
        WLogger.d(TAG, "onResume");
        if (homeWatcher != null) {
            homeWatcher.startWatch();
        }
        AppMethodBeat.o(32426);
    }
    public void onStart() {
        AppMethodBeat.i(32425);
        WLogger.d(TAG, "onStart");
        super.onStart();
        AppMethodBeat.o(32425);
    }
    public void onStop() {
        AppMethodBeat.i(32428);
        WLogger.i("TAG", "onStop");
        super.onStop();
        // An unflagged stop, such as leaving by a route other than the back paths or the home key,
        // is reported as a cancel. The page is then finished if it is not finishing already.
        if (!finishedByUser) {
            if(ocrSdk.getIDCardScanResultListener() != null) {
                ocrSdk.getIDCardScanResultListener().onFinish("200100","用户授权中取消");
            }
            if(!this.isFinishing()) {
                WLogger.w(TAG, "onStop");
                finish();
            }
        }
        AppMethodBeat.o(32428);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
