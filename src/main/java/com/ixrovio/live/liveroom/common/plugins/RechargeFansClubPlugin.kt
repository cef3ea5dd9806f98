/*
 * Shows a fans-club renewal dialog when the web page raises the yrlive_showRenewFansclub event,
 * then sends the user's choice back to the page. handleEvent keeps the bridge context and event,
 * parses the params into a RechargeFansBean, and opens the dialog. The dialog's callbacks then
 * reply on that same event through toRecharge or rechargeOff.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.RechargeFansBean
import com.ixrovio.live.liveroom.common.dialog.RechargeFansClubDialog
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.base.JsonUtil

class RechargeFansClubPlugin : H5SimplePlugin() {
    /**
     * Kept from the latest handleEvent call so the dialog callbacks can answer it; a newer event
     * replaces both.
     */
    private var h5Event: H5Event? = null
    private var bridgeContext: H5BridgeContext? = null
    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(41477);
        this.bridgeContext = bridgeContext
        this.h5Event = h5Event
        // The params object is turned back into a JSON string and parsed into the bean.
        val bean =
            JsonUtil.fromJson(h5Event?.params.toString(), RechargeFansBean::class.java)
        // When parsing yields null, no dialog opens and the page gets no reply.
        if (bean != null) {
            // Each button maps to one reply: recharge sends the chosen id, cancel sends the cancel
            // marker.
            RechargeFansClubDialog.newInstance(bean, object : RechargeFansClubDialog.RechargeListener {
                override fun onRecharge(configId: Int) {
                    AppMethodBeat.i(41476)
                    toRecharge(configId)
                    AppMethodBeat.o(41476)
                }

                override fun onCancel() {
                    AppMethodBeat.i(41475)
                    rechargeOff()
                    AppMethodBeat.o(41475)
                }

            }).show(bridgeContext?.getActivity()?.supportFragmentManager)
        }
        AppMethodBeat.o(41477);
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(41478);
        // Without this registration the container would not route the event to this plugin.
        h5EventFilter?.addEventName("yrlive_showRenewFansclub")
        AppMethodBeat.o(41478);
    }

    /**
     * 去充值 h5
     * @param configId Int
     */
    private fun toRecharge(configId: Int) {
        AppMethodBeat.i(41481);
        // The reply carries the numeric configId picked in the dialog.
        val jsonObject = JSONObject()
        jsonObject.put("configId", configId)
        bridgeContext?.sendBridgeResult(h5Event, jsonObject)
        AppMethodBeat.o(41481);
    }

    /**
     * 取消充值，通知 h5
     */
    private fun rechargeOff() {
        AppMethodBeat.i(41483);
        val jsonObject = JSONObject()
        // The same key carries the string "cancel" here, so the page must tell a cancel from an id
        // by its value.
        jsonObject.put("configId", "cancel")
        bridgeContext?.sendBridgeResult(h5Event, jsonObject)
        AppMethodBeat.o(41483);
    }
}
