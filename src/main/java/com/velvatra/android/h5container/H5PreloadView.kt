/*
 * Hosts a web page in a FrameLayout: it builds an H5ViewPage, connects its H5WebView to a
 * JavaScript bridge and a plugin manager, and then loads the page. Calls run in a fixed order:
 * attach reads the launch Bundle and prepares the page, and then createPageView builds the view,
 * context, bridge and plugins and starts loading. Loading goes through H5PreloadConfigManager with
 * an H5PreloadDelegate when a localload value is present, and otherwise loads the url directly.
 * Appear, disappear and back events are forwarded to the web side, and destory tears down the
 * WebView and shared modules.
 */
package com.velvatra.android.h5container

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5Plugin
import com.velvatra.android.h5container.core.H5PluginManager
import com.velvatra.android.h5container.page.H5ViewPage
import com.velvatra.android.h5container.plugin.ActionSheetPlugin
import com.velvatra.android.h5container.plugin.AddressPickerPlugin
import com.velvatra.android.h5container.plugin.ConfirmDialogPlugin
import com.velvatra.android.h5container.plugin.DatePickerPlugin
import com.velvatra.android.h5container.plugin.DownloadPlugin
import com.velvatra.android.h5container.plugin.FileChoosePlugin
import com.velvatra.android.h5container.plugin.ImageSaveToAlbumPlugin
import com.velvatra.android.h5container.plugin.KeyBoardInputPlugin
import com.velvatra.android.h5container.plugin.PageStatusPlugin
import com.velvatra.android.h5container.plugin.UrlInterceptPlugin
import com.velvatra.android.h5container.plugin.account.AccountPlugin
import com.velvatra.android.h5container.plugin.app.AppPlugin
import com.velvatra.android.h5container.plugin.audio.AudioPlugin
import com.velvatra.android.h5container.plugin.device.DevicePlugin
import com.velvatra.android.h5container.plugin.image.ImagePlugin
import com.velvatra.android.h5container.plugin.log.LogPlugin
import com.velvatra.android.h5container.plugin.mercury.MercuryPlugin
import com.velvatra.android.h5container.plugin.natively.NativePlugin
import com.velvatra.android.h5container.plugin.network.NetworkPlugin
import com.velvatra.android.h5container.plugin.page.PagePlugin
import com.velvatra.android.h5container.plugin.page.PageProgressPlugin
import com.velvatra.android.h5container.plugin.pay.PayPlugin
import com.velvatra.android.h5container.plugin.share.SharePlugin
import com.velvatra.android.h5container.plugin.ui.UiPlugin
import com.velvatra.android.h5container.plugin.verification.VerificationPlugin
import com.velvatra.android.h5container.plugin.video.VideoPlugin
import com.velvatra.android.h5container.pluginext.AppUtilPlugin
import com.velvatra.android.h5container.pluginext.PageActionPlugin
import com.velvatra.android.h5container.preload.H5PreloadDelegate
import com.velvatra.android.h5container.preload.download.H5PreloadConfigManager
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.YppDownloadListener
import com.velvatra.android.h5container.web.YppWebChromeClient
import com.velvatra.android.h5container.web.YppWebViewClient
import com.velvatra.android.h5container.widget.H5WebView

class H5PreloadView : FrameLayout, H5ViewPage.JSInject {
    constructor(context: Context) : super(context) {
        AppMethodBeat.i(2899);
        initialize();
        AppMethodBeat.o(2899);
    }

    /**
     * Like the two getters below, this returns null until createPageView has run.
     */
    val bridgeContext: H5BridgeContext?
        get() = h5BridgeContext

    //增加上层对h5context 、 webview 的访问
    val h5WebContext: H5Context?
        get() = h5Context
    val h5WebView: H5WebView?
        get() = webView

    /**
     * h5上下文
     */
    protected var h5Context: H5Context? = null

    /**
     * Created in initBridge; the JavaScript bridge, download listener, chrome client and lazy
     * yppWebViewClient all share this one instance.
     */
    protected var h5BridgeContext: H5BridgeContext? = null

    /**
     * h5插件管理器
     */
    protected var h5PluginManager: H5PluginManager? = null

    protected var pageView: View? = null
    protected var webView: H5WebView? = null
    protected var url: String? = null
    /**
     * When non-empty, createPageView preloads through H5PreloadConfigManager instead of calling
     * loadUrl, and in that path url must be non-null.
     */
    protected var localload: String? = null
    protected var h5ViewPage: H5ViewPage? = null
    private var pluginFactory: H5PluginManager.PluginFactory? = null
    private var activity: FragmentActivity? = null
    /**
     * Copied into webView.pageCompleteSupported by initBridge, so it must be set before
     * createPageView runs.
     */
    var supportPageComplete: Boolean = false //是否使用pageComplete事件
    var supportLoadingArgs: Boolean = false //是否使用loadingArgs传参
    /**
     * Set by onJsInject; until then onWillAppear and onWillDisappear drop their messages rather
     * than queue them.
     */
    var jsInjected = false


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(2901);
        initialize()
        AppMethodBeat.o(2901);
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(2903);
        initialize()
        AppMethodBeat.o(2903);
    }


    fun initialize() {
    }


    /**
     * A null Bundle leaves all fields unchanged. supportPageComplete becomes true only for the
     * exact string "1", so "true" or a missing key gives false.
     */
    protected fun loadArguments(arguments: Bundle?) {
        if (arguments != null) {
            url = arguments.getString("url")
            localload = arguments.getString("localload")
            supportPageComplete = "1" == arguments.getString("yppSupportPageComplete")
        }
    }


    /**
     * Keeps an H5ViewPage that already exists, such as one passed to setViewPage. Otherwise it
     * takes the H5Manager preload page or falls back to H5ViewPage(true, false). The page is
     * initialized only when both the Bundle and the activity are non-null.
     */
    fun attach(arguments: Bundle?, activity: FragmentActivity?) {
        this.activity = activity;
        loadArguments(arguments);
        if (h5ViewPage == null) {
            h5ViewPage = H5Manager.createPreloadPageView() ?: H5ViewPage(true, false);
        }
        arguments?.let { activity?.let { it1 -> h5ViewPage?.initialize(it1, arguments) } };
    }

    /**
     * Order matters: the web view must exist before H5Context is built, the plugin manager before
     * the factory and the bridge, and the bridge before plugins and the page_init event. It then
     * resets the shared audio, share, account and gift panel modules and returns the page's view,
     * which can be null if no page was created.
     */
    fun createPageView(container: ViewGroup?): View? {
        pageView = h5ViewPage?.createView(container);
        h5ViewPage?.jsInject = this;
        webView = h5ViewPage?.webView;
        h5Context = h5ViewPage?.let { H5Context(activity, it) }
        h5PluginManager = H5PluginManager(h5Context)
        pluginFactory?.initManager(h5PluginManager)
        initBridge();
        registerPlugins();
        notifyPageInit();
        if (!TextUtils.isEmpty(localload)) {
            // The delegate is kept so destory can pass it back to
            // H5PreloadConfigManager.attachCallback for the same localload key.
            preloadDelegate = H5PreloadDelegate(webView!!, yppWebViewClient, h5BridgeContext!!, localload!!, url!!);
            H5PreloadConfigManager.getInstance().preload(localload!!, preloadDelegate!!);
        } else {
            // A missing url becomes an empty string here, while the preload branch above requires
            // url to be non-null.
            webView!!.loadUrl(url ?: "");
        }
        H5Manager.getAudioModule()?.stopAllAudio();
        webView?.shareModule?.cancelShare();
        H5Manager.getAccountModule()?.logout();
        H5Manager.getGameGiftPanelModule()?.hideGiftPanel();
        return pageView;
    }

    /**
     * Must be called before createPageView, which creates h5Context. The field is assigned before
     * the check, so it is already replaced when the exception is thrown.
     */
    fun setViewPage(viewPage: H5ViewPage?) {
        h5ViewPage = viewPage
        if (h5Context != null) {
            throw IllegalStateException("设置自定义的ViewPage需要在onCreate之前调用")
        }
    }

    /**
     * Like setViewPage, this stores the factory first and throws only if createPageView has
     * already created h5Context.
     */
    fun setPluginFactory(pluginFactory: H5PluginManager.PluginFactory?) {
        this.pluginFactory = pluginFactory
        if (h5Context != null) {
            throw IllegalStateException("设置单独的pluginFactory需要在onCreate之前调用")
        }
    }

    /**
     * The lazy yppWebViewClient is first read at its setWebViewClient call, after h5BridgeContext
     * is assigned above, so its non-null assertion holds here.
     */
    protected fun initBridge() {
        h5BridgeContext = H5BridgeContext(h5Context, h5PluginManager)
        webView?.pageCompleteSupported = supportPageComplete
        webView?.setH5BridgeContext(h5BridgeContext)
        // Exposes the bridge object to page JavaScript under the name YppJsBridge.
        webView?.addJavascriptInterface(h5BridgeContext!!, "YppJsBridge")
        webView?.setDownloadListener(YppDownloadListener(h5BridgeContext))
        webView?.setWebViewClient(yppWebViewClient)
        webView?.setWebChromeClient(YppWebChromeClient(h5BridgeContext))
    }

    /**
     * Only PageStatusPlugin, PagePlugin and PageProgressPlugin get the web view as their
     * parameter; every other plugin gets null.
     */
    protected fun registerPlugins() {
        registerPlugin(UrlInterceptPlugin::class.java, null)
        registerPlugin(PageStatusPlugin::class.java, webView)
        registerPlugin(FileChoosePlugin::class.java, null)
        registerPlugin(DownloadPlugin::class.java, null)

        registerPlugin(PageActionPlugin::class.java, null)
        registerPlugin(AppUtilPlugin::class.java, null)

        registerPlugin(PagePlugin::class.java, webView)
        registerPlugin(ImagePlugin::class.java, null)
        registerPlugin(ImageSaveToAlbumPlugin::class.java, null)
        registerPlugin(DatePickerPlugin::class.java, null)
        registerPlugin(AddressPickerPlugin::class.java, null)
        registerPlugin(ActionSheetPlugin::class.java, null)
        registerPlugin(ConfirmDialogPlugin::class.java, null)

        registerPlugin(AccountPlugin::class.java, null)
        registerPlugin(AppPlugin::class.java, null)
        registerPlugin(AudioPlugin::class.java, null)
        registerPlugin(DevicePlugin::class.java, null)
        registerPlugin(LogPlugin::class.java, null)
        registerPlugin(NetworkPlugin::class.java, null)
        registerPlugin(SharePlugin::class.java, null)
        registerPlugin(UiPlugin::class.java, null)
        registerPlugin(NativePlugin::class.java, null)
        registerPlugin(PayPlugin::class.java, null)
        registerPlugin(PageProgressPlugin::class.java, webView)
        registerPlugin(VideoPlugin::class.java, null)
        registerPlugin(KeyBoardInputPlugin::class.java, null)
        registerPlugin(VerificationPlugin::class.java, null)
        registerPlugin(MercuryPlugin::class.java, null)
    }

    /**
     * Does nothing when the plugin manager has not been created yet.
     */
    protected fun registerPlugin(pluginClazz: Class<out H5Plugin?>, param: Any?) {
        h5PluginManager?.registerPlugin(pluginClazz, param)
    }


    protected fun notifyPageInit() {
        // Sent through sendEvent as an H5Event, unlike the sendToWeb calls below, which pass a
        // name and an empty payload.
        h5BridgeContext?.sendEvent(H5Event("page_init"))
    }

    fun onWillAppear() {
        if (jsInjected) {
            h5BridgeContext?.sendToWeb("willAppear", "")
        }
    }

    fun onWillDisappear() {
        if (jsInjected) {
            h5BridgeContext?.sendToWeb("willDisappear", "")
        }
    }

    /**
     * Returns the preload delegate to the config manager first. It then sends page_destory and
     * webViewDestroy while the WebView still exists, and only after that releases it.
     */
    fun destory() {
        if (preloadDelegate != null) {
            H5PreloadConfigManager.getInstance().attachCallback(localload!!, preloadDelegate!!);
        }
        h5BridgeContext?.sendEvent(H5Event("page_destory"));
        h5BridgeContext?.sendToWeb("webViewDestroy", "");
        // Replaces any click listener set by setOnClickListeaner with one that ignores every
        // event.
        webView?.setOnTouchListener (object :OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return false;
            }
        });
        webView?.removeAllViews()

        webView?.clearHistory()
        h5ViewPage?.releaseWebView()
        webView?.shareModule?.dismissShare();
        H5Manager.getAudioModule()?.releaseAudio();
        H5Manager.getAccountModule()?.clearAccount();
        H5Manager.getGameGiftPanelModule()?.destroyGiftPanel();
    }


    /**
     * Passes the result to every listener registered on h5Context; with no context or no
     * listeners, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val size = h5Context?.resultListeners?.size ?: 0
        if (size > 0) {
            h5Context?.resultListeners?.forEach {
                it.onResult(requestCode, resultCode, data);
            };
        }
    }

    /**
     * Returns true only when it navigated back. canGoBack guarantees currentIndex is at least 1,
     * so the index read is at least 0.
     */
    fun goBack(): Boolean {
        if (webView?.canGoBack() == true) {
            val webBackForwardList: WebBackForwardList? = webView?.copyBackForwardList()
            // Reads the previous entry. While the previous page is about:blank, back is not handled
            // and this returns false.
            val webBackItem: WebHistoryItem? = webBackForwardList?.getItemAtIndex((webBackForwardList.currentIndex) - 1)
            // Example: history [A, about:blank, B] at index 2 reads item 1, which is about:blank,
            // so nothing navigates and the method returns false.
            if ("about:blank" != webBackItem?.url) {
                webView?.goBack()
                h5BridgeContext?.sendToWeb("webView_goBack", "")
                return true
            }
        }
        return false
    }

    /**
     * Called through H5ViewPage.jsInject, which createPageView sets to this view.
     */
    override fun onJsInject() {
        jsInjected = true;
    }

    /**
     * Non-null only when createPageView took the localload preload path.
     */
    private var preloadDelegate: H5PreloadDelegate? = null;


    /**
     * Lazy because h5BridgeContext does not exist when the view is constructed; reading this
     * before initBridge would fail on the assertion.
     */
    private val yppWebViewClient: YppWebViewClient by lazy {
        YppWebViewClient(h5BridgeContext!!);
    }

    interface OnClickListener {
        fun onClick();
    }

    /**
     * Replaces any earlier touch listener on the web view and does nothing if createPageView has
     * not run.
     */
    fun setOnClickListeaner(listener: OnClickListener) {
        webView?.setOnTouchListener(object : OnTouchListener {
            // time of the last ACTION_DOWN
            private var time = 0L;
            // A tap counts as a click when ACTION_UP comes less than this many milliseconds after
            // ACTION_DOWN. For example, down at 1000 and up at 1150 gives 150, which fires
            // onClick, while up at 1250 gives 250, which does not.
            private val CLICK_THRESHOLD = 200;
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        time = System.currentTimeMillis();
                    }
                    MotionEvent.ACTION_UP -> {
                        if (System.currentTimeMillis() - time < CLICK_THRESHOLD) {
                            listener.onClick()
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still handles
                // scrolling and taps.
                return false;
            }
        })
    }
}
