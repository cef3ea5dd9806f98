/*
 * Keeps process-wide state for one-tap login through OneLoginManager: whether the SDK is
 * initialized, the last pre-login outcome, and the operator and token it reported. preLogin,
 * preLoginThen and preLoginDefault each run init first when needed. A successful init then
 * continues with either a pre-login or the caller's runnable. Each pre-login result updates the
 * shared fields, is sent to YppTracker, and goes once to the registered listener, which is then
 * cleared. The stored operator code selects the service name, agreement name and agreement
 * address. loginAuth performs the login and reports the result to the caller and the tracker.
 */
package com.ixrovio.login.tools

import android.text.TextUtils

import com.velvatra.environment.EnvironmentService
import com.velvatra.tracker.YppTracker
import com.velvatra.util.log.LogUtil

import kotlin.jvm.JvmStatic

object OneKeyLoginHelper {
    private val TAG = javaClass.simpleName

    /**
     * Compared against the operator reported by pre-login. Any other value, or null, makes the
     * three operator lookups below return "".
     */
    private const val OPERATOR_CM = "CM"
    private const val OPERATOR_CU = "CU"
    private const val OPERATOR_CT = "CT"

    /**
     * Created on first use; the same manager handles init, pre-login and login.
     */
    private val oneKeyLoginService: OneLoginManager by lazy {
        OneLoginManager()
    }

    /**
     * Set only by a successful init callback and never reset here, so a failed init leaves it
     * false and the next call tries init again.
     */
    private var initialized = false
    /**
     * Overwritten by every pre-login callback; callers can also change it through
     * setPreLoginSuccess.
     */
    private var preLoginSuccess = false
    private var operator: String? = null
    private var loginToken: String? = null
    /**
     * One-shot: it is cleared after it receives a pre-login result or an init failure.
     */
    private var preLoginListener: IsPreLoginStateListener? = null

    fun isPreLoginSuccess(): Boolean {
        return preLoginSuccess
    }

    fun setPreLoginSuccess(success: Boolean) {
        preLoginSuccess = success
    }

    fun getLoginToken(): String? {
        return loginToken
    }

    fun setLoginToken(loginToken: String?) {
        OneKeyLoginHelper.loginToken = loginToken
    }

    /**
     * 预登录，获取监听结果
     */
    fun preLogin() {
        // Once initialized this makes a new pre-login request directly.
        if (!initialized) {
            // Passing null makes a successful init continue with preLoginDefault, so the first
            // call still ends in a pre-login.
            initSdk(null)
        } else {
            preLoginIntern()
        }
    }

    /**
     * 设置监听对象
     */
    fun setPreLoginListener(listener: IsPreLoginStateListener?) {
        preLoginListener = listener
    }


    /**
     * 预登录 继续执行后续逻辑
     */
    fun preLoginThen(nextRun: Runnable?) {
        if (!initialized) {
            // The runnable runs only after init succeeds. If init fails, it never runs and no
            // pre-login is made.
            initSdk(nextRun)
        } else if (nextRun != null) {
            // When already initialized, the runnable runs at once on the calling thread and no
            // pre-login is made.
            nextRun.run()
        }
    }

    private fun initSdk(nextRun: Runnable?) {
        val context = EnvironmentService.getInstance().context
        val mgr = getOneKeyLoginManager()
        mgr.init(
            context
        ) { isSuccess: Boolean, initCode: String? ->
            if (isSuccess) {
                initialized = isSuccess
                if (nextRun == null) {
                    preLoginDefault()
                } else {
                    nextRun.run()
                }
            } else {
                // On init failure the listener receives false and is dropped, so a later result
                // will not reach it.
                if (preLoginListener != null) {
                    preLoginListener?.onPreLoginResult(false)
                }
                preLoginListener = null
            }
        }
    }

    /**
     * 预登录结果回调
     */
    interface IsPreLoginStateListener {
        /**
         * 是否能够一键登录
         */
        fun onPreLoginResult(loginState: Boolean)
    }

    /**
     * 预请求默认方式
     */
    @JvmStatic
    fun preLoginDefault() {
        if (initialized) {
            preLoginIntern()
        } else {
            LogUtil.log(TAG, "[preLogin] not init")
            // 未初始化，初始化后再尝试预请求
            initSdk {
                preLoginIntern()
            }
        }
    }

    /**
     * 预请求
     * 前置条件: initialized = true
     */
    private fun preLoginIntern() {
        val mgr = getOneKeyLoginManager()
        mgr.preLogin { isSuccess, code, message, operator, token ->
            LogUtil.log(TAG, "[preLogin] $isSuccess, code=$code, msg: $message, operator:$operator")
            // The success flag, operator and token are replaced by whatever this callback reports,
            // even on failure, so the operator lookups and getLoginToken reflect the latest
            // attempt.
            preLoginSuccess = isSuccess
            OneKeyLoginHelper.operator = operator
            loginToken = token

            val params = HashMap<String, String>()
            params["result"] = if (isSuccess) "success" else "fail"
            params["resultReason"] = message ?: ""
            // For tracking, a null code is recorded as "-1" and a null message as "".
            params["resultCode"] = code ?: "-1"
            if (initialized) {
                YppTracker.trackPage(
                    "ElementId-33B789F7",
                    "PageId-764F5HF4",
                    params
                )
            } else {
                YppTracker.trackPage(
                    "ElementId-9C4A8B8H",
                    "PageId-764F5HF4",
                    params
                )
            }

            // The listener receives the flag set just above, that is, this callback's isSuccess.
            if (preLoginListener != null) {
                preLoginListener?.onPreLoginResult(isPreLoginSuccess())
            }
            preLoginListener = null
        }
    }

    /**
     * 一键登录授权
     */
    fun loginAuth(onComplete: (isSuccess: Boolean, code: String?, token: String?, message: String?) -> Unit) {
        getOneKeyLoginManager().login { isSuccess, code, token, message ->
            LogUtil.log(TAG, "[loginAuth] $isSuccess code=$code , operator=$operator")

            // The caller's callback runs before the tracking event is sent.
            onComplete(isSuccess, code, token, message)
            val params = HashMap<String, String>()
            params["getTokenResult"] = if (isSuccess) "success" else "fail"
            params["resultReason"] = message ?: ""
            params["resultCode"] = code ?: "-1"
            YppTracker.trackPage(
                "ElementId-6E7CD955",
                "PageId-764F5HF4",
                params
            )
        }
    }


    /**
     * 获取认证服务名称
     */
    fun getAuthServiceName(): String {
        // For example, operator "CU" selects the second name, while null or an unknown code gives
        // "".
        return if (TextUtils.equals(OPERATOR_CM, operator)) "中国移动提供认证服务" else if (TextUtils.equals(
                OPERATOR_CU,
                operator
            )
        ) "中国联通提供认证服务" else if (TextUtils.equals(
                OPERATOR_CT,
                operator
            )
        ) "天翼账号提供认证服务" else ""
    }

    /**
     * 获取用户协议名
     */
    fun getUserAgreementName(): String {
        return if (TextUtils.equals(OPERATOR_CM, operator)) "中国移动认证服务条款" else if (TextUtils.equals(
                OPERATOR_CU,
                operator
            )
        ) "联通统⼀认证服务条款" else if (TextUtils.equals(
                OPERATOR_CT,
                operator
            )
        ) "天翼账号服务与隐私协议" else ""
    }

    /**
     * 获取协议地址
     */
    val agreementUrl: String
        get() = if (TextUtils.equals(OPERATOR_CM, operator)) "https://wap.cmpassport.com/resources/html/contract.html" else if (TextUtils.equals(
                OPERATOR_CU,
                operator
            )
        ) "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true" else if (TextUtils.equals(
                OPERATOR_CT,
                operator
            )
        ) "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appKey=" else ""

    private fun getOneKeyLoginManager(): OneLoginManager {
        return oneKeyLoginService
    }
}
