/*
 * Opens a dialog with a title and description sent by the web page under the
 * yrlive_showNobleDiamondTip event. onPrepare registers the event name, and handleEvent reads the
 * params and shows the dialog; no result is sent back to the page.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.dialog.ShowNobleDiamondDialog
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class ShowNobleDiamondTipPlugin : H5SimplePlugin() {
    companion object {
        /**
         * Used both to register the event and to match the incoming action.
         */
        private const val PLUGIN = "yrlive_showNobleDiamondTip"
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(41494);
        if (h5Event?.action == PLUGIN) {
            try {
                val params = h5Event?.params
                // With no params, no dialog is shown.
                if (params != null) {
                    // The title and desc keys are read as strings and passed to the dialog as they
                    // are.
                    val title = params.getString("title")
                    val desc = params.getString("desc")
                    val dialog = ShowNobleDiamondDialog.newInstance(title, desc)
                    // The dialog is shown on the fragment manager of the container's activity, not
                    // of the bridge context.
                    dialog.show(h5Context.activity.supportFragmentManager)
                }
            } catch (e: Throwable) {
                // 弹窗展示失败时忽略
            }
        }
        AppMethodBeat.o(41494);
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
//注册接口
        AppMethodBeat.i(41495);
        h5EventFilter?.addEventName(PLUGIN)
        AppMethodBeat.o(41495);
    }
}
