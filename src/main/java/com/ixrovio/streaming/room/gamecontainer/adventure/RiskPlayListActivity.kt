/*
 * Shows a full-screen list panel for the current room. initData builds an UpdateAdventure from
 * LiveRepository's room id and anchor uid, loads the list bundle and passes the string to
 * doricPanel with that data as JSON, then sets up the toolbar. onDestroy destroys the panel after
 * the activity's own teardown.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.UpdateAdventure
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.JsonUtil
import kotlinx.android.synthetic.main.stm_activity_risk_play.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

/***
 *  报名列表
 * */

class RiskPlayListActivity : BaseAppCompatActivity() {

    override fun getLayoutId(): Int {
        return R.layout.stm_activity_risk_play
    }

    override fun initData() {
        AppMethodBeat.i(39588);
        val bundlePath = "bundle://Live_AnchorAdventureApplyListPanel"
        // The ids are read once, when initData runs; later changes in LiveRepository do not reach
        // the panel.
        var data = UpdateAdventure().apply {
            liveRoomId = LiveRepository.getInstance().liveRoomId
            anchorId = LiveRepository.getInstance().anchorUid
        };
        DoricJSLoaderManager.a().a(bundlePath).a(object : AsyncResult.Callback<String> {
            override fun a() {
            }

            override fun a(throwable: Throwable?) {
            }

            override fun a(result: String) {
                AppMethodBeat.i(39584);
                doricPanel?.b(result, "AnchorAdventureApplyListPanel", JsonUtil.toJson(data))
                AppMethodBeat.o(39584);
            }
        })

        // The item with id 1 finishes the activity and then reports the view to AutoTrackerHelper;
        // the title text matches the comment above the class.
        riskPlayToolbar
                .addItem(ToolbarItem(1, R.string.llux_xe6af)
                        .setOnClickListener(View.OnClickListener { v ->
                            AppMethodBeat.i(39587);
                            finish()
                            AutoTrackerHelper.trackViewSelected(v);
                            AppMethodBeat.o(39587);
                        }))
                .setLineVisible(true)
                .setTitle("报名列表")
        AppMethodBeat.o(39588);
    }

    override fun onDestroy() {
        AppMethodBeat.i(39590);
        super.onDestroy()
        doricPanel?.onActivityDestroy()
        AppMethodBeat.o(39590);
    }

}
