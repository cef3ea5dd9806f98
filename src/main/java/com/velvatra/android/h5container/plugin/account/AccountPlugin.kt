/*
 * Answers account requests from web content. onPrepare registers four action names, and
 * handleEvent routes each one to the account module from H5Manager or to AccountService. Every
 * reply goes back through the bridge context as a ResponseData. Bind and unbind replies arrive
 * later through callbacks, while the bind list and user info are answered within the same call.
 * toMap and toList turn an org.json object into plain maps and lists so it can be wrapped in a
 * fastjson JSONObject.
 */
package com.velvatra.android.h5container.plugin.account

import org.json.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import org.json.JSONArray
import org.json.JSONException

class AccountPlugin : H5SimplePlugin() {
    companion object {
        const val ACTION_GET_SOCIAL_BIND_LIST = "account_getSocialBindList"
        const val ACTION_BIND_SOCIAL = "account_bindSocial"
        const val ACTION_UNBIND_SOCIAL = "account_unbindSocial"
        const val ACTION_ACCOUNT_USERINFO = "account_userInfo"
    }

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(5500);
        // Without an account module, every action gets code -10001 and the method returns early,
        // calling o before leaving. That includes user info, which does not use the module.
        if (H5Manager.getAccountModule() == null) {
            bridgeContext.sendBridgeResult(h5Event, ResponseData(-10001, "", null));
            AppMethodBeat.o(5500);
            return
        }
        val action = h5Event.action
        if (action != null) {
            when (action) {
                ACTION_BIND_SOCIAL -> {
                    // A null params object or a missing platform becomes the text "null" through
                    // toString, not a null value. The callback's result is sent with code 0.
                    H5Manager.getAccountModule()?.bindAccount(
                        bridgeContext,
                        h5Event.params?.getString("platform").toString()
                    ) {
                        AppMethodBeat.i(5493);
                        val response = ResponseData(0, "", it)
                        bridgeContext.sendBridgeResult(h5Event, response)
                        AppMethodBeat.o(5493);
                    }
                }
                ACTION_UNBIND_SOCIAL -> {
                    // The unbind action is served by queryAccount with the platform, and whatever
                    // its callback returns is sent with code 0.
                    H5Manager.getAccountModule()?.queryAccount(h5Event.params?.getString("platform").toString()) {
                        AppMethodBeat.i(5495);
                        val response = ResponseData(0, "", it)
                        bridgeContext.sendBridgeResult(h5Event, response)
                        AppMethodBeat.o(5495);
                    }
                }
                ACTION_GET_SOCIAL_BIND_LIST -> {
                    // Answered in the same call, with whatever getAccounts returns used as the
                    // data.
                    val list = H5Manager.getAccountModule()?.getAccounts()
                    val response = ResponseData(0, "", list)
                    bridgeContext.sendBridgeResult(h5Event, response)
                }
                ACTION_ACCOUNT_USERINFO -> {
                    val accountService = AccountService.getInstance()
                    if (accountService.isLogin) {
                        val info = accountService.getService(JSONObject::class.java)
                        val accessToken = accountService.uid;
                        // Prefers nickname and falls back to username. If username is also absent,
                        // org.json get throws JSONException, so no reply is sent.
                        val nickname = if (info.has("nickname"))
                            info.get("nickname")
                        else
                            info.get("username")


                        // Both values are written into the profile object, so the reply carries
                        // its own keys plus accessToken (the uid) and nickName. For example,
                        // {username: a} becomes {username: a, accessToken: uid, nickName: a}.
                        info.put("accessToken", accessToken)
                        info.put("nickName", nickname)
                        // Nested org.json values are first turned into maps and lists by toMap,
                        // and the fastjson object is then built from that plain map.
                        val data = com.alibaba.fastjson.JSONObject(toMap(info))
                        val response = ResponseData(0, "", data)
                        bridgeContext.sendBridgeResult(h5Event, response)
                    } else {
                        // When the user is not logged in, the reply is code -1 with no data.
                        val response = ResponseData(-1, "", null)
                        bridgeContext.sendBridgeResult(h5Event, response)
                    }
                }
            }
        }
        AppMethodBeat.o(5500);
    }

    /**
     * Recursively copies an org.json object into a mutable map. Nested arrays become lists via
     * toList and nested objects become maps. Other values, including JSONObject.NULL, are kept as
     * they are. An empty object gives an empty map.
     */
    @Throws(JSONException::class)
    private fun toMap(jsonObject: JSONObject): Map<String, Any?> {
        AppMethodBeat.i(5501);
        val map = mutableMapOf<String, Any?>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key).let {
                when (it) {
                    is JSONArray -> toList(it)
                    is JSONObject -> toMap(it)
                    else -> it
                }
            }
            map[key] = value
        }
        AppMethodBeat.o(5501);
        return map
    }

    /**
     * Does for arrays what toMap does for objects. It walks indices 0 until length, keeps their
     * order, and recurses into nested arrays and objects. An empty array gives an empty list.
     */
    @Throws(JSONException::class)
    private fun toList(array: JSONArray): List<Any?> {
        AppMethodBeat.i(5503);
        val list = mutableListOf<Any?>()
        val size = array.length()
        for (i in 0 until size) {
            val value = array.get(i).let {
                when (it) {
                    is JSONArray -> toList(it)
                    is JSONObject -> toMap(it)
                    else -> it
                }
            }
            list.add(value)
        }
        AppMethodBeat.o(5503);
        return list
    }


    /**
     * Registers the four action names that handleEvent dispatches on.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(5504);
        h5EventFilter.addEventName(ACTION_GET_SOCIAL_BIND_LIST)
        h5EventFilter.addEventName(ACTION_BIND_SOCIAL)
        h5EventFilter.addEventName(ACTION_UNBIND_SOCIAL)
        h5EventFilter.addEventName(ACTION_ACCOUNT_USERINFO)
        AppMethodBeat.o(5504);
    }
}
