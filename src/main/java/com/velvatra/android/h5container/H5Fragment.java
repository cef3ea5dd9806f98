/*
 * Hosts a web page inside a fragment and connects it to native plugins through a JavaScript
 * bridge. onCreate reads configuration from the fragment arguments, and most flags fall back to
 * the query of the url argument; every flag is a string that counts as on only when equal to "1".
 * onCreateView then builds the view page, the context and plugin manager, and the bridge with its
 * web clients, registers the plugins and sends the startup events. It then either loads the url
 * directly or hands it to the preload manager. Later callbacks forward appear and disappear,
 * activity results and back presses to the page, and onDestroy notifies the page and shared
 * modules before releasing the web view.
 */
package com.velvatra.android.h5container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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
import com.velvatra.android.h5container.plugin.PageLoadPlugin;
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
import com.velvatra.android.h5container.pluginext.DisplayModePlugin;
import com.velvatra.android.h5container.pluginext.NavBarPlugin;
import com.velvatra.android.h5container.pluginext.PageActionPlugin;
import com.velvatra.android.h5container.preload.H5PreloadDelegate;
import com.velvatra.android.h5container.preload.download.H5PreloadConfigManager;
import com.velvatra.android.h5container.util.H5CommonUtil;
import com.velvatra.android.h5container.web.H5BridgeContext;
import com.velvatra.android.h5container.web.YppDownloadListener;
import com.velvatra.android.h5container.web.YppWebChromeClient;
import com.velvatra.android.h5container.web.YppWebViewClient;
import com.velvatra.android.h5container.widget.H5TitleBar;
import com.velvatra.android.h5container.widget.H5WebView;
import com.velvatra.h5container.R;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshListener;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.List;

public class H5Fragment extends Fragment {

    /**
     * Assigned in initBridge and also passed to the preload delegate, so preloaded content is
     * served through the same client as a direct load.
     */
    private YppWebViewClient webViewClient;
    /**
     * Created only when both url and localLoad are non-empty; onDestroy hands it back to the
     * preload manager under the same localLoad key.
     */
    private H5PreloadDelegate preloadDelegate;

    /**
     * Name under which bridgeContext is exposed to page JavaScript through addJavascriptInterface,
     * so scripts reach the bridge as a global object with this name.
     */
    public static final String JS_BRIDGE_NAME = "YppJsBridge";

    protected View rootView;
    protected H5ViewPage viewPage;
    protected H5TitleBar titleBar;
    protected H5WebView webView;

    /**
     * All flag fields below start null and are filled by loadArguments; consumers compare them
     * with "1", so null, empty or any other value means off.
     */
    protected String url;
    protected String title;
    protected String navBarHidden;
    protected String backDisabled;
    protected String pageCompleteSupported;
    protected String statusBarHidden;
    protected String navBarForceHidden;
    protected String pullToRefreshEnabled;
    protected String loadingEnabled;
    protected String scaleSupported;
    /**
     * Non-empty means the url is loaded through the preload manager keyed by this value instead of
     * a direct loadUrl.
     */
    protected String localLoad;

    /**
     * Optional; when set before onCreateView, its initManager runs on the new manager before the
     * bridge and the built-in plugins are set up.
     */
    protected H5PluginManager.PluginFactory pluginFactory;

    protected H5Context h5Context;
    protected H5BridgeContext bridgeContext;
    protected H5PluginManager pluginManager;

    /**
     * When true, onResume and onPause send willAppear and willDisappear to the page; false by
     * default.
     */
    public boolean lifecycleEventsEnabled = false;

    public H5Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every AppMethodBeat.i(n) in this class is closed by AppMethodBeat.o(n) with the same
        // number on each exit path, including just before a throw or return.
        AppMethodBeat.i(175);
        AutoTrackerHelper.trackFragmentCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so all flags are settled by the time
        // onCreateView and onViewCreated use them.
        loadArguments();
        // Keeps a page injected through setViewPage; otherwise asks the H5Manager factory and
        // falls back to a plain H5ViewPage when that returns null.
        if (viewPage == null) {
            H5ViewPage page = H5Manager.createPageView();
            if (page == null) {
                page = new H5ViewPage();
            }
            viewPage = page;
        }
        viewPage.initialize(getActivity(), getArguments());
        AppMethodBeat.o(175);
    }

    /**
     * For each flag, a key in the argument bundle wins, even when its value is null; only when the
     * key is absent is the same name looked up in the url query via H5CommonUtil.getUrlParams. For
     * example, no yppHideNavBar argument with url "...?yppHideNavBar=1" gives navBarHidden "1".
     * Any failure while parsing the url is swallowed and leaves that flag null.
     */
    protected void loadArguments() {
        AppMethodBeat.i(176);
        Bundle bundle = getArguments();
        // A null bundle leaves every field null, so onCreateView later takes the empty-url path.
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
            // The direct localload argument takes priority; otherwise the other argument is parsed
            // as a URI and its localload query parameter is used. A parse failure sets an empty
            // string, which still counts as no local load.
            if (bundle.containsKey("localload")) {
                localLoad = bundle.getString("localload");
            } else if (bundle.containsKey("NTeRQWvye18AkPd6G")) {
                try {
                    Uri uri = Uri.parse(bundle.getString("NTeRQWvye18AkPd6G"));
                    localLoad = uri.getQueryParameter("localload");
                } catch (Exception e) {
                    localLoad = "";
                }
            }
            if (bundle.containsKey("yppHideNavBar")) {
                navBarHidden = bundle.getString("yppHideNavBar");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppHideNavBar")) {
                        navBarHidden = urlBundle.getString("yppHideNavBar");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("yppDisableBack")) {
                backDisabled = bundle.getString("yppDisableBack");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppDisableBack")) {
                        backDisabled = urlBundle.getString("yppDisableBack");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("yppSupportPageComplete")) {
                pageCompleteSupported = bundle.getString("yppSupportPageComplete");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppSupportPageComplete")) {
                        pageCompleteSupported = urlBundle.getString("yppSupportPageComplete");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("yppHideStatusBar")) {
                statusBarHidden = bundle.getString("yppHideStatusBar");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppHideStatusBar")) {
                        statusBarHidden = urlBundle.getString("yppHideStatusBar");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("yppForceHideNavBar")) {
                navBarForceHidden = bundle.getString("yppForceHideNavBar");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppForceHideNavBar")) {
                        navBarForceHidden = urlBundle.getString("yppForceHideNavBar");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("yppPullToRefreshEnabled")) {
                pullToRefreshEnabled = bundle.getString("yppPullToRefreshEnabled");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("yppPullToRefreshEnabled")) {
                        pullToRefreshEnabled = urlBundle.getString("yppPullToRefreshEnabled");
                    }
                } catch (Throwable ignore) {
                }
            }
            if (bundle.containsKey("supportScale")) {
                scaleSupported = bundle.getString("supportScale");
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("supportScale")) {
                        scaleSupported = urlBundle.getString("supportScale");
                    }
                } catch (Throwable ignore) {
                }
            }
            // Only the presence of _loadingArgs_ matters, whether in the bundle or in the url; its
            // value is ignored and loadingEnabled becomes "1".
            if (bundle.containsKey("_loadingArgs_")) {
                loadingEnabled = "1";
            } else {
                try {
                    Bundle urlBundle = H5CommonUtil.getUrlParams(url);
                    if (urlBundle != null && urlBundle.containsKey("_loadingArgs_")) {
                        loadingEnabled = "1";
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        AppMethodBeat.o(176);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        AppMethodBeat.i(177);
        // The view page inflates the root view and owns the title bar and web view returned just
        // below.
        rootView = viewPage.onCreateView(inflater, container, savedInstanceState);
        // When the nav bar is force-hidden, titleBar stays null, so the title is never set and
        // PageLoadPlugin is registered with a null argument.
        if (!"1".equals(navBarForceHidden)) {
            titleBar = viewPage.getTitleBar();
        }
        webView = viewPage.getWebView();
        // h5Context is first set here; setViewPage and setPluginFactory test it to detect calls
        // made after the view was built.
        h5Context = new H5Context(getActivity(), viewPage);
        pluginManager = new H5PluginManager(h5Context);
        if (pluginFactory != null) {
            pluginFactory.initManager(pluginManager);
        }
        // initPage sends events through bridgeContext, so initBridge must run first, and the
        // plugins are registered before those startup events go out.
        initBridge();
        registerPlugins();
        initPage();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
        // An empty or null url loads nothing and instead sends page_triggerError through the
        // bridge.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(localLoad)) {
                H5PreloadConfigManager preloadManager = H5PreloadConfigManager.Companion.getInstance();
                // The delegate bundles the web view, client and bridge so the preload manager can
                // load the page for this localLoad key.
                preloadDelegate = new H5PreloadDelegate(webView, webViewClient, bridgeContext, localLoad, url);
                preloadManager.preload(localLoad, preloadDelegate);
            } else {
                webView.loadUrl(url);
            }
        } else {
            bridgeContext.sendEvent(new H5Event("page_triggerError"));
        }
        // Each shared module is null-checked and told about the new page; onDestroy makes the
        // matching onPageDestroy calls.
        if (H5Manager.getAudioModule() != null) {
            H5Manager.getAudioModule().onPageCreate();
        }
        if (H5Manager.getGameGiftPanelModule() != null) {
            H5Manager.getGameGiftPanelModule().onPageCreate();
        }
        if (webView.pageListener != null) {
            webView.pageListener.onPageCreate();
        }
        if (H5Manager.getAccountModule() != null) {
            H5Manager.getAccountModule().onPageCreate();
        }
        AppMethodBeat.o(177);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMethodBeat.i(178);
        super.onViewCreated(view, savedInstanceState);
        // The back flag only disables swipe-back when the host activity is an H5Activity; other
        // hosts ignore it.
        if (getActivity() instanceof H5Activity) {
            ((H5Activity) getActivity()).swipeBackDisabled = "1".equals(backDisabled);
        }
        // These web view flags are set after onCreateView has already started the load.
        webView.scaleSupported = "1".equals(scaleSupported);
        webView.pageCompleteSupported = "1".equals(pageCompleteSupported);
        webView.showLoading = "1".equals(loadingEnabled);
        // Pull-to-refresh is wired only when the flag is "1"; the layout is looked up by
        // R.id.refresh_layout under the context's root view.
        if ("1".equals(pullToRefreshEnabled)) {
            SmartRefreshLayout refreshLayout = h5Context.getRootView().findViewById(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    AppMethodBeat.i(173);
                    final H5ViewPage viewPage = h5Context.getViewPage();
                    // A reloadable page is reset to show its loading state before the reload; the
                    // reload itself happens in either case.
                    if (viewPage.isReloadable()) {
                        viewPage.applyPageState();
                        viewPage.hideContent();
                        viewPage.showLoading();
                    }
                    webView.reloadPage();
                    AppMethodBeat.o(173);
                }
            });
            // Refresh is enabled only after the listener is attached, so the first pull always has
            // a handler.
            refreshLayout.setEnableRefresh(true);
        }
        AppMethodBeat.o(178);
    }

    /**
     * 设置自定义的viewpage，需要在onCreate执行之前调用
     *
     * @param viewPage 自定义的viewpage
     */
    public void setViewPage(H5ViewPage viewPage) {
        // h5Context is set only in onCreateView, so this throws once the view has been built; the
        // field assignment comes before the check.
        AppMethodBeat.i(179);
        this.viewPage = viewPage;
        if (h5Context != null) {
            IllegalStateException exception = new IllegalStateException("设置自定义的ViewPage需要在onCreate之前调用");
            AppMethodBeat.o(179);
            throw exception;
        }
        AppMethodBeat.o(179);
    }

    /**
     * 设置单独的pluginFactory，需要在onCreate执行之前调用
     *
     * @param pluginFactory plugin factory
     */
    public void setPluginFactory(H5PluginManager.PluginFactory pluginFactory) {
        // Same rule as setViewPage: the factory is only consulted in onCreateView, and the check
        // throws once h5Context exists.
        AppMethodBeat.i(180);
        this.pluginFactory = pluginFactory;
        if (h5Context != null) {
            IllegalStateException exception = new IllegalStateException("设置单独的pluginFactory需要在onCreate之前调用");
            AppMethodBeat.o(180);
            throw exception;
        }
        AppMethodBeat.o(180);
    }

    protected void initBridge() {
        AppMethodBeat.i(182);
        // A single bridgeContext instance serves as the JavaScript interface, the download
        // listener, the chrome client and the web view client, so all page traffic reaches the
        // same plugin manager.
        bridgeContext = new H5BridgeContext(h5Context, pluginManager);
        webView.setH5BridgeContext(bridgeContext);
        webView.addJavascriptInterface(bridgeContext, JS_BRIDGE_NAME);
        webView.setDownloadListener(new YppDownloadListener(bridgeContext));
        webView.setWebChromeClient(new YppWebChromeClient(bridgeContext));
        // The assignment inside the call keeps the client in a field for the preload delegate.
        webView.setWebViewClient(webViewClient = new YppWebViewClient(bridgeContext));

        AppMethodBeat.o(182);
    }

    protected void registerPlugins() {
        AppMethodBeat.i(185);
        // The second argument is handed to the plugin as its argument; the title bar, which may be
        // null, and the web view are the only non-null values passed.
        pluginManager.registerPlugin(UrlInterceptPlugin.class, null);
        pluginManager.registerPlugin(PageLoadPlugin.class, titleBar);
        pluginManager.registerPlugin(PageStatusPlugin.class, webView);

        pluginManager.registerPlugin(FileChoosePlugin.class, null);
        pluginManager.registerPlugin(DownloadPlugin.class, null);

        pluginManager.registerPlugin(NavBarPlugin.class, null);
        pluginManager.registerPlugin(PageActionPlugin.class, null);
        pluginManager.registerPlugin(DisplayModePlugin.class, null);
        pluginManager.registerPlugin(AppUtilPlugin.class, null);
        pluginManager.registerPlugin(PagePlugin.class, webView);
        pluginManager.registerPlugin(ImagePlugin.class, null);
        pluginManager.registerPlugin(ImageSaveToAlbumPlugin.class, null);
        pluginManager.registerPlugin(DatePickerPlugin.class, null);
        pluginManager.registerPlugin(AddressPickerPlugin.class, null);
        pluginManager.registerPlugin(ActionSheetPlugin.class, null);
        pluginManager.registerPlugin(ConfirmDialogPlugin.class, null);
        pluginManager.registerPlugin(AccountPlugin.class, null);
        pluginManager.registerPlugin(AppPlugin.class, null);
        pluginManager.registerPlugin(AudioPlugin.class, null);
        pluginManager.registerPlugin(DevicePlugin.class, null);
        pluginManager.registerPlugin(LogPlugin.class, null);
        pluginManager.registerPlugin(NetworkPlugin.class, null);
        pluginManager.registerPlugin(SharePlugin.class, null);
        pluginManager.registerPlugin(UiPlugin.class, null);
        pluginManager.registerPlugin(NativePlugin.class, null);
        pluginManager.registerPlugin(PayPlugin.class, null);
        pluginManager.registerPlugin(PageProgressPlugin.class, webView);
        pluginManager.registerPlugin(VideoPlugin.class, null);
        pluginManager.registerPlugin(KeyBoardInputPlugin.class, null);
        pluginManager.registerPlugin(VerificationPlugin.class, null);
        pluginManager.registerPlugin(MercuryPlugin.class, null);
        pluginManager.registerPlugin(InputBoardPlugin.class, null);
        pluginManager.registerPlugin(AcitityDialogPlugin.class, null);
        pluginManager.registerPlugin(ScrollGesturePlugin.class, null);
        AppMethodBeat.o(185);
    }

    /**
     * 手动添加插件，插件管理器尚未创建时忽略
     *
     * @param pluginClass plugin class
     * @param args        arguments
     */
    protected void addPlugin(Class<? extends H5Plugin> pluginClass, Object args) {
        // Before onCreateView the manager does not exist and the call does nothing; plugins are
        // not queued for later.
        AppMethodBeat.i(188);
        if (pluginManager != null) {
            pluginManager.registerPlugin(pluginClass, args);
        }
        AppMethodBeat.o(188);
    }

    protected void initPage() {
        AppMethodBeat.i(191);
        //调用前端初始化
        bridgeContext.sendEvent(new H5Event("page_init"));
        H5Event event = new H5Event("init_title");
        bridgeContext.sendEvent(event);
        // A hidden nav bar is sent with a light status bar type; any other value, including null,
        // sends the default type.
        if (TextUtils.equals("1", navBarHidden)) {
            H5Event h5Event = new H5Event("setNavbarType");
            h5Event.addParam("type", "hide");
            h5Event.addParam("statusBarType", "light");
            bridgeContext.sendEvent(h5Event);
        } else {
            H5Event h5Event = new H5Event("setNavbarType");
            h5Event.addParam("type", "default");
            bridgeContext.sendEvent(h5Event);
        }
        if ("1".equals(statusBarHidden)) {
            // setSystemUiVisibility replaces the decor view's whole flag set with FULLSCREEN
            // alone.
            Window window = bridgeContext.getActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        AppMethodBeat.o(191);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(193);
        super.onResume();
        // Only sent when a subclass or host has set lifecycleEventsEnabled; tracking runs in any
        // case.
        if (lifecycleEventsEnabled) {
            bridgeContext.sendToWeb("willAppear", "");
        }
        AutoTrackerHelper.trackFragmentResume(this);
        AppMethodBeat.o(193);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(195);
        super.onPause();
        if (lifecycleEventsEnabled) {
            bridgeContext.sendToWeb("willDisappear", "");
        }
        AutoTrackerHelper.trackFragmentPause(this);
        AppMethodBeat.o(195);
    }


    @Override
    public void onDestroy() {
        AppMethodBeat.i(200);
        super.onDestroy();
        // Events and the webViewDestroy message are sent before the web view is released, while
        // the page can still receive them.
        bridgeContext.sendEvent(new H5Event("page_destory"));
        bridgeContext.sendEvent(new H5Event("audio_destory"));
        bridgeContext.sendToWeb("webViewDestroy", "");

        if (viewPage != null) {
            viewPage.releaseWebView();
        }

        if (webView != null) {
            if (webView.pageListener != null) {
                webView.pageListener.onPageDestroy();
            }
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

        // The delegate is given back to the preload manager under its key through attachCallback.
        if (!TextUtils.isEmpty(localLoad) && preloadDelegate != null) {
            H5PreloadConfigManager preloadManager = H5PreloadConfigManager.Companion.getInstance();
            preloadManager.attachCallback(localLoad, preloadDelegate);
        }
        if (h5Context != null) {
            // Callback removal is deferred through h5Context.post rather than run inside
            // onDestroy.
            h5Context.post(() -> releaseContext());
        }
        AppMethodBeat.o(200);
    }

    /**
     * 通过url加载页面
     *
     * @param url url
     */
    public void loadUrl(String url) {
        // Does nothing until onCreateView has set webView.
        AppMethodBeat.i(202);
        if (webView != null) {
            webView.loadUrl(url);
        }
        AppMethodBeat.o(202);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(205);
        // Each registered listener receives every result in list order, whatever its request code;
        // a null or empty list does nothing.
        List<H5ResultListener> resultListenerList = h5Context.getResultListeners();
        if (resultListenerList != null && resultListenerList.size() > 0) {
            for (int i = 0; i < resultListenerList.size(); i++) {
                resultListenerList.get(i).onResult(requestCode, resultCode, data);
            }
        }
        AppMethodBeat.o(205);
    }

    public H5BridgeContext getBridgeContext() {
        return bridgeContext;
    }

    /**
     * WebView可以后退时执行后退，上一页为about:blank时不处理
     *
     * @return 是否已处理返回
     */
    public boolean handleBackPressed() {
        // Returns true only when the web view went back one entry; false lets the host handle the
        // back press itself.
        AppMethodBeat.i(208);
        if (webView != null && webView.canGoBack()) {
            // The entry at current index minus one is the page that goBack would show.
            String target = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl();
            // A previous entry of about:blank is not shown; the press is reported as unhandled.
            if ("about:blank".equals(target)) {
                AppMethodBeat.o(208);
                return false;
            }
            webView.goBack();
            // The page is told about the back navigation after goBack has been issued.
            bridgeContext.sendToWeb("webView_goBack", "");
            AppMethodBeat.o(208);
            return true;
        }
        AppMethodBeat.o(208);
        return false;
    }

    private void releaseContext() {
        AppMethodBeat.i(210);
        // Run through the post in onDestroy, after the destroy events and module callbacks.
        h5Context.removeAllCallbacks();
        AppMethodBeat.o(210);
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(212);
        super.onDestroyView();
        // Tracking is reported after the framework's own view teardown.
        AutoTrackerHelper.trackFragmentDestroy(this);
        AppMethodBeat.o(212);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppMethodBeat.i(211);
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hint changes are forwarded to tracking after the framework records them.
        AutoTrackerHelper.trackFragmentUserVisibleHint(this, isVisibleToUser);
        AppMethodBeat.o(211);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppMethodBeat.i(213);
        super.onHiddenChanged(hidden);
        // Hidden-state changes are forwarded to tracking in the same way as the other lifecycle
        // callbacks.
        AutoTrackerHelper.trackOnHiddenChanged(this, hidden);
        AppMethodBeat.o(213);
    }
}
