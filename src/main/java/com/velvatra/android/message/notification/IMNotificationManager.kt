/*
 * Forwards custom IM notifications to registered observers. Messages come from two sources: the IM
 * service's custom-notification stream and raw byte messages from Mercury. Each message is parsed
 * as a JSON object, and every observer receives its "type" string and its "data" object.
 * initialize hooks up both sources once. updateObserver calls initialize first, unless the app's
 * package name equals the hard-coded value.
 */
package com.velvatra.android.message.notification

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.velvatra.util.log.LogUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.imservice.IMService
import com.velvatra.imservice.model.CustomNotification
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.mercury.library.core.Mercury
import java.util.concurrent.CopyOnWriteArraySet

internal object IMNotificationManager {
    private const val TYPE_KEY = "type"
    private const val DATA_KEY = "data"

    /**
     * A copy-on-write set, so observers can be added or removed while a dispatch loop is
     * iterating; adding the same observer twice keeps one entry.
     */
    private val observers = CopyOnWriteArraySet<IMNotificationObserver>()

    /** 是否已初始化业务层相关 observer  */
    @Volatile
    private var initialized = false

    /**
     * For a payload such as {"type":"x","data":{"k":1}}, observers get "x" and {"k":1}. A
     * top-level array or a missing type drops the message, while a missing data key passes null.
     */
    private val receiveMessageCallback: (ByteArray) -> Unit = {
        val topicNotification: Any? = JSON.parse(it)
        if (topicNotification != null && topicNotification is JSONObject) {
            val type = topicNotification.getString(TYPE_KEY)
            val data = topicNotification.getJSONObject(DATA_KEY)
            if (type != null) {
                // Dispatch is posted to the main thread, whatever thread Mercury calls back on.
                Handler(Looper.getMainLooper()).post {
                    for (observer in observers) {
                        observer.onCustomNotificationComing(type, data)
                    }
                }
            }
        }
    }

    interface IMNotificationObserver {

        fun onCustomNotificationComing(type: String, data: JSONObject?)
    }

    private val customNotificationObserver: IMObserver<CustomNotification> = object : IMObserver<CustomNotification> {
        // Unlike the byte path, this calls observers directly on the thread that delivers the
        // event; null, empty or malformed content is dropped.
        override fun onEvent(data: CustomNotification?) {
            if (data == null) {
                return
            }
            val content: String? = data.content
            if (TextUtils.isEmpty(content)) {
                return
            }

            LogUtil.d("CustomNotification : $content")

            val type: String?
            val dataObject: JSONObject?
            try {
                val message = JSON.parseObject(content)
                type = message.getString(TYPE_KEY)
                dataObject = message.getJSONObject(DATA_KEY)
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            if (type != null) {
                for (observer in observers) {
                    observer.onCustomNotificationComing(type, dataObject)
                }
            }
        }
    }

    /**
     * 注册或移除IM通知观察者
     */
    fun updateObserver(observer: IMNotificationObserver, isAdd: Boolean) {
        // 该包名的应用不在此处初始化
        if("com.mivomex.xiaoyuzhou" != getAppPackageName()){
            initialize()
        }
        if (isAdd) {
            observers.add(observer)
        } else {
            observers.remove(observer)
        }
    }


    /**
     * 初始化
     */
    fun initialize() {
        // The flag makes registration happen only once per process, so repeated updateObserver
        // calls don't stack listeners.
        if (!initialized) {
            initialized = true
            val imService: IMService = IMService.getInstance()
            imService.messageManager.observeCustomNotification(customNotificationObserver, true)
            //源始消息监听
            Mercury.addByteListener(receiveMessageCallback)
        }
    }

    /**
     * 获取包名
     */
    fun getAppPackageName(): String {

        // Any failure yields an empty string, which never matches the excluded package name, so
        // initialization still runs.
        try {
            return EnvironmentService.getInstance().context
                    .packageManager
                    .getPackageInfo(EnvironmentService.getInstance().context.packageName, 0).packageName
        } catch (e: Exception) {
        }
        return ""
    }

}
