/*
 * Routes web-to-native bridge events for an input board to the module from
 * H5Manager.getInputBoardModule(), and pushes that module's callbacks back to the page. onPrepare
 * registers the handled action names, onInitialize forwards activity results for the three input
 * request codes to the module, and handleEvent dispatches each action to a private helper. Results
 * reach JS in two ways: as a bridge response carrying a success flag, or as a script event that
 * onEvent evaluates through the context's post. When getInputBoardModule returns null, every
 * module call here is skipped.
 */
package com.velvatra.android.h5container.plugin

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.core.H5ResultListener
import com.velvatra.android.h5container.util.H5LogUtil
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

/**
 * 输入框处理插件
 */
class InputBoardPlugin : H5SimplePlugin() {

    /**
     * Action names must match what the page sends; the request codes are the only ones whose
     * activity results are routed to the input board module.
     */
    companion object {
        // 输入框
        const val ACTION_NATIVE_CLOSE_INPUTBOARD = "native_closeInputBoard"
        const val ACTION_NATIVE_SHOW_INPUTBOARD = "native_showInputBoard"
        // web -> native：未读消息清零
        const val ACTION_NATIVE_CLEAR_UNREAD = "native_clearUnread"
        // web -> native：更新客服页面状态
        const val ACTION_NATIVE_UPDATE_CUSTOMER_PAGE_STATUS = "native_updateCustomerServicePageStatus"
        // web -> native：客服有新消息
        const val ACTION_NATIVE_CUSTOMER_NEW_MSG = "native_onCustomerServiceNewMsg"

        /**
         * The first placeholder is quoted as a JS string, while the second is inserted raw, so
         * args must already be a valid JS expression such as a number or JSON.
         */
        private var JS_EVENT_COMMAND = "javascript:_YPP_JS_BRIDGE_ && _YPP_JS_BRIDGE_.onEvent('%s', %s);"

        // 输入框：输入图片
        const val REQUEST_CODE_INPUT_ALBUM = 3033
        // 输入框：输入视频
        const val REQUEST_CODE_INPUT_VIDEO = 3034
        // 输入框：录制视频
        const val REQUEST_CODE_INPUT_TAKE_VIDEO = 3035
    }

    override fun onPrepare(filter: H5EventFilter?) {
        filter?.addEventName(ACTION_NATIVE_CLOSE_INPUTBOARD)
        filter?.addEventName(ACTION_NATIVE_SHOW_INPUTBOARD)
        filter?.addEventName(ACTION_NATIVE_CLEAR_UNREAD)
        filter?.addEventName(ACTION_NATIVE_UPDATE_CUSTOMER_PAGE_STATUS)
        filter?.addEventName(ACTION_NATIVE_CUSTOMER_NEW_MSG)
        // The literal "page_destory" is registered here and matched by the same spelling in
        // handleEvent, so both must change together.
        filter?.addEventName("page_destory")
    }

    override fun onInitialize(h5Context: H5Context?) {
        super.onInitialize(h5Context)

        // Only requests started with the input board codes are forwarded; every other request code
        // falls through the empty else branch.
        h5Context?.addResultListener(object : H5ResultListener {
            override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
                when (requestCode) {
                    REQUEST_CODE_INPUT_ALBUM,
                    REQUEST_CODE_INPUT_VIDEO,
                    REQUEST_CODE_INPUT_TAKE_VIDEO -> {
                        H5Manager.getInputBoardModule()?.handleActivityResult(h5Context, requestCode, resultCode, data)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, event: H5Event?) {
        // A null event or null action returns before dispatch, and unknown actions reach the empty
        // else branch.
        when (event?.action?: return) {
            ACTION_NATIVE_CLEAR_UNREAD -> {
                // 未读消息区域清零
                clearUnread(event)
            }
            ACTION_NATIVE_UPDATE_CUSTOMER_PAGE_STATUS -> {
                updateCustomerStatus(event)
            }
            ACTION_NATIVE_SHOW_INPUTBOARD -> {
                showInputBoard(event, bridgeContext)
            }
            ACTION_NATIVE_CUSTOMER_NEW_MSG -> {
                onNewCustomerMsg()

            }
            ACTION_NATIVE_CLOSE_INPUTBOARD -> {
                closeInputBoard(event, bridgeContext)
            }
            "page_destory" -> {
                destroyInputBoard(bridgeContext)
            }
            else -> {
            }
        }

    }

    /**
     * web -> native：客服有新消息
     */
    private fun onNewCustomerMsg() {
        // A new customer service message hides the input board.
        val inputModule = H5Manager.getInputBoardModule()
        inputModule?.hideInputBoard()

    }

    /**
     * web -> native 修改输入框是否显示
     */
    private fun updateCustomerStatus(event: H5Event) {
        val status = event.params?.getString("status")
        // Only "0" and "1" are accepted; a missing value or "2" is only logged. For example, "1"
        // makes visible true and "0" makes it false.
        if ("0" != status && "1" != status) {
            H5LogUtil.log("H5BridgeContext",  " updateCustomerStatus: invalid status:$status")
        } else {

            val inputModule = H5Manager.getInputBoardModule()
            val visible = "1" == status
            inputModule?.setKeyboardVisible(visible)
        }
    }

    private fun clearUnread(event: H5Event) {
        val accId = event.params?.getString("accId")
        // A missing or empty accId sends nothing to the module.
        if (!accId.isNullOrEmpty()) {
            val inputModule = H5Manager.getInputBoardModule()
            inputModule?.setInputText(accId)
        }
    }

    private fun showInputBoard(event: H5Event, bridgeContext: H5BridgeContext?) {
        val text = event.params?.getString("text")
        // When isPopUpKeyboard is absent, the keyboard is not popped up.
        val isPopUpKeyboard = event.params?.getBoolean("isPopUpKeyboard")?:false
        val inputModule = H5Manager.getInputBoardModule()

        // The first callback answers this bridge call with {"success": it} and code 0. The second
        // sends height updates to JS, and the third sends message content to JS, both as events.
        inputModule?.showInputBoardWithText(bridgeContext!!.h5Context, text, isPopUpKeyboard, {
            // native 返回结果
            val result = JSONObject()
            result.put("success", it)
            val response = ResponseData(0, null, result)
            bridgeContext?.sendBridgeResult(event, response)
        }, {
            // native 高度回调，回调给JS
           onEvent(bridgeContext?.h5Context, "event_native_inputBoardHeight", it)
        }, {
            // native 消息内容回调给JS
            onEvent(bridgeContext?.h5Context, "event_native_sendMessage", it)
        })
    }

    private fun closeInputBoard(event: H5Event, bridgeContext: H5BridgeContext?) {
        // Without an h5Context, the page gets no bridge response for this call.
        val context = bridgeContext?.h5Context?: return
        val inputModule = H5Manager.getInputBoardModule()

        // The module reports its result through the callback, which answers the original event
        // with a success flag.
        inputModule?.checkInputBoard(context, {
            val result = JSONObject()
            result.put("success", it)
            val response = ResponseData(0, null, result)
            bridgeContext.sendBridgeResult(event, response)
        })
    }

    private fun destroyInputBoard(bridgeContext: H5BridgeContext?) {
        // If there is no h5Context, this returns before the board is hidden.
        val context = bridgeContext?.h5Context?: return
        val inputModule = H5Manager.getInputBoardModule()
        // 删除输入框面板
        inputModule?.hideInputBoard()
    }

    /**
     * For example, type "event_native_inputBoardHeight" with args "320" produces a script ending
     * in onEvent('event_native_inputBoardHeight', 320);. A null args becomes the text null.
     */
    private fun onEvent(h5Context: H5Context?, type: String, args: String?) {
        val script = String.format(JS_EVENT_COMMAND, type, args)
        // The script runs inside the context's post, and nothing is sent when h5Context is null.
        h5Context?.post {
            h5Context.evaluateJs(script)
            Log.i("H5BridgeContext", "sendToWeb onEvent:$script")
        }

    }
}
