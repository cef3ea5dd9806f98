/*
 * Turns one web page action into an app event: onPrepare registers the action name with the
 * filter, and handleEvent posts a new PlayWithSaveGameInfoEvent on the default EventBus for that
 * action. The params are ignored and no bridge result is sent back.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import org.greenrobot.eventbus.EventBus

/**
 * Description : h5保存信息
 */
class PlayWithEditInfoPlugin : H5SimplePlugin() {

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(35192)
        // A null event gives a null action, so it falls into the empty else branch like any other
        // unregistered action.
        when (h5Event?.action) {
            PLAY_WITH_SAVE_INFO -> {
                EventBus.getDefault().post(LiveEvent.PlayWithSaveGameInfoEvent())
            }
            else -> {
            }
        }
        AppMethodBeat.o(35192)
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(35191)
        h5EventFilter?.addEventName(PLAY_WITH_SAVE_INFO)
        AppMethodBeat.o(35191)
    }

    companion object {
        const val PLAY_WITH_SAVE_INFO = "yrlive_saveGameInfo"
    }

}
