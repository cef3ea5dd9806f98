/*
 * Serves device-feature requests from H5 pages and answers each one through the bridge context
 * with a JSON result. onPrepare registers the action names, and handleEvent stores the current
 * bridge context and event in fields before branching on the action name. Most branches reply at
 * once; the reminder, location, storage, clipboard and Alipay branches reply later from
 * permission, calendar or background callbacks. Because every call overwrites the two fields, the
 * callbacks either reply with the captured event parameter or reassign both fields before calling
 * the shared onPermissionGranted and onDenied helpers. Replies mostly use status 1 for success and
 * -1 for failure.
 */
package com.velvatra.android.h5container.plugin.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.AuthTask
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.module.H5AppModule
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.util.CalendarReminderUtils
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.permission.YppPermission
import com.velvatra.util.permission.Permissions
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

class AppPlugin : H5SimplePlugin() {

    /**
     * The latest call's bridge context and event. Each handleEvent call overwrites them, so
     * helpers that read them answer whichever request came last.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null


    companion object {


        /**
         *  requireAuth
         */
        const val ACTION_REQUIRE_AUTH_CODE = "app_requireAuthCode"

        /**
         * Package name compared with the requested package to pick the Alipay authorization path;
         * it is not an action name.
         */
        const val ALIPAY_APP = "com.eg.android.AlipayGphone"

        /**
         *设备是否安装app
         */
        const val ACTION_IS_APP_INSTALLED = "app_isAppInstalled"

        /**
         *app 跳转本地应用
         */
        const val ACTION_OPEN_APP = "app_openApp"


        /**
        *添加日历提醒
        * */
        const val ACTION_ADD_REMINDER = "app_addReminder"

        /**
         *打开通知栏设置
         */
        const val ACTION_OPEN_NOTIFICATION_SETTING = "app_openNotificationSetting"

        /**
         *检查通知栏开关是否打开
         */
        const val ACTION_CHECK_NOTIFICATION_SWITCH = "app_checkNotificationSwitch"

        /**
         *设置是否保持常亮状态
         */
        const val ACTION_KEEP_SCREEN_ON = "app_keepScreenOn"

        /**
         *检查手机权限是否打开
         */
        const val ACTION_CHECK_AUTH_GRANTED = "app_checkAuthGranted"

        /**
         *剪切板
         */
        const val ACTION_CLIPBOARD_DATA = "app_get_clipboard_data"

        /**
         *创建快捷方式
         */
        const val ACTION_CREATE_DESKTOP_SHORTCUT = "app_createDesktopShortcut"

        /**
         *向原生抛一个事件
         */
        const val ACTION_DISPATCH_EVENT = "app_dispatchEvent"
    }


    /**
     * Stores the context and event first, because helpers such as checkNotificationSwitch read the
     * fields rather than taking arguments. Inside the branches, a bare h5Event is the parameter,
     * which shadows the field.
     */
    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        this.h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event.action) {
            ACTION_REQUIRE_AUTH_CODE -> {
                // A missing package or scheme becomes an empty string, so the lookup below still
                // runs and only returns an installed or not-installed answer.
                val packageName = this.h5Event?.params?.getString("package") ?: ""
                val scheme = this.h5Event?.params?.getString("scheme") ?: ""
                val activity = h5Context.activity as Activity
                if (isInstalled(activity, packageName)) {
                    // Only the Alipay package leads to an authorization request. Any other
                    // installed package gets status -1 with an empty message, while a missing app
                    // gets status -1 with a message.
                    if (packageName == ALIPAY_APP) {
                        alipayAuth(activity, scheme, h5Event)
                    } else {
                        val jo = JSONObject()
                        jo["status"] = -1
                        bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                    }
                } else {
                    val jo = JSONObject()
                    jo["status"] = -1
                    bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "应用未安装", jo))
                }
            }
            ACTION_IS_APP_INSTALLED -> {

                // Batch form: the reply's installedList holds one boolean per requested name, in
                // the same order as the packages array.
                val packages = this.h5Event?.params?.getJSONArray("packages")

                if (packages != null) {
                    val array = JSONArray(packages.size)

                    for (i in 0 until packages.size) {
                        val desPackage = packages.getString(i) ?: ""
                        array?.set(i, isInstalled(h5Context.activity, desPackage))
                    }

                    val jo = JSONObject()
                    jo["installedList"] = array
                    h5BridgeContext?.sendBridgeResult(
                        h5Event,
                        ResponseData(0, "", jo)
                    )
                }

                // Single form. It is checked independently of the batch form, so a request
                // carrying both keys gets one reply from each block.
                val desPackage = this.h5Event?.params?.getString("package")
                if (desPackage != null) {
                    val jo = JSONObject()
                    jo["installed"] = isInstalled(h5Context.activity, desPackage)
                    h5BridgeContext?.sendBridgeResult(
                        h5Event,
                        ResponseData(0, "", jo)
                    )
                }
            }
            ACTION_OPEN_NOTIFICATION_SETTING -> {
                openNotificationSetting()
            }
            ACTION_CHECK_NOTIFICATION_SWITCH -> {
                checkNotificationSwitch()
            }
            ACTION_KEEP_SCREEN_ON -> {
                // isOpen 是否保持常亮，1开启、0关闭，默认为0
                val isOpen = this.h5Event?.params?.getIntValue("isOpen")
                // getIntValue yields 0 when isOpen is absent, so a missing value clears the
                // keep-screen-on flag. Values other than 0 or 1 leave the window unchanged.
                if (isOpen == 1) {
                    h5Context.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else if (isOpen == 0) {
                    h5Context.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            ACTION_ADD_REMINDER -> {
                // Every path inside this callback replies. A denied permission, an unparsable date
                // and a failed calendar insert each give status -1, and only a successful insert
                // gives status 1.
                YppPermission.requestCalendar(bridgeContext.getContext() as Activity, "h5") { granted ->
                    if (granted) {
                        // toString on a null value gives the text "null". A missing title is
                        // therefore stored as that text, and a missing date fails to parse below.
                        val title = this.h5Event?.params?.getString("title").toString()
                        val date = this.h5Event?.params?.getString("date").toString()
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // The date must match yyyy-MM-dd HH:mm:ss. A parse exception is turned
                        // into null so that it reaches the same status -1 reply as a null result.
                        val formatDate = try {
                            sdf.parse(date)
                        } catch (e: Exception) {
                            null
                        }
                        if (formatDate == null) {
                            val jo = JSONObject()
                            jo["status"] = -1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                            return@requestCalendar
                        }
                        // formatDate.time passes the epoch milliseconds of the parsed local time.
                        // The first Runnable sends status 1 and the second sends status -1.
                        CalendarReminderUtils.addCalendarEvent(
                            bridgeContext.getContext() as Context, title, "",
                            formatDate.time, 0, Runnable {
                                val jo = JSONObject()
                                jo["status"] = 1
                                h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                            }, Runnable {
                                val jo = JSONObject()
                                jo["status"] = -1
                                h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                            }
                        )
                    } else {
                        val jo = JSONObject()
                        jo["status"] = -1
                        h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                    }
                }

            }
            ACTION_CREATE_DESKTOP_SHORTCUT -> {
                // Missing fields become the text "null". This branch sends no bridge result, and
                // it does nothing at all when no shortcut module is registered.
                val icon = this.h5Event?.params?.getString("icon").toString()
                val title = this.h5Event?.params?.getString("title").toString()
                val link = this.h5Event?.params?.getString("link").toString()
                if (H5Manager.getShortcutModule() != null) {
                    H5Manager.getShortcutModule()!!.createShortcut(
                        h5Context.activity,
                        icon,
                        title,
                        link
                    )
                }
            }
            ACTION_OPEN_APP -> {
                val packageName = this.h5Event?.params?.getString("package") ?: ""
                val className = this.h5Event?.params?.getString("className") ?: ""
                val token = this.h5Event?.params?.getString("token")
                // Both the package name and the class name are required. If either is empty, no
                // reply is sent.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                    try {
                        val intent = Intent()
                        intent.setClassName(packageName, className)
                        // The token extra is added only when the page supplied one.
                        token?.let {
                            intent.putExtra("token", token)
                        }
                        // Resolving first checks that the component exists. Only an exported
                        // activity can be started from another app, so an unexported or unknown
                        // component gets status -1 and the early return skips startActivity.
                        val activityInfo = intent.resolveActivityInfo(h5Context.activity.packageManager, 0)
                        if (activityInfo == null || !activityInfo.exported) {
                            val jo = JSONObject()
                            jo["status"] = -1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                            return
                        }
                        // Success replies with ResponseData.EMPTY instead of a status object. Any
                        // exception while building or starting the intent gets status -1 from the
                        // catch.
                        h5Context.activity.startActivity(intent)
                        h5BridgeContext?.sendBridgeResult(
                            h5Event,
                            ResponseData.EMPTY
                        )
                    } catch (ignored: Throwable) {
                        val jo = JSONObject()
                        jo["status"] = -1
                        h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                    }
                }
            }
            ACTION_CHECK_AUTH_GRANTED -> {
                // type selects the check: 1 microphone, 2 camera, 3 fine location, 4
                // notifications, 5 storage. Any other value, including 0 for a missing type, sends
                // no reply.
                when (this.h5Event?.params?.getIntValue("type")) {
                    1 -> {
                        if (ActivityCompat.checkSelfPermission(
                                h5Context.activity,
                                android.Manifest.permission.RECORD_AUDIO
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            val jo = JSONObject()
                            jo["status"] = 1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        } else {
                            val jo = JSONObject()
                            jo["status"] = -1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        }
                    }
                    2 -> {
                        if (ActivityCompat.checkSelfPermission(
                                h5Context.activity,
                                android.Manifest.permission.CAMERA
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            val jo = JSONObject()
                            jo["status"] = 1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        } else {
                            val jo = JSONObject()
                            jo["status"] = -1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        }
                    }
                    3 -> {
                        if (ActivityCompat.checkSelfPermission(
                                h5Context.activity as Context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            val jo = JSONObject()
                            jo["status"] = 1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        } else {
                            // Location is requested when it is not yet granted. Because the reply
                            // comes later, the callback first puts back this call's context and
                            // event, in case another request has replaced the fields in the
                            // meantime.
                            YppPermission.requestLocation(h5Context.activity, "h5") { grant ->
                                this@AppPlugin.h5BridgeContext = bridgeContext
                                this@AppPlugin.h5Event = h5Event
                                if (grant) {
                                    onPermissionGranted()
                                } else {
                                    onDenied()
                                }
                            }
                        }
                    }
                    4 -> {
                        // Notifications have no runtime grant here, so this only reports the
                        // current setting.
                        val notificationManagerCompat = NotificationManagerCompat.from(h5Context.activity)
                        val isOpenNotification: Boolean = notificationManagerCompat.areNotificationsEnabled()
                        if (isOpenNotification) {
                            val jo = JSONObject()
                            jo["status"] = 1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        } else {
                            val jo = JSONObject()
                            jo["status"] = -1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        }
                    }
                    5 -> {
                        if (Permissions.hasStoragePermission()) {
                            val jo = JSONObject()
                            jo["status"] = 1
                            h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
                        } else {
                            // Storage is requested in the same way as location. The first Runnable
                            // runs on grant and the second on denial, and both restore the fields
                            // before replying.
                            Permissions.requestStorage(h5Context.activity,
                                Runnable {
                                    this@AppPlugin.h5BridgeContext = bridgeContext
                                    this@AppPlugin.h5Event = h5Event
                                    onPermissionGranted()
                                },
                                Runnable {
                                    this@AppPlugin.h5BridgeContext = bridgeContext
                                    this@AppPlugin.h5Event = h5Event
                                    onDenied()
                                })
                        }
                    }
                }
            }
            ACTION_CLIPBOARD_DATA -> {
                // A reply is sent only when access is granted and the clipboard holds at least one
                // item. A denial or an empty clipboard leaves the page without a reply.
                YppPermission.requestClipboard(h5Context?.activity, "h5") { grant : Boolean ->
                     if (grant) {
                        var clipboard: ClipboardManager? =
                            h5Context?.activity?.let {
                                h5Context.activity.getSystemService(Context.CLIPBOARD_SERVICE)
                            } as? ClipboardManager
                        if (clipboard != null) {
                            val primaryClip = clipboard.primaryClip
                            if (primaryClip != null && primaryClip.itemCount > 0) {
                                // Only the first clip item is read. An item without text gives an
                                // empty string.
                                var content: String = primaryClip.getItemAt(0)?.text?.toString() ?: ""
                                val jo = JSONObject()
                                jo["content"] = content
                                val responseData = ResponseData(0, "", jo)
                                bridgeContext.sendBridgeResult(h5Event,responseData)
                            }
                        }
                    }
                }
            }
            ACTION_DISPATCH_EVENT -> {
                // Missing values are forwarded as the text "null". The page always gets an empty
                // JSON object back, whatever the module does with the event.
                val event = this.h5Event?.params?.getString("event").toString()
                val payload = this.h5Event?.params?.getString("payload").toString()
                H5AppModule.dispatchEvent(event, payload)
                h5BridgeContext?.sendBridgeResult(
                    h5Event,
                    ResponseData(0, "", JSONObject())
                )
            }
        }
    }

    /**
     * AuthTask.auth blocks, so it runs on the IO scheduler and the result is delivered on the main
     * thread. The scheme string from the request is what gets passed to auth.
     */
    private fun alipayAuth(activity: Activity, url: String, h5Event: H5Event) {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val authTask = AuthTask(activity)
            val result = authTask.auth(url, true)
            emitter.onNext(result)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                val jo = JSONObject()
                // Status 200 here means the call finished. authInfo carries the raw result string,
                // which the page must inspect itself.
                jo["status"] = 200
                jo["authInfo"] = result
                val responseData = ResponseData(0, "", jo)
                h5BridgeContext?.sendBridgeResult(h5Event, responseData)
            })
    }


    /**
     * Registers the same eleven names that the when in handleEvent matches. A new action needs an
     * entry in both places.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_IS_APP_INSTALLED)
        h5EventFilter.addEventName(ACTION_OPEN_NOTIFICATION_SETTING)
        h5EventFilter.addEventName(ACTION_CHECK_NOTIFICATION_SWITCH)
        h5EventFilter.addEventName(ACTION_KEEP_SCREEN_ON)
        h5EventFilter.addEventName(ACTION_CHECK_AUTH_GRANTED)
        h5EventFilter.addEventName(ACTION_DISPATCH_EVENT)
        h5EventFilter.addEventName(ACTION_OPEN_APP)
        h5EventFilter.addEventName(ACTION_ADD_REMINDER)
        h5EventFilter.addEventName(ACTION_CREATE_DESKTOP_SHORTCUT)
        h5EventFilter.addEventName(ACTION_CLIPBOARD_DATA)
        h5EventFilter.addEventName(ACTION_REQUIRE_AUTH_CODE)
    }

    /**
     * 判断设备是否安装app
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that
            // exception is the normal not-installed path.
            val packageInfo = pm.getPackageInfo(packageName, 0)
            if (packageInfo != null) return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * Tries the app notification settings screen first. If startActivity throws because no
     * activity handles that action, the catch opens the app's details page instead. No bridge
     * result is sent on either path.
     */
    private fun openNotificationSetting() {
        try {
            val localIntent = Intent()
            // The extras are added under more than one key name, so that different settings
            // screens can find the package and uid.
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", h5Context.activity.packageName)
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", h5Context.activity.applicationInfo.uid)
            localIntent.putExtra("app_package", h5Context.activity.packageName)
            localIntent.putExtra("app_uid", h5Context.activity.applicationInfo.uid)
            h5Context.activity.startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()

            // Fall back to the app's details page in system settings
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", h5Context.activity.packageName, null)
            h5Context.activity.startActivity(intent)
        }
    }

    /**
     * h5BridgeContext was set at the top of handleEvent just before this call, so the non-null
     * assertion holds on this path.
     */
    private fun checkNotificationSwitch() {
        val jo = JSONObject()
        jo["isOpen"] = NotificationManagerCompat.from(h5Context.activity).areNotificationsEnabled()
        h5BridgeContext!!.sendBridgeResult(h5Event, ResponseData(0, "", jo))
    }

    /**
     * Shared by the location and storage branches. It shows a toast, then replies status 1 using
     * the fields that the caller has just restored.
     */
    private fun onPermissionGranted() {
        Toast.makeText(h5Context.activity as Context, "定位权限已开启", Toast.LENGTH_SHORT).show()
        val jo = JSONObject()
        jo["status"] = 1
        h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
    }

    /**
     * Shared denial reply with status -1. It relies on the fields restored by the permission
     * callback.
     */
    private fun onDenied() {
        val jo = JSONObject()
        jo["status"] = -1
        h5BridgeContext?.sendBridgeResult(h5Event, ResponseData(0, "", jo))
    }
}
