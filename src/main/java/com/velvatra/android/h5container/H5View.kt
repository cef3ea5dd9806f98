/*
 * Hosts a web page inside a FrameLayout and connects it to native plugins through a bridge
 * context. Callers call initPage with a bundle and activity, then createPageView. That builds the
 * page view, an H5Context, a plugin manager and the bridge and web clients, registers the built-in
 * plugins, sends page_init and loads the URL. setViewPage and setPluginFactory throw once a
 * context exists, so they belong before createPageView. The later lifecycle calls (onAppear,
 * onDisappear, goBack, dispatchActivityResult, onPageDestroy) reach the page through the bridge
 * context.
 */
package com.velvatra.android.h5container

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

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
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.YppDownloadListener
import com.velvatra.android.h5container.web.YppWebChromeClient
import com.velvatra.android.h5container.web.YppWebViewClient
import com.velvatra.android.h5container.widget.H5WebView

class H5View : FrameLayout {
    /**
     * Set in createPageView and null before it, or when there is no view page; setViewPage and
     * setPluginFactory check whether it is non-null.
     */
    protected var h5Context: H5Context? = null
    protected var h5BridgeContext: H5BridgeContext? = null
    protected var h5PluginManager: H5PluginManager? = null

    protected var pageView: View? = null
    protected var webView: H5WebView? = null

    /**
     * Taken from the bundle's "url" key; while null, createPageView loads an empty string.
     */
    protected var url: String? = null

    /**
     * Comes from setViewPage, or initPage fills it with H5Manager's preloaded page or, failing
     * that, a new H5ViewPage(true, false).
     */
    protected var h5ViewPage: H5ViewPage? = null
    /**
     * Gets the new manager before any built-in plugin is registered.
     */
    private var pluginFactory: H5PluginManager.PluginFactory? = null
    private var activity: FragmentActivity? = null


    val h5WebView: H5WebView?
        get() = webView

    val h5WebContext: H5Context?
        get() = h5Context

    val bridgeContext: H5BridgeContext?
        get() = h5BridgeContext

    /**
     * This class only reads it; while false, onAppear and onDisappear send nothing to the page.
     */
    var jsInjected = false

    interface OnClickListener {
        fun onClick()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    fun init() {

    }

    /**
     * A null bundle leaves url as it was, while a bundle without "url" sets it to null.
     */
    protected fun loadUrlFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            this.url = bundle.getString("url")
        }
    }

    /**
     * Stores the activity for the H5Context built later and keeps any page already set. The page
     * is initialized only when both the bundle and the activity are non-null.
     */
    fun initPage(bundle: Bundle?, activity: FragmentActivity?) {
        this.activity = activity
        loadUrlFromBundle(bundle)
        if (h5ViewPage == null) {
            h5ViewPage = H5Manager.createPreloadPageView() ?: H5ViewPage(true, false)
        }
        if (bundle != null && activity != null) {
            h5ViewPage?.initialize(activity, bundle)
        }
    }

    /**
     * 这里创建H5View的实际内容
     */
    fun createPageView(group: ViewGroup?): View? {
        pageView = h5ViewPage?.createView(group)
        webView = h5ViewPage?.webView

        // The manager below is still created even when this context is null.
        h5Context = if (h5ViewPage == null) null else H5Context(activity, h5ViewPage!!)
        val manager = H5PluginManager(h5Context)
        h5PluginManager = manager
        // The factory runs before the clients and built-in plugins exist, so it sees an empty
        // manager.
        pluginFactory?.initManager(manager)
        // The bridge context needs the manager, so this step comes after it; plugins follow, and
        // page_init goes out only once all of them are registered.
        setupWebClients()
        registerPlugins()
        notifyPageInit()

        // With a null url this loads an empty string.
        webView?.loadUrl(if (url == null) "" else url!!)
        // Each time a page view is created, this resets the shared audio, share, account and gift
        // panel modules.
        H5Manager.getAudioModule()?.stopAllAudio()
        webView?.shareModule?.cancelShare()
        H5Manager.getAccountModule()?.logout()
        H5Manager.getGameGiftPanelModule()?.hideGiftPanel()
        return pageView
    }

    /**
     * Must be called before createPageView; once h5Context exists, it throws
     * IllegalStateException.
     */
    fun setViewPage(h5ViewPage: H5ViewPage?) {
        this.h5ViewPage = h5ViewPage
        if (h5Context != null) {
            throw IllegalStateException("设置自定义的ViewPage需要在onCreate之前调用")
        }
    }

    fun setPluginFactory(factory: H5PluginManager.PluginFactory?) {
        this.pluginFactory = factory
        if (h5Context != null) {
            throw IllegalStateException("设置单独的pluginFactory需要在onCreate之前调用")
        }
    }

    /**
     * Needs h5Context and h5PluginManager from createPageView; one bridge context serves the
     * download listener, the WebViewClient and the WebChromeClient.
     */
    protected fun setupWebClients() {
        h5BridgeContext = H5BridgeContext(h5Context, h5PluginManager)
        webView?.setDownloadListener(YppDownloadListener(h5BridgeContext!!))
        webView?.setWebViewClient(YppWebViewClient(h5BridgeContext!!))
        webView?.setWebChromeClient(YppWebChromeClient(h5BridgeContext!!))
    }

    /**
     * PageStatusPlugin, PagePlugin and PageProgressPlugin receive the web view as their parameter;
     * every other plugin here gets null.
     */
    protected fun registerPlugins() {
        h5PluginManager?.registerPlugin(UrlInterceptPlugin::class.java, null)
        h5PluginManager?.registerPlugin(PageStatusPlugin::class.java, webView)
        h5PluginManager?.registerPlugin(FileChoosePlugin::class.java, null)
        h5PluginManager?.registerPlugin(DownloadPlugin::class.java, null)
        h5PluginManager?.registerPlugin(PageActionPlugin::class.java, null)
        h5PluginManager?.registerPlugin(AppUtilPlugin::class.java, null)
        h5PluginManager?.registerPlugin(PagePlugin::class.java, webView)
        h5PluginManager?.registerPlugin(ImagePlugin::class.java, null)
        h5PluginManager?.registerPlugin(ImageSaveToAlbumPlugin::class.java, null)
        h5PluginManager?.registerPlugin(DatePickerPlugin::class.java, null)
        h5PluginManager?.registerPlugin(AddressPickerPlugin::class.java, null)
        h5PluginManager?.registerPlugin(ActionSheetPlugin::class.java, null)
        h5PluginManager?.registerPlugin(ConfirmDialogPlugin::class.java, null)
        h5PluginManager?.registerPlugin(AccountPlugin::class.java, null)
        h5PluginManager?.registerPlugin(AppPlugin::class.java, null)
        h5PluginManager?.registerPlugin(AudioPlugin::class.java, null)
        h5PluginManager?.registerPlugin(DevicePlugin::class.java, null)
        h5PluginManager?.registerPlugin(LogPlugin::class.java, null)
        h5PluginManager?.registerPlugin(NetworkPlugin::class.java, null)
        h5PluginManager?.registerPlugin(SharePlugin::class.java, null)
        h5PluginManager?.registerPlugin(UiPlugin::class.java, null)
        h5PluginManager?.registerPlugin(NativePlugin::class.java, null)
        h5PluginManager?.registerPlugin(PayPlugin::class.java, null)
        h5PluginManager?.registerPlugin(PageProgressPlugin::class.java, webView)
        h5PluginManager?.registerPlugin(VideoPlugin::class.java, null)
        h5PluginManager?.registerPlugin(KeyBoardInputPlugin::class.java, null)
        h5PluginManager?.registerPlugin(VerificationPlugin::class.java, null)
        h5PluginManager?.registerPlugin(MercuryPlugin::class.java, null)
    }


    /**
     * Lets subclasses add plugins; before createPageView creates the manager, this does nothing.
     */
    protected fun registerPlugin(pluginClass: Class<out H5Plugin>, param: Any?) {
        h5PluginManager?.registerPlugin(pluginClass, param)
    }

    protected fun notifyPageInit() {
        // Sent as an H5Event through sendEvent, not as a sendToWeb message like the calls below.
        h5BridgeContext?.sendEvent(H5Event("page_init"))
    }


    fun onAppear() {
        if (jsInjected) {
            h5BridgeContext?.sendToWeb("willAppear", "")
        }
    }

    fun onDisappear() {
        if (jsInjected) {
            h5BridgeContext?.sendToWeb("willDisappear", "")
        }
    }

    /**
     * The destroy event and the webViewDestroy message go out while the web view still exists. The
     * no-op DestroyTouchListener then replaces any ClickTouchListener, so clicks stop being
     * reported. After that the view is released and the shared modules are torn down.
     */
    fun onPageDestroy() {
        h5BridgeContext?.sendEvent(H5Event("page_destory"))
        h5BridgeContext?.sendToWeb("webViewDestroy", "")
        webView?.setOnTouchListener(DestroyTouchListener.instance)
        h5ViewPage?.releaseWebView()
        webView?.shareModule?.dismissShare()
        H5Manager.getAudioModule()?.releaseAudio()
        H5Manager.getAccountModule()?.clearAccount()
        H5Manager.getGameGiftPanelModule()?.destroyGiftPanel()
    }

    /**
     * Replaces whatever touch listener the web view had; does nothing while there is no web view.
     */
    fun setOnClickListeaner(listener: OnClickListener) {
        webView?.setOnTouchListener(ClickTouchListener(listener))
    }

    /**
     * Calls every result listener held by the H5Context in list order; a null or empty list does
     * nothing.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        val resultListeners = h5Context?.getResultListeners()
        if ((if (resultListeners == null) 0 else resultListeners.size) > 0) {
            for (listener in resultListeners!!) {
                listener.onResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Returns true only when it actually navigates back. It reads the history entry at the current
     * index. For example, with history [A, B] at index 1 it reads B, goes back and sends
     * webView_goBack. If that entry is about:blank, it returns false even though back history
     * exists.
     */
    fun goBack(): Boolean {
        if (webView?.canGoBack() == true) {
            val currentUrl = webView?.copyBackForwardList()?.getItemAtIndex(
                webView?.copyBackForwardList()?.currentIndex ?: -1
            )?.url
            if ("about:blank" != currentUrl) {
                webView?.goBack()
                h5BridgeContext?.sendToWeb("webView_goBack", "")
                return true
            }
        }
        return false
    }
}
