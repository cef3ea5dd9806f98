/*
 * Hosts an H5 page inside a fragment. It wires a WebView to a JavaScript bridge and a plugin
 * manager, loads the page, and relays fragment lifecycle, activity results and back presses to the
 * web content and to the optional modules held by H5Manager. The work runs in a fixed order.
 * onCreate reads the arguments and picks a view page. onCreateView builds the context, plugin
 * manager and bridge, registers the plugins and only then loads the URL, either directly or
 * through the preload manager. onDestroy notifies the page and modules, releases the WebView and
 * defers the bridge cleanup. Every method brackets its body with AppMethodBeat.i and
 * AppMethodBeat.o calls that share one number. The o call is repeated before each early return or
 * throw, so each entry has a matching exit.
 */
package com.velvatra.android.h5container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Event;
import com.velvatra.android.h5container.core.H5Plugin;
import com.velvatra.android.h5container.core.H5PluginManager;
import com.velvatra.android.h5container.core.H5ResultListener;
import com.velvatra.android.h5container.page.H5ViewPage;
import com.velvatra.android.h5container.plugin.ActionSheetPlugin;
import com.velvatra.android.h5container.plugin.AddressPickerPlugin;
import com.velvatra.android.h5container.plugin.ConfirmDialogPlugin;
import com.velvatra.android.h5container.plugin.DatePickerPlugin;
import com.velvatra.android.h5container.plugin.DownloadPlugin;
import com.velvatra.android.h5container.plugin.FileChoosePlugin;
import com.velvatra.android.h5container.plugin.ImageSaveToAlbumPlugin;
import com.velvatra.android.h5container.plugin.InputBoardPlugin;
import com.velvatra.android.h5container.plugin.KeyBoardInputPlugin;
import com.velvatra.android.h5container.plugin.PageStatusPlugin;
import com.velvatra.android.h5container.plugin.ScrollGesturePlugin;
import com.velvatra.android.h5container.plugin.UrlInterceptPlugin;
import com.velvatra.android.h5container.plugin.account.AccountPlugin;
import com.velvatra.android.h5container.plugin.app.AppPlugin;
import com.velvatra.android.h5container.plugin.audio.AudioPlugin;
import com.velvatra.android.h5container.plugin.device.DevicePlugin;
import com.velvatra.android.h5container.plugin.image.ImagePlugin;
import com.velvatra.android.h5container.plugin.log.LogPlugin;
import com.velvatra.android.h5container.plugin.mercury.MercuryPlugin;
import com.velvatra.android.h5container.plugin.natively.NativePlugin;
import com.velvatra.android.h5container.plugin.network.NetworkPlugin;
import com.velvatra.android.h5container.plugin.page.AcitityDialogPlugin;
import com.velvatra.android.h5container.plugin.page.PagePlugin;
import com.velvatra.android.h5container.plugin.page.PageProgressPlugin;
import com.velvatra.android.h5container.plugin.pay.PayPlugin;
import com.velvatra.android.h5container.plugin.share.SharePlugin;
import com.velvatra.android.h5container.plugin.ui.UiPlugin;
import com.velvatra.android.h5container.plugin.verification.VerificationPlugin;
import com.velvatra.android.h5container.plugin.video.VideoPlugin;
import com.velvatra.android.h5container.pluginext.AppUtilPlugin;
import com.velvatra.android.h5container.pluginext.PageActionPlugin;
import com.velvatra.android.h5container.preload.H5PreloadDelegate;
import com.velvatra.android.h5container.preload.download.H5PreloadConfigManager;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.web.YppDownloadListener;
import com.velvatra.android.h5container.web.YppWebChromeClient;
import com.velvatra.android.h5container.web.YppWebViewClient;
import com.velvatra.android.h5container.widget.H5WebView;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.List;

/**
 * Most fields stay null until onCreateView, so the back-press, activity-result and destroy
 * handlers assume the view was created first.
 */
public class H5HalfFragment extends Fragment {
    /**
     * The bridge context is exposed to page scripts under this name through addJavascriptInterface
     * in initWebView.
     */
    public static final String JS_BRIDGE_NAME = "YppJsBridge";
    /**
     * Supplies both the root view and the WebView. It may be injected through setViewPage;
     * otherwise onCreate picks one.
     */
    protected H5ViewPage viewPage;
    protected View rootView;
    protected String url;
    /**
     * Filled by loadArguments. When it is non-empty, onCreateView hands loading to the preload
     * manager instead of calling loadUrl directly.
     */
    protected String localLoadUrl;
    protected H5WebView webView;
    /**
     * Kept in a field because the preload delegate needs the same client instance that was
     * installed on the WebView.
     */
    protected YppWebViewClient webViewClient;
    protected H5Context h5Context;
    protected H5BridgeContext bridgeContext;
    protected H5PluginManager pluginManager;
    /**
     * Optional. If it is set before onCreateView, it can configure the plugin manager before the
     * built-in plugins are registered.
     */
    protected H5PluginManager.PluginFactory pluginFactory;
    /**
     * Public flag. When true, onResume and onPause send willAppear and willDisappear messages to
     * the page.
     */
    public boolean notifyLifecycle = false;
    /**
     * Created only on the preload branch of onCreateView. onDestroy attaches it back to the
     * preload manager under the same localLoadUrl.
     */
    private H5PreloadDelegate preloadDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(214);
        // The tracker call is made before super.onCreate, so it sees the fragment before any
        // base-class setup runs.
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        loadArguments();
        // An injected view page wins. Otherwise the factory's preload page is used, and a new
        // H5ViewPage is built only when no factory exists or the factory returns null.
        if (viewPage == null) {
            viewPage = H5Manager.createPreloadPageView();
            if (viewPage == null) {
                viewPage = new H5ViewPage(true, false);
            }
        }
        // The page is initialized with the activity and the raw argument bundle, so it can read
        // the same keys that loadArguments reads.
        viewPage.initialize(getActivity(), getArguments());
        AppMethodBeat.o(214);
    }

    /**
     * Reads the target URL and the optional preload URL from the arguments. With no bundle, both
     * stay null.
     */
    protected void loadArguments() {
        AppMethodBeat.i(215);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");

            //预加载
            //兼容老版本代码
            if (bundle.containsKey("localload")) {
                localLoadUrl = bundle.getString("localload");
            }
            //新版本
            else if (bundle.containsKey("NTeRQWvye18AkPd6G")) {
                String h5Load = bundle.getString("NTeRQWvye18AkPd6G");
                try {
                    localLoadUrl = Uri.parse(h5Load).getQueryParameter("localload");
                } catch (Exception e) {
                    // Any parse failure, including a null string, falls back to empty.
                    // TextUtils.isEmpty then routes onCreateView to a plain loadUrl.
                    localLoadUrl = "";
                }
            }
        }
        AppMethodBeat.o(215);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppMethodBeat.i(216);
        rootView = viewPage.onCreateView(inflater, container, savedInstanceState);
        webView = viewPage.getWebView();

        // The context and plugin manager are rebuilt each time the view is created. Their
        // existence is what setViewPage and setPluginFactory check for.
        h5Context = new H5Context(getActivity(), viewPage);
        pluginManager = new H5PluginManager(h5Context);
        if (pluginFactory != null) {
            pluginFactory.initManager(pluginManager);
        }
        // initWebView creates bridgeContext, so it must run before sendPageInit and before the
        // preload delegate reads getBridgeContext.
        initWebView();
        registerPlugins();
        sendPageInit();
        //插件创建之后再调用url
        if (!TextUtils.isEmpty(localLoadUrl)) {
            // The delegate is stored so onDestroy can reattach it. The WebView is not told to load
            // anything here; the preload manager drives it.
            H5PreloadConfigManager.Companion.getInstance().preload(localLoadUrl,
                    preloadDelegate = new H5PreloadDelegate(webView, webViewClient, getBridgeContext(), localLoadUrl, url));
        } else {
            webView.loadUrl(url);
        }
        // Each module is optional and skipped when H5Manager holds null. The same three modules
        // get onPageDestroy in onDestroy.
        if (H5Manager.getAudioModule() != null) {
            H5Manager.getAudioModule().onPageCreate();
        }
        if (webView.pageListener != null) {
            webView.pageListener.onPageCreate();
        }
        if (H5Manager.getAccountModule() != null) {
            H5Manager.getAccountModule().onPageCreate();
        }
        if (H5Manager.getGameGiftPanelModule() != null) {
            H5Manager.getGameGiftPanelModule().onPageCreate();
        }
        View view = rootView;
        AppMethodBeat.o(216);
        return view;
    }

    /**
     * Must be called before onCreateView creates h5Context; afterwards it throws
     * IllegalStateException. Before onCreate, a non-null page also prevents the factory lookup
     * there.
     */
    public void setViewPage(H5ViewPage viewPage) {
        AppMethodBeat.i(217);
        this.viewPage = viewPage;
        if (h5Context != null) {
            IllegalStateException illegalStateException = new IllegalStateException("设置自定义的ViewPage需要在onCreate之前调用");
            AppMethodBeat.o(217);
            throw illegalStateException;
        }
        AppMethodBeat.o(217);
    }

    /**
     * Has the same timing rule as setViewPage. The factory is consulted only when onCreateView
     * builds the plugin manager.
     */
    public void setPluginFactory(H5PluginManager.PluginFactory pluginFactory) {
        AppMethodBeat.i(219);
        this.pluginFactory = pluginFactory;
        if (h5Context != null) {
            IllegalStateException illegalStateException = new IllegalStateException("设置单独的pluginFactory需要在onCreate之前调用");
            AppMethodBeat.o(219);
            throw illegalStateException;
        }
        AppMethodBeat.o(219);
    }

    /**
     * Creates the bridge from the context and plugin manager, then installs it as the JavaScript
     * interface and shares it with the download, view and chrome clients. All page-to-native
     * traffic therefore goes through one object.
     */
    protected void initWebView() {
        AppMethodBeat.i(220);
        bridgeContext = new H5BridgeContext(h5Context, pluginManager);
        webView.setH5BridgeContext(bridgeContext);
        webView.addJavascriptInterface(bridgeContext, JS_BRIDGE_NAME);
        webView.setDownloadListener(new YppDownloadListener(bridgeContext));
        webView.setWebViewClient(webViewClient = new YppWebViewClient(bridgeContext));
        webView.setWebChromeClient(new YppWebChromeClient(bridgeContext));
        AppMethodBeat.o(220);
    }

    /**
     * Registers the built-in plugins in a fixed order. Only PageStatusPlugin, PagePlugin and
     * PageProgressPlugin receive the WebView as their feature object; the rest receive null.
     * Subclasses can override this to change the set.
     */
    protected void registerPlugins() {
        AppMethodBeat.i(223);
        registerPlugin(UrlInterceptPlugin.class, null);
        registerPlugin(PageStatusPlugin.class, webView);
        registerPlugin(FileChoosePlugin.class, null);
        registerPlugin(DownloadPlugin.class, null);
        registerPlugin(PageActionPlugin.class, null);
        registerPlugin(AppUtilPlugin.class, null);
        registerPlugin(PagePlugin.class, webView);
        registerPlugin(ImagePlugin.class, null);
        registerPlugin(ImageSaveToAlbumPlugin.class, null);
        registerPlugin(DatePickerPlugin.class, null);
        registerPlugin(AddressPickerPlugin.class, null);
        registerPlugin(ActionSheetPlugin.class, null);
        registerPlugin(ConfirmDialogPlugin.class, null);
        registerPlugin(AccountPlugin.class, null);
        registerPlugin(AppPlugin.class, null);
        registerPlugin(AudioPlugin.class, null);
        registerPlugin(DevicePlugin.class, null);
        registerPlugin(LogPlugin.class, null);
        registerPlugin(NetworkPlugin.class, null);
        registerPlugin(SharePlugin.class, null);
        registerPlugin(UiPlugin.class, null);
        registerPlugin(NativePlugin.class, null);
        registerPlugin(PayPlugin.class, null);
        registerPlugin(PageProgressPlugin.class, webView);
        registerPlugin(VideoPlugin.class, null);
        registerPlugin(KeyBoardInputPlugin.class, null);
        registerPlugin(VerificationPlugin.class, null);
        registerPlugin(MercuryPlugin.class, null);
        registerPlugin(InputBoardPlugin.class, null);
        registerPlugin(AcitityDialogPlugin.class, null);
        registerPlugin(ScrollGesturePlugin.class, null);
        AppMethodBeat.o(223);

    }

    /**
     * Quietly does nothing if the plugin manager is not built yet, so calls made before
     * onCreateView are dropped.
     */
    protected void registerPlugin(Class<? extends H5Plugin> pluginClass, Object feature) {
        AppMethodBeat.i(225);
        if (pluginManager != null) {
            pluginManager.registerPlugin(pluginClass, feature);
        }
        AppMethodBeat.o(225);
    }

    protected void sendPageInit() {
        AppMethodBeat.i(227);
        // Sent after every plugin is registered and before the URL is loaded, so plugins listening
        // for page_init receive it.
        bridgeContext.sendEvent(new H5Event("page_init"));
        AppMethodBeat.o(227);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(229);
        super.onResume();
        if (notifyLifecycle) {
            // bridgeContext is created in onCreateView, so this relies on the view existing by the
            // time onResume runs.
            bridgeContext.sendToWeb("willAppear", "");
        }
        AutoTrackerHelper.trackFragmentResume(this);
        AppMethodBeat.o(229);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(231);
        super.onPause();
        if (notifyLifecycle) {
            bridgeContext.sendToWeb("willDisappear", "");
        }
        AutoTrackerHelper.trackFragmentPause(this);
        AppMethodBeat.o(231);
    }

    /**
     * Notifies the page and the plugins while the WebView is still held, then releases it, then
     * notifies page listeners and modules, and finally defers bridge cleanup.
     */
    @Override
    public void onDestroy() {
        AppMethodBeat.i(234);
        super.onDestroy();
        // These bridge events go out before releaseWebView so that the page and plugins can still
        // react to them.
        bridgeContext.sendEvent(new H5Event("page_destory"));
        bridgeContext.sendEvent(new H5Event("audio_destory"));
        bridgeContext.sendToWeb("webViewDestroy", "");
        if (viewPage != null) {
            viewPage.releaseWebView();
        }
        // The null checks allow destroy after a view that was never created, since webView is only
        // set in onCreateView.
        if (webView != null && webView.pageListener != null) {
            webView.pageListener.onPageDestroy();
        }
        if (H5Manager.getAudioModule() != null) {
            H5Manager.getAudioModule().onPageDestroy();
        }
        if (H5Manager.getAccountModule() != null) {
            H5Manager.getAccountModule().onPageDestroy();
        }
        if (H5Manager.getGameGiftPanelModule() != null) {
            H5Manager.getGameGiftPanelModule().onPageDestroy();
        }
        // The delegate is handed back to the preload manager under the same localLoadUrl.
        if (localLoadUrl != null && preloadDelegate != null) {
            H5PreloadConfigManager.Companion.getInstance().attachCallback(localLoadUrl, preloadDelegate);
        }

        if (h5Context != null) {
            // Posted rather than run inline, so callbacks already queued on the context are not
            // removed during this destroy sequence.
            h5Context.post(() -> H5HalfFragment.this.releaseBridgeContext());
        }
        AppMethodBeat.o(234);
    }

    private void releaseBridgeContext() {
        AppMethodBeat.i(239);
        h5Context.removeAllCallbacks();
        AppMethodBeat.o(239);
    }

    /**
     * Forwards the result to each registered listener in list order; an empty or null list is
     * skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(236);
        List<H5ResultListener> listeners = h5Context.getResultListeners();
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onResult(requestCode, resultCode, data);
            }
        }
        AppMethodBeat.o(236);
    }

    /**
     * Returns true only when the WebView itself moved back; false lets the host handle the press.
     * The back step is refused when the previous entry is about:blank.
     */
    public boolean handleBackPress() {
        AppMethodBeat.i(237);
        if (webView != null && webView.canGoBack()) {
            // Reads the history entry just before the current one. For example, with entries A, B,
            // C and current index 2, this reads the URL of B at index 1.
            String historyUrl = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl();
            if ("about:blank".equals(historyUrl)) {
                AppMethodBeat.o(237);
                return false;
            }
            webView.goBack();
            // The page is told after goBack is issued, so scripts can react to the navigation.
            bridgeContext.sendToWeb("webView_goBack", "");
            AppMethodBeat.o(237);
            return true;
        }
        AppMethodBeat.o(237);
        return false;
    }


    public H5BridgeContext getBridgeContext() {
        return bridgeContext;
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(242);
        super.onDestroyView();
        AutoTrackerHelper.trackFragmentDestroy(this);
        AppMethodBeat.o(242);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppMethodBeat.i(241);
        super.onHiddenChanged(hidden);
        // Visibility changes are only reported to the tracker; nothing is sent to the web page
        // here.
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden);
        AppMethodBeat.o(241);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppMethodBeat.i(243);
        super.setUserVisibleHint(isVisibleToUser);
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser);
        AppMethodBeat.o(243);
    }
}
