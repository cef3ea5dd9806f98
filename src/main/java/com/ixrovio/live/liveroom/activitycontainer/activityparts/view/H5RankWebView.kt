/*
 * Shows an H5 rank pendant page in a RelativeLayout and keeps that page told whether it is active.
 * init registers the view on EventBus and posts createWebView, which builds the page only inside a
 * qualifying live-room activity, with a loading hook and ActivityPluginFactory plugins. Active
 * state reaches the page as an h5_pendant_active JavaScript event built by sendToWeb. That event
 * is sent from activate, from deactivate and from the first showLoading after an init. The
 * companion flag active is shared by all instances and reset by each init. UpdateH5 action 1
 * releases the view, and action 2 replaces jumpUrl.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.android.h5container.H5View
import com.velvatra.tracker.YppTracker
import com.velvatra.util.app.AppLifecycleManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class H5RankWebView : RelativeLayout {

    /**
     * Both placeholders are inserted as they are: the first inside single quotes, the second as
     * raw script, so the payload must be a JavaScript expression such as JSON. The && guard skips
     * onEvent when the bridge object is falsy.
     */
    private val eventFormat = "javascript:_YPP_JS_BRIDGE_ && _YPP_JS_BRIDGE_.onEvent('%s', %s);"

    var url: String? = null

    var jumpUrl: String? = null

    var h5View: H5View? = null

    var realPosition: Int = 0

    /**
     * Static state, shared by every H5RankWebView rather than held per instance.
     */
    companion object {
        // 页面首次加载后是否已通知H5激活
        private var active = false

        init {
            AppMethodBeat.i(30788);
            AppMethodBeat.o(30788);
        }

        fun isActive(): Boolean {
            AppMethodBeat.i(30712);
            AppMethodBeat.o(30712);
            return active
        }

        fun setActive(active: Boolean) {
            AppMethodBeat.i(30713);
            // Companion.active names the field, because the parameter shadows it.
            Companion.active = active
            AppMethodBeat.o(30713);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(msg: UpdateH5?) {
        AppMethodBeat.i(30720);
        // Action 2 stores msg.url, and a null url disables clicks. Other actions and a null
        // message do nothing.
        when (msg?.action) {
            1 -> {
                release()
            }
            2 -> {
                jumpUrl = msg?.url
            }
        }
        AppMethodBeat.o(30720);
    }

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(30785);
        init()
        AppMethodBeat.o(30785);
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(30786);
        init()
        AppMethodBeat.o(30786);
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(30787);
        init()
        AppMethodBeat.o(30787);
    }

    fun init() {
        AppMethodBeat.i(30721);
        EventBus.getDefault().register(this)
        post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(30716);
                createWebView()
                AppMethodBeat.o(30716);
            }
        })
        // Resets the shared flag so the next showLoading notifies the page again. It runs before
        // createWebView, since that call is only posted.
        active = false
        AppMethodBeat.o(30721);
    }

    fun activate() {
        AppMethodBeat.i(30718);
        // Tells the page it is active, then records a page track event. anchorId goes into the map
        // only when the anchor uid is non-empty; otherwise an empty map is sent.
        notifyActive(true)
        val map = HashMap<String, String?>()
        val anchorUid = LiveRepository.instance.anchorUid
        if (!TextUtils.isEmpty(anchorUid)) {
            map.put("anchorId", anchorUid)
        }
        YppTracker.trackPage("ElementId-FBA47H4H", "PageId-H89A69BG", map)
        AppMethodBeat.o(30718);
    }

    fun deactivate() {
        AppMethodBeat.i(30719);
        // Sends isActive false but leaves the shared companion flag unchanged.
        notifyActive(false)
        AppMethodBeat.o(30719);
    }

    fun release() {
        AppMethodBeat.i(30722);
        EventBus.getDefault().unregister(this)
        // Unregisters before destroying the page, so later UpdateH5 events no longer reach this
        // instance. With a null h5View only the unregister runs.
        h5View?.onPageDestroy()
        AppMethodBeat.o(30722);
    }

    private fun createWebView() {
        AppMethodBeat.i(30781);
        val activity = getFragmentActivity()
        if (activity != null) {
            h5View = H5View(context)
            val page = PartsWebH5ViewPage(true, false)
            page.setLoadingInterface(object:PartsWebH5ViewPage.LoadingInterface{
                override fun showLoading() {
                    AppMethodBeat.i(30714);
                    // Only the first loading after an init notifies the page. Later calls return
                    // while the shared flag stays set, even when the flag was set by another
                    // instance.
                    if(isActive()){
                        AppMethodBeat.o(30714);
                        return
                    }
                    setActive(true)
                    notifyActive(true)
                    AppMethodBeat.o(30714);
                }

            })
            h5View?.setViewPage(page)
            h5View?.setPluginFactory(ActivityPluginFactory())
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
                    AppMethodBeat.i(30715);
                    if (!TextUtils.isEmpty(jumpUrl) && context != null) {
                        // The portrait event comes before navigation. The tracking event below is
                        // recorded only on clicks that actually navigate.
                        LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
                        ARouter.getInstance().build(jumpUrl).navigation()


                        val map = HashMap<String, String?>()
                        val anchorUid = LiveRepository.instance.anchorUid
                        if (!TextUtils.isEmpty(anchorUid)) {
                            map.put("anchorId", anchorUid)
                        }
                        YppTracker.trackPage("ElementId-HCC96E86", "PageId-H89A69BG", map)
                    }
                    AppMethodBeat.o(30715);
                }

            })
        }
        AppMethodBeat.o(30781);
    }

    private fun getFragmentActivity(): FragmentActivity? {
        AppMethodBeat.i(30782);
        val activity = AppLifecycleManager.getInstance().getCurrentActivity()
        if (activity != null && activity is FragmentActivity) {
            // Tests whether the simple class name occurs inside either literal. LiveRoomActivity
            // and StreamingActivity pass, as does any substring of them. Other activities give
            // null and no page is built.
            if (("LiveRoomActivity".contains(activity.javaClass.simpleName) || "StreamingActivity".contains(
                    activity.javaClass.simpleName
                ))
            ) {
                AppMethodBeat.o(30782);
                return activity
            }
        }
        AppMethodBeat.o(30782);
        return null
    }

    private fun notifyActive(active: Boolean) {
        AppMethodBeat.i(30783);
        val payload = JSONObject()
        // For true the payload is {"isActive":true}, so the script becomes
        // javascript:_YPP_JS_BRIDGE_ && _YPP_JS_BRIDGE_.onEvent('h5_pendant_active',
        // {"isActive":true});
        payload.put("isActive", active)
        sendToWeb("h5_pendant_active", payload.toString())
        AppMethodBeat.o(30783);
    }

    fun sendToWeb(eventName: String?, payload: String?) {
        AppMethodBeat.i(30784);
        // String.format renders a null eventName or payload as the text null.
        val onEvent = String.format(eventFormat, eventName, payload)
        // When h5View or its web context is null, the event is dropped and not retried. The script
        // runs later inside the posted Runnable, which reads h5View again and logs the script it
        // evaluated.
        h5View?.h5WebContext?.post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(30717);
                h5View?.h5WebContext?.evaluateJs(onEvent)
                Log.i("H5BridgeContext", "sendToWeb onEvent:$onEvent")
                AppMethodBeat.o(30717);
            }
        })
        AppMethodBeat.o(30784);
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
        AppMethodBeat.i(30791);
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
        AppMethodBeat.o(30791);
        return view
    }

    /**
     * 清除View缓存
     */
    fun clearViewCache() {
        AppMethodBeat.i(30792);
        if (viewCache != null) {
            viewCache!!.clear()
        }
        AppMethodBeat.o(30792);
    }
}
