/*
 * Builds the current live room's share data from repository fields and hands it to the live module
 * in onCreate, then finishes on the first resume, so the activity is visible only briefly. Each
 * lifecycle method is bracketed by paired trace markers.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.app.Activity
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.LiveModule
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData

class SharePanelRouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter mark and the exit mark at the end use the same id and must stay paired.
        AppMethodBeat.i(42045);
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState)
        //设置数据
        val shareData = LiveShareData(
            LiveRepository.instance().shareUrl,
            LiveRepository.instance().shareImage,
            LiveRepository.instance().shareTitle,
            LiveRepository.instance().shareDesc,
            LiveRepository.instance().shareScheme,
            "live",
            "",
            LiveRepository.instance().anchorUid, //主播UID
            LiveRepository.instance().liveRoomId //直播间ID
        )
        LiveModule.setShareData(this, shareData)
        AppMethodBeat.o(42045);
    }

    override fun onResume() {
        AppMethodBeat.i(42047);
        // By this point onCreate has already passed the share data on, so finishing here ends the
        // activity after it is first shown.
        finish()
        super.onResume()
        AppMethodBeat.o(42047);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus);
    }
}
