/*
 * Keeps a pool of H5WebView instances that the companion exposes as
 * WebViewPool.getInstance(application). prewarm fills the idle list with maxSize views. obtain
 * hands out an idle view, or a new one, and moves it to the in-use list. recycle detaches and
 * resets a view, then returns it to the idle list or destroys it. obtain and recycle change
 * available, inUse and activeCount under lock.
 */
package com.velvatra.android.h5container.pool

import android.app.Application
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.widget.H5WebView

class WebViewPool private constructor(
    private val application: Application
) {

    //h5container启动的时候，可以将maxSize设置大点，提前创建多个可用的WebView
    private var maxSize = 3
    /**
     * Counts views handed out and not yet recycled. Both obtain branches increment it, and recycle
     * decrements it.
     */
    private var activeCount = 0

    /**
     * 可用的 H5WebView
     */
    private val available = ArrayList<H5WebView>()
    /**
     * 正在使用的 H5WebView
     */
    private val inUse = ArrayList<H5WebView>()

    /**
     * 线程同步锁
     */
    private val lock = Any()


    init {
        AppMethodBeat.i(6841)
        AppMethodBeat.o(6841)
    }

    /**
     * Appends to available without emptying it first. Calling this twice with the default maxSize
     * of 3 therefore leaves 6 idle views.
     */
    fun prewarm() {
        AppMethodBeat.i(6831)
        application?.let {
            for (i in 0 until maxSize) {
                val webView = H5WebView(it).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    clipToPadding = false
                }
                available.add(webView)
            }
        }

        AppMethodBeat.o(6831)
    }

    fun obtain(): H5WebView {
        AppMethodBeat.i(6836)

        return synchronized(lock) {
            // Reuses the oldest idle view at index 0 and clears it first. When none is idle, a new
            // view is built with the application as its context.
            val webView = if (available.size > 0) {
                val view = available[0]
                view.clear()
                available.removeAt(0)
                activeCount++
                inUse.add(view)
                view
            } else {
                H5WebView(application).also {
                    inUse.add(it)
                }.also {
                    activeCount++
                }
            }

            // Layout params are set on both branches, so every view handed out fills its parent in
            // both directions.
            webView.apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                clipToPadding = false
            }
        }.also {
            AppMethodBeat.o(6836)
        }

    }

    fun recycle(parent: ViewGroup, webView: H5WebView) {
        AppMethodBeat.i(6838)

        // The view leaves its parent, and the teardown below runs, before the lock is taken.
        parent.removeView(webView)

        webView.apply {
            //停止正在加载的 WebView
            stopLoading()
            //清除历史
            val backForwardList = copyBackForwardList()
            for (i in 0..backForwardList.size) {
                goBack()
            }
            //清除View
            clearView()
            clearHistory()
            //解除客户端引用
            setWebChromeClient(null)
            //解除接口引用
            removeJavascriptInterface("YppJsBridge")
            //解除Client引用
            setWebViewClient(null)
            //解除下载监听
            setDownloadListener(null)
            //重新load空url
            loadUrl("")
        }

        // Removing a view that this pool never handed out changes nothing in inUse, but
        // activeCount is still decremented.
        synchronized(lock) {
            inUse.remove(webView)
            // When the pool already holds maxSize idle views, this view is dropped from inUse and
            // destroyed instead of kept.
            if (available.size < maxSize) {
                available.add(webView)
            } else {
                webView.destroy()
            }
            activeCount--
        }

        AppMethodBeat.o(6838)
    }


    /**
     * Because the companion is the SingletonHolder, the first Application passed to getInstance is
     * the one the pool keeps.
     */
    companion object :
        SingletonHolder<WebViewPool, Application>(::WebViewPool) {
        private const val TAG = "WebViewPool"

        init {
            AppMethodBeat.i(6820)
            AppMethodBeat.o(6820)
        }
    }


}
