/*
 * Hosts a web page, optionally transparent, opened through its ARouter path. ARouter injects the
 * intent extras into the public fields during onCreate. The base activity reads those fields
 * through the getter overrides. Closing by an outside tap or a back press marks the close as
 * user-driven, and finish plays a hold/exit animation.
 */
package com.ixrovio.helper.container.h5

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.web.BaseWebActivity

import java.util.HashMap

/**
 * Description :  透明webView 容器
 */
@Route(path = "/webpage/entry/noback")
class ScreenTransWebActivity : BaseWebActivity() {

    @JvmField
    var url: String = ""

    @JvmField
    var containerHeight: Int = 0

    @JvmField
    var translucent: Boolean = false

    @JvmField
    var borderRadius: Float = 0.0f

    @JvmField
    var closeCallBack: Boolean = false

    private var closedByUser = false

    private var viewCache: HashMap<Int, View?>? = null

    override fun getCornerRadius(): Float {
        return borderRadius
    }

    override fun getUrl(): String {
        return url
    }

    override fun getDesignWidth(): Int {
        return containerHeight
    }

    override fun isTransparentBackground(): Boolean {
        return translucent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(13370)
        // Injection runs before super.onCreate so the extras are in the fields before the base
        // class's onCreate runs.
        ARouter.getInstance().inject(this)
        overridePendingTransition(R.anim.stm_enter_activity_anim, R.anim.stm_activity_hold)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(13370)
    }

    override fun onOutsideClick() {
        AppMethodBeat.i(13372)
        closedByUser = true
        finish()
        AppMethodBeat.o(13372)
    }

    override fun onBackPressed() {
        AppMethodBeat.i(13374)
        closedByUser = true
        super.onBackPressed()
        AppMethodBeat.o(13374)
    }

    /**
     * The incoming screen holds still while this one plays its exit animation. The transition is
     * set after super.finish.
     */
    override fun finish() {
        AppMethodBeat.i(13376)
        super.finish()
        overridePendingTransition(R.anim.stm_activity_hold, R.anim.stm_exit_activity_anim)
        AppMethodBeat.o(13376)
    }

    /**
     * Creates the map on first use and caches each findViewById result by id. A lookup that
     * returns null is stored as null and is retried on every later call.
     */
    fun findCachedView(resId: Int): View? {
        AppMethodBeat.i(13379)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        AppMethodBeat.o(13379)
        return view
    }

    /**
     * Keeps the map but drops every entry, so the next findCachedView calls look the views up
     * again.
     */
    fun clearViewCache() {
        AppMethodBeat.i(13381)
        viewCache?.clear()
        AppMethodBeat.o(13381)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
