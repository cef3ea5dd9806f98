/*
 * Shows the strawberry apply list as a Doric panel in its own activity. initData builds a
 * StrawberryStatus from the repository's room and anchor ids and hands the apply-list bundle path
 * to the loader. It then gives the panel the returned string together with that status as JSON,
 * and the toolbar item finishes the page.
 */
package com.ixrovio.streaming.room.gamecontainer.strawberry

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.base.BaseAppCompatActivity
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.StrawberryStatus
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.util.base.JsonUtil
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

/**
 * The strawberry game's apply list: a Doric panel fed with the room and anchor ids.
 */
class StrawberryListActivity : BaseAppCompatActivity() {

    /**
     * Looked up on each access, so it is null if the layout has no doricPanel, and the panel calls
     * are then skipped.
     */
    private val doricPanel: DoricPanel?
        get() = findViewById(R.id.doricPanel)

    override fun getLayoutId(): Int = R.layout.stm_activity_strawberry_list

    override fun initData() {
        // Captured when initData runs, so the panel gets the ids the repository holds at that
        // moment.
        val data = StrawberryStatus().apply {
            liveRoomId = LiveRepository.getInstance().liveRoomId
            anchorId = LiveRepository.getInstance().anchorUid
        }
        DoricJSLoaderManager.a().a("bundle://Live_AnchorStrawberryApplyListPanel").a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a(result: String) {
                // The status goes to the panel as a JSON string under the panel name
                // AnchorStrawberryApplyListPanel.
                doricPanel?.b(result, "AnchorStrawberryApplyListPanel", JsonUtil.toJson(data))
            }
        })
        findViewById<com.velvatra.lux.widget.toolbar.LuxToolbar>(R.id.strawberryToolbar)
            .addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener { finish() }))
            .setLineVisible(true)
            .setTitle("报名列表")
    }

    override fun onDestroy() {
        super.onDestroy()
        doricPanel?.onActivityDestroy()
    }
}
