/*
 * Wraps the GY one-key login SDK in three callback-style steps: init, preLogin and login. init
 * registers a broadcast receiver for the SDK's init result before it starts the SDK, so the result
 * can be caught. preLogin reads the phone number and operator type from the SDK message as JSON.
 * login reads data.token from it. The class keeps no state besides its two timeouts and does not
 * enforce any order between the three calls.
 */
package com.ixrovio.login.tools

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.g.bratanix.GYManager
import com.g.bratanix.GYResponse
import com.g.bratanix.GyCallBack
import com.g.bratanix.GyMessageReceiver
import com.ixrovio.login.utils.PackageUtils
import com.velvatra.environment.EnvironmentService

class OneLoginManager {

    /**
     * Passed unchanged to ePreLogin as its timeout argument; loginTimeout is passed the same way
     * to login.
     */
    private val preLoginTimeout = 5000
    private val loginTimeout = 5000


    /**
     * The callback gets (ok, message); only the first of the receiver's onInit or onError calls
     * comes from a receiver that is still registered.
     */
    fun init(context: Context, callback: (Boolean, String?) -> Unit) {
        AppMethodBeat.i(1358);
        GYManager.getInstance().setDebug(EnvironmentService.getInstance().isLogEnabled)
        Log.d("OneLoginManager", "onekey " + GYManager.getInstance().appid)
        // The receiver hears only broadcasts with the chosen action, so a helper app and the main
        // app each listen for their own action.
        val filter: IntentFilter = if (PackageUtils.isHelperApp()) {
            IntentFilter("com.getui.gy.action.Q23A4rfGej8bIdNyqVnYZ1")
        } else {
            IntentFilter("com.getui.gy.action.ZQ4X0M08KL99gJF8FjjPY8")
        }
        context.registerReceiver(object : GyMessageReceiver() {
            override fun onInit(context: Context, isInitOk: Boolean) {
                AppMethodBeat.i(1336);
                super.onInit(context, isInitOk)
                // Answered: a later init's result does not reach this callback again. One init may
                // be answered both ways (finished not ok, then an error), so a second unregister is
                // let pass.
                runCatching { context.unregisterReceiver(this) }
                callback.invoke(isInitOk, if (isInitOk) "GY init success" else "GY init failed")
                AppMethodBeat.o(1336);
            }

            // Reports failure with the response's msg, or with a null message when the SDK passes
            // no response.
            override fun onError(context: Context, response: GYResponse?) {
                AppMethodBeat.i(1338);
                super.onError(context, response)
                runCatching { context.unregisterReceiver(this) }
                callback.invoke(false, response?.msg)
                AppMethodBeat.o(1338);
            }
        }, filter)

        // Started only after registerReceiver, so the receiver is already listening when a result
        // broadcast is sent.
        GYManager.getInstance().init(context)
        AppMethodBeat.o(1358);
    }

    /**
     * The callback gets (success, code as a string, raw msg, operatorType, number); success and
     * failure both go through handleResult, so both produce the same shape.
     */
    fun preLogin(callback: (Boolean, String?, String?, String?, String?) -> Unit) {
        AppMethodBeat.i(1360);
        GYManager.getInstance().ePreLogin(preLoginTimeout,
            object : GyCallBack {
                override fun onSuccess(gyResponse: GYResponse) {
                    AppMethodBeat.i(1349);
                    handleResult(true, gyResponse)
                    AppMethodBeat.o(1349);
                }

                override fun onFailed(gyResponse: GYResponse) {
                    AppMethodBeat.i(1351);
                    handleResult(false, gyResponse)
                    AppMethodBeat.o(1351);
                }

                private fun handleResult(success: Boolean, response: GYResponse) {
                    AppMethodBeat.i(1354);
                    val msg = response.msg
                    val code = response.code.toString()
                    // If msg is not valid JSON, the parse throws and json stays null, so operator
                    // and mobile become empty strings. For example, a failure with a plain-text
                    // msg gives (false, code, msg, "", "").
                    var json: JSONObject? = null
                    try {
                        json = JSONObject.parseObject(msg)
                    } catch (ignored: Exception) {

                    }
                    val mobile = json?.getString("number") ?: ""
                    val operator = json?.getString("operatorType") ?: ""
                    // Argument order is operator then mobile, the reverse of the order in which
                    // they are read above.
                    callback.invoke(success, code, msg, operator, mobile)
                    AppMethodBeat.o(1354);
                }
            })
        AppMethodBeat.o(1360);
    }

    /**
     * The callback gets (success, code, token, extra). On success, extra is gyuid; on any failure,
     * token is null and extra is the raw msg.
     */
    fun login(callback: (Boolean, String?, String?, String?) -> Unit) {
        AppMethodBeat.i(1361);
        GYManager.getInstance().login(loginTimeout,
            object : GyCallBack {
                override fun onSuccess(response: GYResponse) {
                    AppMethodBeat.i(1342);
                    val gyuid = response.gyuid
                    //success
                    try {
                        // A missing data object or token field still reports success with a null
                        // token; only a parse exception turns this into a failure.
                        val json = JSONObject.parseObject(response.msg)
                        val data = json?.getJSONObject("data")
                        val token = data?.getString("token")
                        callback.invoke(true, response.code.toString(), token, gyuid)
                    } catch (e: Exception) {
                        callback.invoke(false, response.code.toString(), null, response.msg)
                    }
                    AppMethodBeat.o(1342);
                }

                override fun onFailed(response: GYResponse) {

                    AppMethodBeat.i(1345)
                    // Same callback shape as the parse-failure branch in onSuccess.
                    callback.invoke(false, response.code.toString(), null, response.msg)
                    AppMethodBeat.o(1345);
                }

            })
        AppMethodBeat.o(1361);
    }


}
