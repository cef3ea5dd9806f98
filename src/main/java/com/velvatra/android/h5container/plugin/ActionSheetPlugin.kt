/*
 * Registers the "ui_showActionSheet" bridge action. When a matching event arrives, it builds a
 * bottom menu from the event's title and JSON button list, then appends a cancel entry as the last
 * item. Tapping an item answers the page through the bridge context with that item's zero-based
 * index, and cancel answers -1.
 */
package com.velvatra.android.h5container.plugin

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.dialog.BottomMenuDialog
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

/**
 * 弹框
 */
class ActionSheetPlugin : H5SimplePlugin() {
    /**
     * Each handleEvent call overwrites these fields, so they hold only the latest context and
     * event. The click callbacks use the captured parameters, not these fields.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null

    companion object {
        const val ACTION = "ui_showActionSheet"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        val action = h5Event?.action
        println(action)

        // An event with any other action name is ignored, and the page gets no reply.
        if (h5Event != null && ACTION == action) {
            val title = h5Event.params?.getString("title")
            val cancelText = h5Event.params?.getString("cancelText") ?: "取消"
            // The safe call after parseArray means a null result adds no buttons, leaving only the
            // cancel item.
            val buttonList = h5Event.params?.getString("buttonList") ?: ""
            // buttonList is expected to be a JSON array of strings, for example ["Edit","Delete"].
            val buttonLists = JSONObject.parseArray(buttonList, String::class.java)
            val builder = BottomMenuDialog.BottomMenuBuilder()
            builder.setTitle(title)
            buttonLists?.forEachIndexed { i, o ->
                builder.addMenuItem(o, View.OnClickListener {

                    val jsonObject = JSONObject()
                    // With ["Edit","Delete"], tapping "Delete" sends clickResult 1.
                    jsonObject.put("clickResult", i)

                    val data = ResponseData(0, "", jsonObject)
                    bridgeContext?.sendBridgeResult(h5Event, data)
                })
            }
            // Cancel is added after the buttons, so it shows last. It reports -1, which no button
            // index can equal.
            builder.addMenuItem(cancelText, View.OnClickListener {
                val jsonObject = JSONObject()
                jsonObject.put("clickResult", -1)

                val data = ResponseData(0, "", jsonObject)
                bridgeContext?.sendBridgeResult(h5Event, data)
            })

            // The dialog is shown through the hosting activity's fragment manager. Nothing is sent
            // to the page until an item is tapped.
            builder.build()
                .showDialog(bridgeContext?.activity?.supportFragmentManager)

        }
    }
}
