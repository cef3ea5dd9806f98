/*
 * Exposes app, device, storage, screen and account data to Doric scripts. Each bridge method
 * answers through the DoricPromise it is handed, usually by calling its a with one value.
 * Orientation and keyboard listeners are kept in two maps keyed by the script's funcId, and every
 * EventBus event of the matching kind is sent to all stored entries. The account getters answer
 * false when not logged in, otherwise they use a cached field or fetch from LiveApi. The account
 * listener registered in init starts fetches on login and clears the cached fields on logout.
 */
package com.ixrovio.live.liveroom.common.doric

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

import com.github.pengfeizhou.jscore.JSONBuilder
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JavaValue
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.BalanceInfo
import com.ixrovio.live.liveroom.common.data.bean.IdentityAuthInfo
import com.ixrovio.live.liveroom.common.doric.bridge.IKeyboardBridge
import com.ixrovio.live.liveroom.common.doric.event.OrientationEvent
import com.ixrovio.live.liveroom.common.monitor.MonitorUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.bean.UserInfo
import com.mivomex.common.Config
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.configservice.ConfigService
import com.velvatra.environment.EnvironmentService
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.AppUtil
import com.velvatra.util.base.ConvertUtils
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.base.NetworkUtils

import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

/**
 * Registered with Doric under the name "AppInfo"; the constructor's context is later used to build
 * listener promises.
 */
@DoricPlugin(name = "AppInfo")
class AppInfoPlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {
    /**
     * Orientation listeners keyed by funcId; adding the same funcId again replaces the earlier
     * entry. The concurrent map lets event delivery iterate while scripts add or remove entries
     * without a ConcurrentModificationException.
     */
    private val orientationHashMap = ConcurrentHashMap<String, DoricPromise>()
    /**
     * Keyboard listeners, keyed and replaced the same way as the orientation ones.
     */
    private val keyBoardHashMap = ConcurrentHashMap<String, DoricPromise>()

    /**
     * Cached account data read by the three getters when refresh is false; onLogout resets all
     * three to null.
     */
    private var balanceInfo: BalanceInfo? = null
    private var identityAuthInfo: IdentityAuthInfo? = null
    private var userInfo: UserInfo? = null

    init {
        //事件监听
        EventBus.getDefault().register(this)
        //登录信息变化
        AccountService.getInstance().addListener(object : AccountListener {
            // All three fetches start with a null promise, so no script is answered from here.
            override fun onLogin(sender: IAccountService, type: LoginType) {
                getUserInfoByNetwork(null)
                getRealNameByNetwork(null)
                getBalanceByNetwork(null)
            }

            // After clearing, the next non-refresh getter call finds null and goes to the network
            // instead of serving the previous account's data.
            override fun onLogout(sender: IAccountService) {
                balanceInfo = null
                identityAuthInfo = null
                userInfo = null
            }

            override fun onUpdated(sender: IAccountService) {
            }
        })
    }

    /**
     * Collects six fields into one JSON object; the app name and network type both read the
     * context from EnvironmentService.
     */
    @DoricMethod(name = "getInfo")
    fun getAppInfo(promise: DoricPromise) {
        val json = JSONObject()
        json.put("appName", MonitorUtils.getAppName(EnvironmentService.getInstance().context))
        json.put("bundleId", AppUtil.getPackageName())
        json.put("version", AppUtil.getVersionName())
        json.put("buildVersion", AppUtil.getVersionCode())
        json.put("udid", Config.getDeviceId())
        json.put("network", NetworkUtils.getNetworkType(EnvironmentService.getInstance().context))


        promise.a(JavaValue(json))
    }

    /**
     * The whole ConfigService config becomes one JSONObject, passed as the single entry of a
     * one-element array.
     */
    @DoricMethod(name = "getConfig")
    fun getConfig(promise: DoricPromise) {
        val values = arrayOfNulls<JavaValue>(1)
        val json = JSONObject(ConfigService.getInstance().config)

        values[0] = JavaValue(json)

        promise.a(*values)
    }

    @DoricMethod(name = "getItem")
    fun getItem(argument: JSObject, promise: DoricPromise) {
        val key = argument.getProperty("key").toString()

        // Stored values live under "doric_" plus the key. A key that was never set gives the
        // default empty text, which resolves to an empty string.
        val stored = LivePreference.getInstance().getString("doric_$key", "")
        if (stored.isNullOrEmpty()) {
            promise.a(JavaValue(""))
            return
        }
        // Each stored record is a JSON object with "type" and "value", as written by setItem.
        val json = JSONObject(stored)
        val type = json.get("type")

        // Only the String, Double and Boolean tags are restored; any other tag, such as Integer or
        // Long, gives an empty string.
        if (type == "String") {
            val value = json.get("value") as String
            promise.a(JavaValue(value))
        } else if (type == "Double") {
            val value = json.get("value")
            promise.a(JavaValue(ConvertUtils.toDouble(value.toString())))
        } else if (type == "Boolean") {
            val value = json.get("value") as Boolean
            promise.a(JavaValue(value))
        } else {
            promise.a(JavaValue(""))
        }
    }

    @DoricMethod(name = "setItem")
    fun setItem(argument: JSObject, promise: DoricPromise) {
        val key = argument.getProperty("key").toString()
        // The value's runtime class name becomes the tag, e.g. a Double 0.5 under key "vol" is
        // saved as {"type":"Double","value":0.5}.
        val value = argument.getProperty("value").k()

        // stores the value together with its type name so getItem can restore it
        val json = JSONObject().put("type", value::class.java.simpleName).put("value", value)

        // Writing overwrites any earlier record under the same key.
        LivePreference.getInstance().putString("doric_$key", json.toString())

        promise.a(JavaValue(true))
    }

    //当前屏幕方向
    @DoricMethod(name = "getOrientationIsLandscape")
    fun getOrientationIsLandscape(promise: DoricPromise) {
        val activity = AppLifecycleManager.getInstance().currentActivity
        // Only requestedOrientation is checked, so only an exact SCREEN_ORIENTATION_LANDSCAPE
        // request gives true; any other value, or no current activity, gives false.
        if (activity != null && activity.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            promise.a(JavaValue(true))
        } else {
            promise.a(JavaValue(false))
        }
    }

    //设置屏幕方向
    @DoricMethod(name = "setOrientation")
    fun setOrientation(argument: JSObject, promise: DoricPromise) {
        val activity = AppLifecycleManager.getInstance().currentActivity

        val switchToLandscape = argument.getProperty("switchToLandscape").t().a()
        // With no current activity nothing changes, yet the promise below still gets true.
        if (activity != null) {
            activity.requestedOrientation = if (switchToLandscape) {
                SCREEN_ORIENTATION_LANDSCAPE
            } else {
                SCREEN_ORIENTATION_PORTRAIT
            }
        }

        promise.a(JavaValue(true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrientationChangeEvent(event: OrientationEvent) {
        // The payload is the inverse of isVertical, e.g. isVertical true sends {"landscape":
        // false} to every registered listener.
        for (promise in orientationHashMap.values) {
            promise.a(JavaValue(JSONBuilder().a("landscape", !event.isVertical).a()))
        }
    }

    @DoricMethod(name = "addOrientationListener")
    fun addOrientationListener(argument: JSObject, promise: DoricPromise) {
        // The funcId becomes both the map key and the id of a new DoricPromise built on
        // doricContext, which is what later events are sent to.
        val orientationModel = argument.getProperty("funcId").u().a()
        val doricPromise = DoricPromise(doricContext, orientationModel)
        orientationHashMap[orientationModel] = doricPromise
        promise.a()
    }

    @DoricMethod(name = "removeOrientationListener")
    fun removeOrientationListener(argument: JSObject, promise: DoricPromise) {
        val orientationModel = argument.getProperty("funcId").u().a()
        // Removing an unknown funcId has no effect; the call still completes.
        orientationHashMap.remove(orientationModel)
        promise.a()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardChangeEvent(event: LiveEvent.KeyboardEvent) {
        // Every keyboard listener gets {"isActive": visible}, e.g. a shown keyboard sends isActive
        // true.
        for (promise in keyBoardHashMap.values) {
            promise.a(JavaValue(JSONBuilder().a("isActive", event.visible).a()))
        }
    }

    @DoricMethod(name = "getKeyboardIsActive")
    fun getKeyboardIsActive(promise: DoricPromise) {
        val activity = AppLifecycleManager.getInstance().currentActivity
        // Only an activity implementing IKeyboardBridge can report its state; any other activity,
        // or none, gives false.
        if (activity is IKeyboardBridge) {
            promise.a(JavaValue((activity as IKeyboardBridge).isKeyboardShowing()))
        } else {
            promise.a(JavaValue(false))
        }
    }

    @DoricMethod(name = "dismissKeyboard")
    fun dismissKeyboard(promise: DoricPromise) {
        val activity = AppLifecycleManager.getInstance().currentActivity
        // Without a current activity nothing is hidden, but the promise is still called.
        if (activity != null) {
            KeyboardUtil.hideSoftInput(activity.window.decorView)
        }
        promise.a()
    }

    @DoricMethod(name = "addKeyboardActiveListener")
    fun addKeyboardActiveListener(argument: JSObject, promise: DoricPromise) {
        val key = argument.getProperty("funcId").u().a()
        val doricPromise = DoricPromise(doricContext, key)
        keyBoardHashMap[key] = doricPromise
        promise.a()
    }

    @DoricMethod(name = "removeKeyboardActiveListener")
    fun removeKeyboardActiveListener(argument: JSObject, promise: DoricPromise) {
        val key = argument.getProperty("funcId").u().a()
        keyBoardHashMap.remove(key)
        promise.a()
    }

    @DoricMethod(name = "getAccountInfo")
    fun getAccountInfo(argument: JSObject, promise: DoricPromise) {
        val accountService = AccountService.getInstance()
        // A logged-out user gets false and no request is made.
        if (!accountService.isLogin) {
            promise.a(JavaValue(false))
            return
        }

        // Order of choice: refresh true fetches even when a cached value exists; otherwise a
        // cached userInfo is serialized through JsonUtil; otherwise it is fetched.
        val refresh = argument.getProperty("refresh").t().a()
        if (refresh) {
            getUserInfoByNetwork(promise)
        } else if (userInfo != null) {
            promise.a(JavaValue(JSONObject(JsonUtil.toJson(userInfo))))
        } else {
            getUserInfoByNetwork(promise)
        }
    }

    @DoricMethod(name = "getRealNameInfo")
    fun getRealNameInfo(argument: JSObject, promise: DoricPromise) {
        val accountService = AccountService.getInstance()
        if (!accountService.isLogin) {
            promise.a(JavaValue(false))
            return
        }

        // Same order as getAccountInfo: refresh, then the cached identityAuthInfo, then the
        // network.
        val refresh = argument.getProperty("refresh").t().a()
        if (refresh) {
            getRealNameByNetwork(promise)
        } else if (this.identityAuthInfo != null) {
            promise.a(JavaValue(JSONObject(JsonUtil.toJson(this.identityAuthInfo))))
        } else {
            getRealNameByNetwork(promise)
        }
    }

    @DoricMethod(name = "getBalanceInfo")
    fun getBalanceInfo(argument: JSObject, promise: DoricPromise) {
        val accountService = AccountService.getInstance()
        if (!accountService.isLogin) {
            promise.a(JavaValue(false))
            return
        }

        // Same order as getAccountInfo: refresh, then the cached balanceInfo, then the network.
        val refresh = argument.getProperty("refresh").t().a()
        if (refresh) {
            getBalanceByNetwork(promise)
        } else if (this.balanceInfo != null) {
            promise.a(JavaValue(JSONObject(JsonUtil.toJson(this.balanceInfo))))
        } else {
            getBalanceByNetwork(promise)
        }
    }

    @DoricMethod(name = "getStatusBarHeight")
    fun getStatusBarHeight(promise: DoricPromise) {
        // The height is sent as a double by converting it through its text form.
        val height = QMUIDisplayHelper.getStatusBarHeight(doricContext.f())
        promise.a(JavaValue(ConvertUtils.toDouble(height.toString())))
    }

    /**
     * With a null promise the response is dropped; otherwise the script gets the data as a JSON
     * object, or false on error after the ApiSubscriber's own onError runs.
     */
    private fun getRealNameByNetwork(promise: DoricPromise?) {
        LiveApi.getIdentityAuthInfo().subscribe(object : ApiSubscriber<IdentityAuthInfo>() {
            override fun onData(data: IdentityAuthInfo) {
                promise?.a(JavaValue(JSONObject(JsonUtil.toJson(data))))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                promise?.a(JavaValue(false))
            }
        })
    }

    /**
     * Same answer pattern as getRealNameByNetwork, for the balance request.
     */
    private fun getBalanceByNetwork(promise: DoricPromise?) {
        LiveApi.getBalanceInfo().subscribe(object : ApiSubscriber<BalanceInfo>() {
            override fun onData(data: BalanceInfo) {
                promise?.a(JavaValue(JSONObject(JsonUtil.toJson(data))))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                promise?.a(JavaValue(false))
            }
        })
    }

    /**
     * Same answer pattern as getRealNameByNetwork, for the current user request.
     */
    private fun getUserInfoByNetwork(promise: DoricPromise?) {
        LiveApi.getCurrentUserInfo().subscribe(object : ApiSubscriber<UserInfo>() {
            override fun onData(data: UserInfo) {
                promise?.a(JavaValue(JSONObject(JsonUtil.toJson(data))))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                promise?.a(JavaValue(false))
            }
        })
    }
}
