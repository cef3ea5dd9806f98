/*
 * Shows a native confirmation dialog when the web page asks for one, and reports the user's choice
 * back to the page. handleEvent stores the bridge context and event. showQueueJumpingDialog then
 * reads gift and queue values from the params, builds a QueueJumpingDialog and wires two listeners
 * to it. Confirming sets clickSure and sends "ok"; the dismiss that follows sees clickSure and
 * stays silent, while a dismiss without a confirm sends "cancel". resultToCallBack answers through
 * the stored fields, so they must still hold the triggering event when the dialog closes.
 */
package com.ixrovio.live.liveroom.common.plugins

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.pendantcontainer.playwith.QueueJumpingDialog
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.log.LogUtil

/**
 * Description : 插队H5弹窗
 */
class QueueJumpPlugin : H5SimplePlugin() {

    //是否点击确认按钮
    private var clickSure = false
    private var bridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(35237)
        this.bridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event?.action) {
            QUEUE_JUMPING_PLUGIN -> {
                showQueueJumpingDialog()
            }
            else -> {
            }
        }
        AppMethodBeat.o(35237)
    }

    /**
     * open queue jumping dialog
     */
    private fun showQueueJumpingDialog() {
        AppMethodBeat.i(35238)
        // The flag is reset for each dialog so that a confirm from an earlier dialog cannot
        // suppress this dialog's cancel result.
        clickSure = false
        // Null params mean no dialog is shown and the page gets no result.
        h5Event?.params?.let {
            val giftNum = it.getIntValue("giftNum")
            val giftImageUrl = it.getString("giftImageUrl")
            val giftPrice = it.getIntValue("giftPrice")
            val giftName = it.getString("giftName")
            // containsKey tells an absent key apart from a present one. Params without
            // jumpQueueType give 2, and params without waitTime give 0.
            val jumpQueueType = if (it.containsKey("jumpQueueType")) it.getIntValue("jumpQueueType") else 2
            LogUtil.info("playWithGuide: $it")
            val queueIndex = it.getIntValue("queueIndex")
            val waitTime = if (it.containsKey("waitTime")) it.getIntValue("waitTime") else 0
            try {
                val dialog = QueueJumpingDialog.newInstance(jumpQueueType,queueIndex, waitTime, giftNum, giftPrice,
                    giftImageUrl,
                    giftName)
                dialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                    override fun onDismiss() {
                        AppMethodBeat.i(35235)
                        // A dismiss also follows a confirm, so this check keeps one result per
                        // dialog: "ok" after a confirm, "cancel" otherwise.
                        if (clickSure) {
                            AppMethodBeat.o(35235)
                            return
                        }
                        resultToCallBack("cancel")
                        AppMethodBeat.o(35235)
                    }
                })
                dialog.setCallBack(object : QueueJumpingDialog.QueueJumpCallBack {
                    override fun onConfirm() {
                        AppMethodBeat.i(35236)
                        clickSure = true
                        resultToCallBack("ok")
                        AppMethodBeat.o(35236)
                    }
                })
                // An IllegalStateException from building or showing the dialog is only logged, and
                // the page then receives no result.
                dialog.show(h5Context.activity.supportFragmentManager)
            }catch (e: IllegalStateException) {
                Log.d(QueueJumpPlugin::class.java.simpleName, e.message ?: "")
            }
        }
        AppMethodBeat.o(35238)
    }

    /**
     * callback h5
     */
    private fun resultToCallBack(result: String) {
        AppMethodBeat.i(35239)
        val params = JSONObject()
        // The page receives one object with a single result key, holding "ok" or "cancel".
        params["result"] = result
        // A null bridge context, as before any handleEvent call, means nothing is sent.
        bridgeContext?.sendBridgeResult(h5Event, params)
        AppMethodBeat.o(35239)
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(35240)
        h5EventFilter?.addEventName(QUEUE_JUMPING_PLUGIN)
        AppMethodBeat.o(35240)
    }

    companion object {
        //插队alert Plugin
        const val QUEUE_JUMPING_PLUGIN = "yrlive_showJumpQueueAlert"
    }

}
