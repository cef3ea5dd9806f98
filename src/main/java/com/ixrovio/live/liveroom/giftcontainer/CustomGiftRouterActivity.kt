/*
 * Turns a routed launch into a request to open the customization gift panel. onCreate fills the
 * fields from the intent through ARouter injection and posts the open event. onResume finishes the
 * activity right away, so it only relays the request and shows no screen of its own.
 */
package com.ixrovio.live.liveroom.giftcontainer

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.util.log.LogUtil

class CustomGiftRouterActivity : Activity() {

    @JvmField
    var giftId = 0

    //默认为0
    @JvmField
    var tabId = 0

    //是否需要登录
    @JvmField
    var needLogin = 1

    @JvmField
    var source: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(46058)
        // This must run before the fields are logged or posted; otherwise the event carries the
        // defaults.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        LogUtil.i("[CustomGiftRouterActivity]-> giftId = $giftId")
        // When the launch carried no source, "1" is sent instead.
        val sourceTemp = source ?: "1"

        // Only needLogin == 1 requests login. Because the field defaults to 1, login is required
        // unless an extra says otherwise.
        LiveHelper.postEvent(LiveEvent.OpenCustomizationGiftPanel(giftId.intOrZero, tabId, needLogin == 1, sourceTemp))
        AppMethodBeat.o(46058)
    }

    override fun onResume() {
        AppMethodBeat.i(46059)
        // The activity finishes on its first resume, after onCreate has already posted the event.
        finish()
        super.onResume()
        AppMethodBeat.o(46059)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
