/*
 * Passes two share actions from web pages to the web view's share module and sends the result back
 * to the page. onPrepare registers both action names. handleEvent first hands every event to the
 * module's onShareEvent. It then passes the event's raw params to share or shareContent, and each
 * callback builds the JSON reply with success and channel.
 */
package com.velvatra.android.h5container.plugin.share

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

class SharePlugin : H5SimplePlugin() {

    companion object {
        /**
         * 指定分享配置
         */
        const val ACTION_SET_OPTIONS = "share_setOptions"
        /**
         * 展示分享选择器
         */
        const val ACTION_OPEN_SHARE_PICKER = "share_openSharePicker"
    }



    //jsBridge 每个注册的jsBridge name都会回调到这里
    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {

        // Every routed event reaches the share module first, whatever its action. When the web
        // view has no share module, this call and the calls below do nothing, and the page gets no
        // reply.
        h5Context.webView.shareModule?.onShareEvent(h5Event)

        when (h5Event.action) {

            ACTION_SET_OPTIONS -> {
                val title = h5Event.params?.getString("title")
                val desc = h5Event.params?.getString("desc")
                val link= h5Event.params?.getString("link")
                val image= h5Event.params?.getString("image")
                val channels= h5Event.params?.getString("channels")
                val sharedNickname= h5Event.params?.getString("sharedNickname")
                val bizType= h5Event.params?.getString("bizType")
                val shareMode= h5Event.params?.getIntValue("shareMode")
                val mediaContent= h5Event.params?.getString("mediaContent")
                val specialContent= h5Event.params?.getString("specialContent")
                // The full params object goes to the module. The page is answered only when the
                // module calls back, always with code 0 and an empty message, so a failed share
                // shows only as success being false in the data.
                h5Context.webView.shareModule?.share(bridgeContext,h5Event.params){ success, channel ->
                    val data = JSONObject()
                    data["success"] = success
                    data["channel"] = channel
                    bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "", data))
                }
            }

            ACTION_OPEN_SHARE_PICKER -> {
                val title = h5Event.params?.getString("title")
                val desc = h5Event.params?.getString("desc")
                val link= h5Event.params?.getString("link")
                val image= h5Event.params?.getString("image")
                val channels= h5Event.params?.getString("channels")
                val sharedNickname= h5Event.params?.getString("sharedNickname")
                val bizType= h5Event.params?.getString("bizType")
                val shareMode= h5Event.params?.getIntValue("shareMode")
                val mediaContent= h5Event.params?.getString("mediaContent")
                val specialContent= h5Event.params?.getString("specialContent")
                // The reply has the same shape as share_setOptions, but the request goes to
                // shareContent instead of share.
                h5Context.webView.shareModule?.shareContent(bridgeContext,h5Event.params) { success, channel ->
                    val data = JSONObject()
                    data["success"] = success
                    data["channel"] = channel
                    bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "", data))
                }

            }

        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        // Both actions must be registered here for handleEvent to receive them.
        h5EventFilter.addEventName(ACTION_SET_OPTIONS)
        h5EventFilter.addEventName(ACTION_OPEN_SHARE_PICKER)
    }
}
