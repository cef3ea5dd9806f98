/*
 * Answers "ui_showConfirm" with an alert dialog whose title, message and button texts come from
 * the event params. A tap on a button sends clickResult "cancel" or "ok" back to the page through
 * the bridge context. The fields keep only the most recent context and event.
 */
package com.velvatra.android.h5container.plugin

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.lux.widget.dialog.LuxAlertDialog

/**
 * 确定或取消
 */
class ConfirmDialogPlugin : H5SimplePlugin() {
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null

    companion object {
        const val ACTION = "ui_showConfirm"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        val action = h5Event?.action
        println(action)

        // An event with any other action name gets no dialog and no reply.
        if (h5Event != null && ACTION == action) {
            val title = h5Event.params?.getString("title")
            val msg = h5Event.params?.getString("msg")
            val cancelButtonText = h5Event.params?.getString("cancelButtonText")
            // Only the positive button text gets a default. cancelButtonText is passed on exactly
            // as read and may be null.
            val okButtonText = h5Event.params?.getString("okButtonText") ?: "确定"

            // The dialog's activity comes from bridgeContext.h5Context, while the other dialogs
            // here use bridgeContext.activity.
            LuxAlertDialog.Builder(bridgeContext?.h5Context?.activity)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(cancelButtonText) { _, _ ->
                    val jsonObject = JSONObject()
                    // The result here is a string, unlike the numeric index that the action sheet
                    // sends, so the page must compare strings.
                    jsonObject.put("clickResult", "cancel")

                    val data = ResponseData(0, "", jsonObject)
                    bridgeContext?.sendBridgeResult(h5Event, data)

                }
                .setPositiveButton(okButtonText) { _, _ ->
                    val jsonObject = JSONObject()
                    // Both buttons answer with the same captured event, so whichever is tapped
                    // completes the same request.
                    jsonObject.put("clickResult", "ok")

                    val data = ResponseData(0, "", jsonObject)
                    bridgeContext?.sendBridgeResult(h5Event, data)
                }
                .show()


        }

    }

}
