/*
 * Answers an H5 bridge call with the app's version name. onPrepare registers the action on the
 * filter; handleEvent checks the action again, puts the version into a JSON object and sends it
 * back through the bridge context.
 */
package com.ixrovio.helper.container.h5.plugin

import android.text.TextUtils

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.base.AppUtil

/**
 * 版本号获取
 */
class XxqVersionMsgPlugin : H5SimplePlugin() {



    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(ACTION_VERSION_NAME)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        // Events with any other action get no reply.
        if (TextUtils.equals(ACTION_VERSION_NAME, h5Event?.action)) {
            val jsonObject = JSONObject()
            try {
                jsonObject["version"] = AppUtil.getVersionName()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The reply is sent even when filling the object fails, in which case it is an empty
            // object.
            bridgeContext?.sendBridgeResult(h5Event, jsonObject)
        }
    }

    companion object {
        const val ACTION_VERSION_NAME = "yrlive_versionname"
    }
}
