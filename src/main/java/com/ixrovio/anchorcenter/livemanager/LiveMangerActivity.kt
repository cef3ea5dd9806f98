/*
 * Hosts the live-room manager screen. initData builds a toolbar with a back item, a right-hand
 * item that opens the blacklist page through LiveMangerClickListener, a divider and a title. It
 * then places a LiveManagerFragment into layoutPanel.
 */
package com.ixrovio.anchorcenter.livemanager

import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.util.ActivityUtils
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper

@PageId(name = "232f9c9d-d499-4064-b824-17b5fdee3e9e")
class LiveMangerActivity : UniverseBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_activity_live_manager
    }

    override fun initData() {
        super.initData()
        AppMethodBeat.i(8426)
        // Both toolbar lookups use safe calls, so a layout without liveManagerToolbar skips the
        // toolbar setup instead of crashing; addRightItem is chained on whatever addLeftItem
        // returns.
        findViewById<XxqLuxToolbar>(R.id.liveManagerToolbar)
            ?.addLeftItem(ToolbarItem(1, R.string.llux_xe6af)
                .setOnClickListener(View.OnClickListener { view ->
                    AppMethodBeat.i(8422)
                    onBackPressed()
                    AutoTrackerHelper.trackViewSelected(view)
                    AppMethodBeat.o(8422)
                }))
            ?.addRightItem(ToolbarItem(0, "黑名单").setOnClickListener(LiveMangerClickListener))
        findViewById<XxqLuxToolbar>(R.id.liveManagerToolbar)?.setDividerVisible(true)?.setTitleText("直播间管理")

        ActivityUtils.replaceFragment(supportFragmentManager, LiveManagerFragment.newInstance(), R.id.layoutPanel)
        AppMethodBeat.o(8426)
    }

    override fun getNavigationIconRes(): Int {
        return R.drawable.anchorcenter_icon_nav_back
    }

    /**
     * Forwards focus changes to AppMethodBeat.at after the platform handler has run.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
