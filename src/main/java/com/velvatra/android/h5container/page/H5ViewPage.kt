/*
 * Hosts a web page inside an inflated layout: it builds the page view, puts an H5WebView inside
 * it, and manages the title bar, loading panel and content visibility around the page's load.
 * initialize must run first, because it stores the activity and arguments that every later step
 * reads. onCreateView builds the view tree, and applyPageState shows the loading panel and hides
 * the content. showContent or showError then removes the loading panel. releaseWebView hands the
 * web view back at the end. Subclasses override the open hooks that return false here.
 */
package com.velvatra.android.h5container.page

import android.app.Activity
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import com.bx.soraka.Soraka
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.pool.WebViewPool
import com.velvatra.android.h5container.util.H5CommonUtil
import com.velvatra.android.h5container.widget.H5TitleBar
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.commonlib.utils.res.ResourceUtil
import com.velvatra.h5container.R
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.ScrollBoundaryDecider

import org.apache.commons.lang3.exception.ExceptionUtils

open class H5ViewPage(
        private val halfScreen: Boolean = false,
        private val refreshEnabled: Boolean = true) {
    lateinit var pageView: View

    open var activity: Activity? = null
    /**
     * -1 selects the default loading_view layout in showLoading; any other value is inflated as a
     * custom loading layout.
     */
    open var layoutId = -1

    open var loadingVisible = false
    var progressWeight = 1.0f//链接可以传入的参数loadingArgs，前端可以通过改这个参数，所以定义为var
    open var stateView: FrameLayout? = null

    private var titleBar: H5TitleBar? = null
    private var loadingAnimation: Animatable? = null

    /**
     * Set once in initialize from the "yppHideNavBar" argument or URL parameter; applyPageState
     * reads it.
     */
    private var hideNavBar = false
    var contentView: View? = null
    open var webView: H5WebView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    open var jsInject: JSInject? = null
    private var arguments: Bundle? = null

    //loading视图
    open var loadingView: View? = null
    //链接可以传入的loading参数
    private var loadingIconUrl: String = ""
    private var loadingText: String = ""



    /**
     * Must run before createView and applyPageState, because those read activity, hideNavBar and
     * the parsed loading parameters.
     */
    fun initialize(activity: Activity?, arguments: Bundle?) {
        this.activity = activity
        this.arguments = arguments
        activity.let {
            hideNavBar = isHideNavBar()
        }
        parseLoadingParams()
    }

    open fun getLayoutID(): Int {
        return R.layout.fragment_h5
    }

    open fun createView(container: ViewGroup?): View? {
        val inflater = LayoutInflater.from(activity)
        return onCreateView(inflater, container, null)
    }


    open fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?,
                          savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false, so the caller must add the returned view to its
        // container.
        pageView = inflater.inflate(getLayoutID(), viewGroup, false)

        stateView = pageView.findViewById(R.id.h5_state_view) as FrameLayout?
        titleBar = pageView.findViewById(R.id.h5_title_bar)
        titleBar?.visibility = if (halfScreen) View.GONE else View.VISIBLE

        try {
            // With the pool enabled, the web view is taken from WebViewPool and must go back
            // through releaseWebView. Any creation failure is logged and then rethrown.
            webView = if (H5Manager.enableWebViewPool) {
                WebViewPool.getInstance(activity!!.application).obtain()
            } else {
                H5WebView(activity!!)
            }
        } catch (e: Exception) {
            Soraka.logError("WEB_CONTAINER", "WEBVIEW_INITIAL_FAILURE", "webview初始化失败", ExceptionUtils.getStackTrace(e))
            throw e
        }

        refreshLayout = pageView.findViewById(R.id.refresh_layout)
        // The web view goes either into the refresh layout's child container or straight into
        // stateView. contentView points at it in both cases, so show and hide act on the web view
        // itself.
        if (refreshEnabled) {
            refreshLayout?.visibility = View.VISIBLE
            val child = refreshLayout?.findViewById<FrameLayout>(R.id.refresh_layout_child_container)
            if (webView != null && child != null) {
                child.addView(webView)
            }

            refreshLayout?.setEnableLoadMore(false)
            contentView = webView
            refreshLayout?.apply {
                setScrollBoundaryDecider(object : ScrollBoundaryDecider {
                    override fun canRefresh(content: View?): Boolean {
                        // Pull-to-refresh starts only when the page is scrolled to its top. A null
                        // web view counts as scrollY 0.
                        val canRefresh = (webView?.scrollY
                                ?: 0) <= 0
                        return canRefresh
                    }

                    override fun canLoadMore(content: View?): Boolean {
                        return false
                    }
                })
            }
        } else {
            if (webView != null && stateView != null) {
                stateView?.addView(webView)
            }
            webView?.setBackgroundColor(ResourceUtil.getColor(R.color.transparent))
            contentView = webView
            refreshLayout?.visibility = View.GONE
        }

        // Fraction of the measured height to keep for this page. It defaults to 1, which leaves
        // the height as it is.
        val heightRatio: Float? = activity?.intent?.getFloatExtra(customHeightKey, 1f)
        pageView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes the listener on its first call, so the height is changed only once and
                // later layout passes keep it.
                pageView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if ((heightRatio ?: 0f) < 1f) {
                    val viewHeight: Int = pageView.measuredHeight
                    // The cast requires pageView's layout params to be FrameLayout.LayoutParams,
                    // so the page must be placed in a FrameLayout.
                    val layoutParams = pageView.layoutParams as FrameLayout.LayoutParams
                    // Example: a measured height of 2000 px with a ratio of 0.6 gives a height of
                    // 1200 px.
                    layoutParams.height = (viewHeight * (heightRatio ?: 0f)).toInt()
                    pageView.layoutParams = layoutParams
                }
            }
        })
        return pageView
    }

    open fun releaseWebView() {
        if (H5Manager.enableWebViewPool) {
            webView?.let { view ->
                val webViewPool = WebViewPool.getInstance(activity!!.application)
                // Recycling takes the web view's current parent, so the web view must still be
                // attached when this runs.
                webViewPool.recycle(view.parent as ViewGroup, view)
            }
        } else {
            webView?.destroy()
        }
    }


    fun getStateContainer(): ViewGroup? {
        return stateView
    }

    /*
    * 标题栏，半屏模式下返回null
    * */
    fun getTitleBar(): H5TitleBar? {
        if (halfScreen) {
            return null
        }
        return titleBar
    }
    open val isFullScreen: Boolean
        get() = false

    /*
     * 内容页内容显示
     * */
    fun showContent(): Boolean {
        contentView?.visibility = View.VISIBLE
        // The result of isPageLoaded is not used here; the call only runs the hook.
        isPageLoaded()
        fadeOutLoading()
        return true
    }

    /*
     * 内容页内容隐藏
     * */
    fun hideContent(): Boolean {
        contentView?.visibility = View.GONE
        return true
    }


    /**
     * Shows the page's error state. The base page has no error view: it hides the content and the
     * loading panel and returns false; pages with an error view override it.
     */
    open fun showError(): Boolean {
        hideContent()
        fadeOutLoading()
        return false
    }

    /** Hides the error view; false when the page has none. */
    open fun hideError(): Boolean {
        return false
    }

    /** The page's JS bridge is up: the loading panel goes. */
    open fun onPageFinished() {
        fadeOutLoading()
    }

    open fun onProgressChanged(progress: Float?) {
        Log.d("ProgressValue", "" + progress)
    }

    open fun showLoading() {
        var loadingImage: ImageView? = null
        // Each call inflates a new loading view and adds it to stateView. loadingView refers only
        // to the newest one, so fadeOutLoading hides only that view.
        loadingView =
            if (activity != null) {
                if (layoutId != -1) {
                    //是否需要自定义loading效果
                    LayoutInflater.from(activity).inflate(
                        layoutId,
                        stateView as ViewGroup?,
                        false
                    )
                } else {
                    LayoutInflater.from(activity).inflate(
                        R.layout.loading_view,
                        stateView as ViewGroup?,
                        false
                    ).apply {
                        // loadingImage is looked up only in the default layout, so with a custom
                        // layoutId the sizing and drawable steps below do nothing.
                        loadingImage = findViewById<ImageView?>(R.id.loading_image)
                        val loadingTitleBar = findViewById<H5TitleBar?>(R.id.h5_loading_title_bar)
                    }
                }
            } else {
                null
            }
        if (loadingView != null) {
            stateView?.addView(loadingView!!)
        }
        loadingAnimation =
            if (H5Manager.getPoolSize() != -1) {
                ResourceUtil.getDrawable(H5Manager.getPoolSize()) as? AnimationDrawable?
            } else {
                if (H5Manager.getChannelName().isNullOrEmpty()) {
                    ResourceUtil.getDrawable(R.drawable.page_loading) as? Animatable?
                } else {
                    activity?.let {
                        APNGDrawable.fromAsset(it, H5Manager.getChannelName())
                    }
                }
            }


        // The image is resized only when both values are positive. getPreloadLimit sets the width
        // and getCacheLimit sets the height.
        if (H5Manager.getPreloadLimit() > 0 && H5Manager.getCacheLimit() > 0) {
            loadingImage?.layoutParams?.width = H5Manager.getPreloadLimit()
            loadingImage?.layoutParams?.height = H5Manager.getCacheLimit()
        }
        loadingImage?.setImageDrawable(loadingAnimation as? Drawable)
        loadingView?.visibility = View.VISIBLE
        // Calling stop before start restarts an animation that is already running, so it plays
        // from its first frame.
        loadingAnimation?.stop()
        loadingAnimation?.start()
    }

    /**
     * Empty in the base page. applyPageState calls it instead of showLoading when progressWeight
     * is not 1.0.
     */
    open fun showCustomLoading(iconUrl: String?, text: String?) {

    }

    /**
     * 此时页面的内容未加载，根据业务判断是否需要显示出loading图
     */
    open fun applyPageState(): Boolean {
        // Example: a URL with rate=0.5 sets progressWeight to 0.5, so the custom loading path
        // runs. Without a rate, progressWeight stays 1.0 and the default loading view shows.
        if (progressWeight != 1.0f) showCustomLoading(loadingIconUrl, loadingText) else showLoading()
        getTitleBar()?.setRightButtonVisible(false)
        // The nav bar is hidden only when hideNavBar is set and isFullScreen is false. In the base
        // page isFullScreen is always false.
        if (hideNavBar && !isFullScreen) {
            getTitleBar()?.setVisibility(View.GONE)
            getTitleBar()?.setCloseButtonVisible(false)
            getTitleBar()?.getToolbar()?.setLineVisible(false)
        } else {
            getTitleBar()?.setVisibility(View.VISIBLE)
        }
        hideContent()
        isPageLoaded()
        return true
    }

    open fun fadeOutLoading(): Boolean {
        if (loadingView != null) {
            // Runs only when the loading view is visible, so repeated calls do nothing. The view
            // becomes GONE at once, while the 300 ms fade starts on it.
            if (loadingView?.visibility == View.VISIBLE) {
                val fadeOutAnimation: Animation = AlphaAnimation(1.0f, 0.0f)
                fadeOutAnimation.duration = 300
                loadingView?.startAnimation(fadeOutAnimation)
                loadingView?.visibility = View.GONE
            }
        }
        return true
    }

    private fun parseLoadingParams() {
        val url = arguments?.getString("url") ?: ""
        // The check for "_loadingArgs_" ignores case, but the replace below is case-sensitive and
        // strips "_loadingArgs_=" from the whole URL.
        if (!url.contains("_loadingArgs_", true)) {
            return
        }
        val data = url.replace("_loadingArgs_=", "", false)
        val temp = Uri.decode(data)
        val loadingParams = parseUrlParams(temp)
        if (loadingParams.containsKey("icon")) {
            loadingIconUrl = loadingParams.getString("icon", "")
        }
        if (loadingParams.containsKey("rate")) {
            // A non-numeric rate keeps the default weight, so the default loading view shows.
            progressWeight = loadingParams.getString("rate", "0.0").toFloatOrNull() ?: progressWeight
        }
        if (loadingParams.containsKey("text")) {
            loadingText = loadingParams.getString("text", "")
        }
    }

    /**
     * Cuts the URL at the first '#', so fragment text is not passed to H5CommonUtil.getUrlParams.
     */
    private fun parseUrlParams(url: String): Bundle {
        var subSubstring = url
        val idx = url.indexOf("#")
        if (idx >= 0) {
            subSubstring = url.substring(0, idx)
        }
        val bundle = H5CommonUtil.getUrlParams(subSubstring)
        return bundle
    }

    private fun isHideNavBar(): Boolean {
        // If the "url" argument is missing, string interpolation turns it into the literal text
        // "null".
        val url = "${arguments?.getString("url")}"
        var value: String? = ""
        // A "yppHideNavBar" argument takes precedence over the same parameter in the URL.
        if (arguments != null && arguments?.containsKey("yppHideNavBar") == true) {
            value = arguments?.getString("yppHideNavBar")
        } else {
            try {
                val params = H5CommonUtil.getUrlParams(url)
                value = if (params.containsKey("yppHideNavBar")) {
                    params.getString("yppHideNavBar")
                } else {
                    ""
                }
            } catch (e: Throwable) {
                // If parsing fails, value stays empty, so the nav bar is not hidden.
                e.printStackTrace()
            }
        }
        // Only the exact string "1" hides the nav bar. Null, empty or any other value keeps it
        // shown.
        return TextUtils.equals("1", value)
    }

    open fun isPageLoaded(): Boolean {
        return false
    }

    open fun setActivityPlaceholder(){

    }

    open fun shouldLoad(): Boolean {
        return false
    }

    open fun isReloadable(): Boolean {
        return false
    }

    interface JSInject {
        fun onJsInject()
    }

    companion object {
        /**
         * Intent extra holding the height fraction that onCreateView applies after the first
         * layout pass.
         */
        const val customHeightKey: String = "CUSTOM_HEIGHT"
    }
}
