/*
 * Shows a top toast whenever network speed checking reports a change: a red warning when speed
 * drops and a blue notice when it recovers. onCreate binds the toast view, picks the live type and
 * starts the checker. The value the checker returns is added to the component's composite.
 */
package com.ixrovio.streaming.room.popupcontainer

import android.graphics.Color
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.lego.widget.XxqTopToast
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.CheckNetSpeedTools
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.room.StmComponent
import com.mivomex.common.util.ResourceUtil

class StmNetChurnComponent : StmComponent() {
    private var viewNetState: XxqTopToast? = null

    /**
     * Created on first access, which is the call in onCreate.
     */
    private val changeNetSpeedTools by lazy {
        AppMethodBeat.i(42178);
        val tools = CheckNetSpeedTools()
        AppMethodBeat.o(42178);
        tools
    }

    override fun onCreate() {
        AppMethodBeat.i(42183);
        super.onCreate()
        viewNetState = getView(R.id.viewNetState)
        // Uses the stored live type, or the video live type id when the preference or its value is
        // null.
        val type = StreamPreference.getInstance()?.getUsedType() ?: LiveType.VIDEO_LIVE.typeId
        (
            changeNetSpeedTools.initCheckNetSpeedHandler(
                type,
                object : CheckNetSpeedTools.SpeedChange {
                    // lowerSpeed true selects the red warning; false selects the blue recovery
                    // notice.
                    override fun onSpeedChanged(lowerSpeed: Boolean) {
                        AppMethodBeat.i(42181);
                        if (lowerSpeed) {
                            viewNetState?.showToast(
                                ResourceUtil.getColor(R.color.xxqui_FF2D55),
                                "当前网络不稳定，请尝试切换其他网络"
                            )
                        } else {
                            viewNetState?.showToast(
                                Color.parseColor("#5283FF"),
                                "网络恢复，可以继续直播"
                            )
                        }
                        AppMethodBeat.o(42181);
                    }
                })
        ).addToComposite()
        AppMethodBeat.o(42183);
    }

}
