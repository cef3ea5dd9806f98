/*
 * Shifts views up when a half-screen web page makes room for the soft keyboard, and reports the
 * keyboard height back to that page. onInitialize captures the activity's content view and
 * registers this object as a keyboard listener. handleEvent stores the bridge context and event,
 * then moves the content view and the H5 root view up by the requested dp offsets.
 * onKeyboardShowing answers the stored event with the height in dp when the keyboard opens, and
 * slides shifted views back to zero when it closes.
 */
package com.ixrovio.streaming.common.plugins

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil

class KeyboardPlugin: H5SimplePlugin(), IPanelStatusListener {
    companion object {
        const val KEY_BOARD_PLUGIN = "yrlive_keyboardWillShowInHalfWeb"
    }
    /**
     * Kept from the latest handleEvent so that keyboard callbacks reply to that request; until one
     * arrives, resultToCallBack sends nothing.
     */
    private var bridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null
    private var rootView: View?= null

    /**
     * Offsets in dp from the last request, null when the event had no params; only positive values
     * trigger a shift or the later reset.
     */
    private var containerOffset :Int? = 0;
    private var contentOffset :Int? = 0

    override fun handleEvent(context: H5BridgeContext?, event: H5Event?) {
        this.bridgeContext = context
        this.h5Event = event;
        containerOffset = if (event != null && event.params != null) {
            event.params.getIntValue("containerOffset")
        } else null

        // The translation is negative to move the view up; for example, containerOffset 20 becomes
        // -dp2px(20) pixels.
        if (containerOffset != null && containerOffset!! > 0) {
            rootView?.animate()
                ?.translationY(-LuxScreenUtil.dp2px(containerOffset!!).toFloat())
                ?.start()
        }

        contentOffset = if (event?.params == null) {
            null
        }
        else {
            event.params.getIntValue("contentOffset")
        }

        contentOffset?.let {
            if (it > 0) {
                h5Context.rootView.animate()
                    .translationY(-LuxScreenUtil.dp2px(it).toFloat())
                    .start()
            }
        }
    }

    override fun onInitialize(context: H5Context?) {
        super.onInitialize(context)

        // The activity's content view is the view moved by containerOffset; it stays null without
        // an activity, and the safe calls then skip that shift.
        rootView = if (context != null && context.activity != null) {
            context.activity!!.findViewById(android.R.id.content)
        } else null

        KeyboardUtil.registerKeyboardListenerWithCallback(context?.activity, this, null)

    }

    private fun resultToCallBack(height: Int) {
        val result = JSONObject()
        result.put("height", height)
        bridgeContext?.sendBridgeResult(h5Event,result)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        filter?.addEventName(KEY_BOARD_PLUGIN)
    }

    /**
     * Divides by the display density; for example, 840 px at density 3.0 gives 280 dp, which the
     * caller truncates to Int.
     */
    private fun px2dp(pxValue: Int): Float {
        val scale: Float = EnvironmentService.getInstance().context.resources.displayMetrics.density
        return pxValue / scale
    }

    override fun onKeyboardShowing(isShowing: Boolean) {
        if (isShowing) {
            resultToCallBack(px2dp(KeyboardUtil.getKeyboardHeight(h5Context.activity)).toInt())
        }
        else {
            // Resets only the views that a positive offset moved, returning them to translation 0.
            if (containerOffset != null && containerOffset!! > 0) {
                rootView?.animate()
                    ?.translationY(0f)
                    ?.start()
            }

            if (contentOffset != null && contentOffset!! > 0) {
                h5Context.rootView.animate()
                    .translationY(0f)
                    .start()
            }
        }
    }

    /**
     * Both listener overrides here do no work; getHeight always reports 0.
     */
    override fun getHeight(): Int {
        return 0
    }

    override fun refreshHeight(height: Int) {
    }
}
