/*
 * Starts the HUAWEI ID sign-in screen and turns its result into either an ID token or a status
 * code with a user-facing message. startSignIn launches the sign-in intent under a fixed request
 * code. The activity must then pass its onActivityResult arguments to handleSignInResult, which
 * acts only on that code. Failure status codes are looked up in a fixed table, and any code not in
 * it gets a default message.
 */
package com.ixrovio.login.tools

import android.app.Activity
import android.content.Intent
import android.util.ArrayMap
import android.util.Log

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper

object HwLoginUtils {
    /**
     * Shared by startSignIn and handleSignInResult to match the result to this request; it is also
     * reported as the failure code when the error is not an ApiException.
     */
    private const val SIGN_IN_REQUEST_CODE = 1761

     //唤起华为账号登录界面
    fun startSignIn(activity: Activity) {
        // Default auth parameters plus setIdToken, so the account returned on success carries the
        // ID token handed to onSuccess.
        val authParams = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setIdToken()
            .createParams()
        val service = HuaweiIdAuthManager.getService(activity, authParams)
        //拉起华为帐号登录界面
        activity.startActivityForResult(service.signInIntent, SIGN_IN_REQUEST_CODE)
    }

    fun handleSignInResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        appId: Int,
        onSuccess: ((idToken: String) -> Unit)?,
        onFailed: ((code: Int, error: String) -> Unit)?
    ) {
        // Results for any other request code are ignored, and neither callback runs.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            // 获取HUAWEI ID授权结果。
            val authAccountTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data)
            // If parsing yields no task, neither callback fires.
            authAccountTask?.run {
                if (this.isSuccessful) {
                    val au = this.result
                    val idToken = au?.idToken
                    Log.v("xxx-", "idToken: ${idToken?.length}")
                    // A missing token still counts as success and is passed on as an empty string.
                    onSuccess?.invoke(idToken ?: "")
                } else if (this.exception is ApiException) {
                    val apiException = this.exception as ApiException
                    val statusCode = apiException.statusCode
                    val message = getErrorMessage(statusCode)
                    Log.e("xxx-", "sign in failed : " + statusCode + ", $message")
                    onFailed?.invoke(statusCode, message)
                } else {
                    Log.e("xxx-", "sign in unSuccess")
                    onFailed?.invoke(SIGN_IN_REQUEST_CODE, "账号校验失败")
                }
            }
        }
    }

    /**
     * The table is rebuilt on every call. For example, 907135700 gives the network message, while
     * an unlisted code such as 12345 gets the default phone-number message.
     */
    private fun getErrorMessage(code: Int): String {
        val messageMap = buildErrorMessages()
        return messageMap[code] ?: "登录失败，请使用手机号方式登录"
    }

    private fun buildErrorMessages(): ArrayMap<Int, String> {
        return ArrayMap<Int, String>(20).apply {
            put(907135000, "登录异常，请使用手机号方式登录")
            put(907135001, "登录异常，请使用手机号方式登录")
            put(907135005, "登录异常，请使用手机号方式登录")
            put(907135006, "登录异常，请使用手机号方式登录")
            put(907135700, "登录失败，请检查网络")
            put(907135701, "登录失败，请检查网络")
            put(907135702, "登录失败，请检查网络")
            put(907135703, "登录异常，请使用手机号方式登录")
            put(907135003, "登录失败，请检查网络")
            put(907135004, "登录失败，请检查网络")
            put(907135704, "登录失败，请检查网络")

            put(6002, "登录异常，请使用手机号方式登录")
            put(6003, "登录异常，请使用手机号方式登录")
            put(6004, "登录异常，请使用手机号方式登录")
            put(6005, "登录异常，请使用手机号方式登录")
            put(6006, "登录异常，请使用手机号方式登录")
            // This code maps to an empty string, so onFailed receives "" instead of the default
            // text.
            put(2012, "")
        }
    }
}
