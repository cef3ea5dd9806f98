/*
 * Forwards the response object from an H5 event's params to LocalAngleMsgUtils, naming
 * LocalAngleRedPackageParser as the class that parses it; onPrepare registers the single action so
 * the container delivers it.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.live.liveroom.giftcontainer.localangle.LocalAngleRedPackageParser
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * 将H5传来的红包消息作为本角消息分发
 */
class LocalAngleRedPackagePlugin : H5SimplePlugin() {

    companion object {
        private const val RED_PACKET_ANGLE_ACTION = "yrlive_redPacketLocalAngle"
    }

    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        when (event?.action) {
            RED_PACKET_ANGLE_ACTION -> {
                // A missing params or response leaves info null and skips the call, so a malformed
                // event adds no message and returns nothing to the page.
                val info = event?.params?.getJSONObject("response")
                info?.apply {
                    LocalAngleMsgUtils.parseAndAddLocalMessages(LocalAngleRedPackageParser::class.java, this)
                }
            }
            else -> {

            }
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(RED_PACKET_ANGLE_ACTION)
    }
}
