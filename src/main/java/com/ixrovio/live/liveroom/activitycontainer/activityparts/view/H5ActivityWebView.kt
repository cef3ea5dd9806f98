/*
 * Shows an H5 web page as the only child of this RelativeLayout in the live room. Each constructor
 * calls init, which registers the view on the default EventBus and posts createWebView. Because
 * the web view is built later, url and jumpUrl can still be set right after construction.
 * createWebView builds an H5View only when the current activity is a FragmentActivity that passes
 * the live-room name check, and it wires a click that routes to jumpUrl. An UpdateH5 event with
 * action 1 calls release, which unregisters from the bus and destroys the page but leaves the
 * child view in place.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.H5View
import com.velvatra.util.app.AppLifecycleManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class H5ActivityWebView : RelativeLayout {

    /**
     * Page address put in the bundle under the key "url". It is read only when the posted
     * createWebView runs.
     */
    var url: String? = null

    /**
     * Route opened through ARouter when the page is clicked. Null or empty makes clicks do
     * nothing.
     */
    var jumpUrl: String? = null

    /**
     * Stays null when no qualifying activity is found, and release and the click path tolerate
     * that through safe calls.
     */
    var h5View: H5View? = null


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(msg: UpdateH5?) {
        AppMethodBeat.i(30701);
        // Any other action, or a null message, is ignored. Every registered instance gets the
        // event, so one action 1 releases all of them.
        if (msg?.action == 1) {
            release()
        }
        AppMethodBeat.o(30701);
    }

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(30706);
        init()
        AppMethodBeat.o(30706);
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(30707);
        init()
        AppMethodBeat.o(30707);
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(30708);
        init()
        AppMethodBeat.o(30708);
    }

    fun init() {
        AppMethodBeat.i(30702);
        // Runs from every constructor, so each instance must later reach release or the bus keeps
        // a reference to it.
        EventBus.getDefault().register(this)
        // View.post defers createWebView to the view's message queue, queued until attachment if
        // the view is not yet attached, which gives the caller time to set url.
        post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(30700);
                createWebView()
                AppMethodBeat.o(30700);
            }
        })
        AppMethodBeat.o(30702);
    }

    fun release() {
        AppMethodBeat.i(30703);
        EventBus.getDefault().unregister(this)
        h5View?.onPageDestroy()
        AppMethodBeat.o(30703);
    }

    private fun createWebView() {
        AppMethodBeat.i(30704);
        val activity = getFragmentActivity()
        if (activity != null) {
            h5View = H5View(context)
            val page = ActivityWebH5ViewPage(true, false)
            h5View?.setViewPage(page)
            val bundle = Bundle()
            bundle.putString("url", url)
            h5View?.initPage(bundle, activity!!)
            // Clears earlier children so the page view ends up as the only child.
            removeAllViews()
            val view = h5View?.createPageView(this)
            // addView throws if the child already has a parent, so that parent is emptied first to
            // detach it.
            if (view?.parent is ViewGroup) {
                (view?.parent as? ViewGroup)?.removeAllViews()
            }
            view?.let { addView(it) }

            h5View?.setOnClickListeaner(object : H5View.OnClickListener {
                override fun onClick() {
                    AppMethodBeat.i(30699);
                    if (!TextUtils.isEmpty(jumpUrl) && context != null) {
                        // The portrait orientation event is posted before navigating, on every
                        // click that has a non-empty jumpUrl.
                        LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
                        ARouter.getInstance().build(jumpUrl).navigation()
                    }
                    AppMethodBeat.o(30699);
                }

            })
        }
        AppMethodBeat.o(30704);
    }

    private fun getFragmentActivity(): FragmentActivity? {
        AppMethodBeat.i(30705);
        val activity = AppLifecycleManager.getInstance().getCurrentActivity()
        if (activity != null && activity is FragmentActivity) {
            // Tests whether the simple class name occurs inside either literal. LiveRoomActivity
            // and StreamingActivity pass, as does any substring of them. Other activities give
            // null and no web view is built.
            if (("LiveRoomActivity".contains(activity.javaClass.simpleName) || "StreamingActivity".contains(
                    activity.javaClass.simpleName
                ))
            ) {
                AppMethodBeat.o(30705);
                return activity
            }
        }
        AppMethodBeat.o(30705);
        return null
    }

    /**
     * Lazily created by findViewCached. createWebView's removeAllViews does not empty it, so call
     * clearViewCache after the children change.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 查找View，有缓存
     */
    fun findViewCached(id: Int): View? {
        AppMethodBeat.i(30710);
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(30710);
        return view
    }

    /**
     * 清除View缓存
     */
    fun clearViewCache() {
        AppMethodBeat.i(30711);
        if (viewCache != null) {
            viewCache!!.clear()
        }
        AppMethodBeat.o(30711);
    }
}
