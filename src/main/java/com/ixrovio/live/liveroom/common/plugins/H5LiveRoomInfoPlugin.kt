/*
 * Answers an H5 page's request for the current room: on its one registered action it builds a JSON
 * object from the LiveRepository singleton and sends it back through the bridge context.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.alibaba.fastjson.JSONObject
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * 获取RC房间信息
 */
class H5LiveRoomInfoPlugin : H5SimplePlugin() {

    companion object {
        private const val GET_ROOMINFO_ACTION = "yrlive_acquireLiveRoomInfo"
    }

    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        when (event?.action) {
            GET_ROOMINFO_ACTION -> {
                // The reply holds two keys, liveRoomId and hostUid, with hostUid filled from the
                // repository's anchorUid; with a null ctx no reply is sent.
                val roomInfo = JSONObject()
                roomInfo["liveRoomId"] = LiveRepository.getInstance().liveRoomId
                roomInfo["hostUid"] = LiveRepository.getInstance().anchorUid
                ctx?.sendBridgeResult(event, roomInfo)
            }
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(GET_ROOMINFO_ACTION)
    }
}
