/*
 * Handles page-level bridge actions for the H5 container bound to one H5WebView. The actions cover
 * showing content after an error, closing the host, closing and routing to a scheme, opening a new
 * H5Activity, reloading, replacing the URL, and acknowledging completion. All branches except
 * close-and-open reply to the caller with ResponseData.EMPTY. Opening, reloading and replacing run
 * on the UI thread through h5Context. When the host activity is not the expected kind, closing is
 * signalled by posting a WebDialogCloseEvent on the default EventBus instead of finishing an
 * activity.
 */
package com.velvatra.android.h5container.plugin.page

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5Activity
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.android.h5container.widget.IH5Activity
import org.greenrobot.eventbus.EventBus

class PagePlugin(val webView: H5WebView) : H5SimplePlugin() {

    companion object {
        const val ACTION_PAGE_TRIGGER_ERROR = "page_triggerError"
        private const val ACTION_PAGE_CLOSE = "page_close"
        private const val ACTION_PAGE_RELOAD = "page_reload"
        private const val ACTION_PAGE_REPLACE = "page_replace"
        private const val ACTION_PAGE_COMPLETE = "page_complete"
        const val ACTION_PAGE_CLOSE_AND_OPEN = "page_closeAndOpen"
        private const val ACTION_PAGE_OPEN = "page_open"
        const val ACTION_PAGE_WILL_APPEAR = "willAppear"
        const val ACTION_PAGE_WILL_DISAPPEAR = "willDisappear"
    }

    /**
     * Only these seven actions are added to the filter. willAppear and willDisappear are not added
     * here.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(6086);
        h5EventFilter.addEventName(ACTION_PAGE_CLOSE_AND_OPEN)
        h5EventFilter.addEventName(ACTION_PAGE_CLOSE)
        h5EventFilter.addEventName(ACTION_PAGE_OPEN)
        h5EventFilter.addEventName(ACTION_PAGE_TRIGGER_ERROR)
        h5EventFilter.addEventName(ACTION_PAGE_REPLACE)
        h5EventFilter.addEventName(ACTION_PAGE_RELOAD)
        h5EventFilter.addEventName(ACTION_PAGE_COMPLETE)
        AppMethodBeat.o(6086);
    }

    /**
     * These hold the most recent call's bridge context and event, and are replaced on every
     * handleEvent call.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null
    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(6087);
        this.h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event.action) {
            ACTION_PAGE_TRIGGER_ERROR -> {
                val viewPage = h5Context.viewPage
                // If the view page reports it should not load, the web view is made visible.
                // Otherwise the content is hidden. Loading is faded out in both cases.
                if (!viewPage.shouldLoad()) {
                    webView.visibility = View.VISIBLE
                } else {
                    viewPage.hideContent()
                }
                viewPage.fadeOutLoading()
                bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
            }
            ACTION_PAGE_CLOSE_AND_OPEN -> {
                val context = h5Context
                if (context != null) {
                    val activity = context.activity
                    val scheme: String? = h5Event.params?.getString("scheme")
                    // For an IH5Activity host, the activity is finished and then the scheme is
                    // routed on the UI thread. Any other host is closed through the posted event,
                    // which carries the scheme. This branch never sends a bridge result.
                    if (activity is IH5Activity) {
                        if (activity.isFinishing.not()) {
                            activity.finish()
                        }
                        context.runOnUiThread(object : Runnable {
                            override fun run() {
                                AppMethodBeat.i(6085);
                                // scheme.toString() turns a missing scheme into the string "null",
                                // which is then passed to the router.
                                ARouter.getInstance().build(scheme.toString()).navigation()
                                AppMethodBeat.o(6085);
                            }
                        })
                    } else {
                        EventBus.getDefault().post(WebDialogCloseEvent(scheme))
                    }
                }
            }
            ACTION_PAGE_OPEN -> {
                val context = h5Context
                if (context != null) {
                    val activity = context.activity
                    // The raw param value is converted to a string later, so a missing url becomes
                    // "null" in the Intent extra.
                    val url = h5Event.params?.get("url")
                    context.runOnUiThread(object : Runnable {
                        override fun run() {
                            AppMethodBeat.i(6082);
                            val intent = Intent(activity, H5Activity::class.java)
                            intent.putExtra("url", url.toString())
                            activity.startActivity(intent)
                            // The reply is sent only after startActivity has been called on the UI
                            // thread.
                            bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
                            AppMethodBeat.o(6082);
                        }
                    })
                }
            }
            ACTION_PAGE_RELOAD -> {
                h5Context.runOnUiThread(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(6084);
                        webView.reloadPage()
                        bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
                        AppMethodBeat.o(6084);
                    }
                })
            }
            ACTION_PAGE_REPLACE -> {
                h5Context.runOnUiThread(object : Runnable {
                    override fun run() {
                        AppMethodBeat.i(6083);
                        // String interpolation turns a missing url param into the literal "null"
                        // before loadUrl.
                        val url = "${h5Event.params?.get("url")}"
                        webView.loadUrl(url)
                        bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
                        AppMethodBeat.o(6083);
                    }
                })
            }
            ACTION_PAGE_COMPLETE -> {
                bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
            }
            ACTION_PAGE_CLOSE -> {
                val context = h5Context
                if (context != null) {
                    val activity = context.activity
                    // An IH5PageClose host is closed through the event, with no scheme, so no
                    // routing follows. Any other live, non-finishing activity is finished
                    // directly. The reply is sent in both cases.
                    if (activity is IH5PageClose) {
                        EventBus.getDefault().post(WebDialogCloseEvent(null))
                    } else if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                    bridgeContext.sendBridgeResult(h5Event, ResponseData.EMPTY)
                }
            }
        }
        AppMethodBeat.o(6087);
    }
}
