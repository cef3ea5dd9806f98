/*
 * Forwards a task action from the web page into the app. onPrepare registers the action name, and
 * handleEvent passes matching events to parseH5Param. parseH5Param reads the integer type from the
 * params and hands a TaskParamInfo holding it to Provider.INSTANCE.provide. No bridge result is
 * sent back to the page.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * Description : 一起玩任务弹窗
 */
class PlayWithTaskPlugin : H5SimplePlugin() {

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(35201)
        when (h5Event?.action) {
            PLAY_WITH_TASK_ACTION -> {
                parseH5Param(h5Event)
            }
            else -> {}
        }
        AppMethodBeat.o(35201)
    }

    private fun parseH5Param(h5Event: H5Event?) {
        AppMethodBeat.i(35202)
        // A null event or null params means nothing is provided.
        h5Event?.params?.let {
            // type is the only value read, and any other keys in the params are ignored.
            val type = it.getIntValue("type")
            Provider.INSTANCE.provide(TaskParamInfo(type))
        }
        AppMethodBeat.o(35202)
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(35203)
        h5EventFilter?.addEventName(PLAY_WITH_TASK_ACTION)
        AppMethodBeat.o(35203)
    }

    companion object {
        private const val PLAY_WITH_TASK_ACTION = "yrlive_playWithTask"
        const val TYPE_CHAT_CLICK = 0  // 聊天区的自定义消息点击
    }

    class TaskParamInfo(
        var type: Int = TYPE_CHAT_CLICK,   // type=0 聊天区自定义消息点击
    )

}
