/*
 * Doric bridge plugin that gives JavaScript the current user's account details. getAccountInfo
 * reads LiveUserManager's userInfo, copies six of its fields into a JSONObject and passes it to
 * the promise wrapped in a JavaValue.
 */
package com.ixrovio.doric.plugin

import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.baselive.user.LiveUserManager
import org.json.JSONObject
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = XxqAccountPlugin.XXQ_ACCOUNT_BRIDGE)
class XxqAccountPlugin(context: DoricContext) : DoricJavaPlugin(context) {



    @DoricMethod(name = "getAccountInfo")
    fun getAccountInfo(promise: DoricPromise) {
        // userInfo is looked up again for each field, so each value comes from whatever the
        // manager holds at that moment.
        val jsonObject = JSONObject()
        jsonObject.put("uid", LiveUserManager.getInstance().userInfo.uid)
        jsonObject.put(
            "universeNo",
            LiveUserManager.getInstance().userInfo.universeNo
        )
        jsonObject.put("username", LiveUserManager.getInstance().userInfo.username)
        jsonObject.put("avatar", LiveUserManager.getInstance().userInfo.avatar)
        jsonObject.put("gender", LiveUserManager.getInstance().userInfo.gender)
        jsonObject.put("level", LiveUserManager.getInstance().userInfo.level)
        promise.a(JavaValue(jsonObject))
    }


    companion object {
        /**
         * @查询个人帐号信息
         */
        const val XXQ_ACCOUNT_BRIDGE = "XxqAccountBridge"
    }

}
