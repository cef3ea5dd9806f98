/*
 * Links JS pages to the app's EventBus. sendEvent posts a LiveEvent.DoricEvent, and
 * addEventListener stores a promise under its funcId together with the key it listens to.
 * receiveEvent then resolves every stored promise whose key matches an incoming event, on the main
 * thread. The instance registers on the bus when constructed and unregisters in onTearDown, so
 * listeners only fire between those two points. Entries stay in the map until removeEventListener
 * removes them.
 */
package com.ixrovio.doric.plugin

import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.baselive.livebus.LiveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin
import java.util.concurrent.ConcurrentHashMap

/**
 * doric数据中心插件
 * 主要用来doric页面使用eventBus发送事件和接收事件，类似于rn的DeviceEventEmitter
 */
@DoricPlugin(name = "XxqDataCenterBridge")
class XxqDoricDataCenterPlugin(context: DoricContext?) : DoricJavaPlugin(context) {
    companion object {
        const val XXQ_DORIC_DATA_CENTER_BRIDGE = "XxqDataCenterBridge"
    }

    /**
     * 事件DoricPromise的Map，方便找到funcId对应的DoricPromise
     */
    private val promiseHashMap: ConcurrentHashMap<String, DoricEventPromiseContainer> = ConcurrentHashMap<String, DoricEventPromiseContainer>()

    init {
        // The guard avoids registering the same instance on the bus twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * 单个事件保存内容
     */
    class DoricEventPromiseContainer(val key: String, val promise: DoricPromise)

    /**
     * 发送事件，key对应的功能字符串，data为内容字符串
     */
    @DoricMethod(name = "sendEvent")
    fun sendEvent(argument: JSObject) {
        /**
         * A missing key drops the event, while missing data is sent as "".
         */
        val key = argument.getProperty("key")?.toString()
        val data = argument.getProperty("data")?.toString()
        if (key != null) EventBus.getDefault().post(LiveEvent.DoricEvent(key, data ?: ""))
    }

    /**
     * 增加事件
     * 每个监听用funcId作为key保存，通过removeEventListener移除
     */
    @DoricMethod(name = "addEventListener")
    fun addEventListener(argument: JSObject, promise: DoricPromise) {
        val key = argument.getProperty("key").u().toString()
        val funcId = argument.getProperty("funcId").toString()
        // The stored promise is a new DoricPromise built from funcId. The promise passed in only
        // reports funcId back, and reusing a funcId replaces the earlier entry.
        promiseHashMap[funcId] = DoricEventPromiseContainer(key, DoricPromise(doricContext, funcId))
        promise.resolve(JavaValue(funcId))
    }

    /**
     * 移除事件
     */
    @DoricMethod(name = "removeEventListener")
    fun removeEventListener(argument: JSObject) {
        val funcId = argument.getProperty("funcId").toString()
        // Removing an unknown funcId does nothing.
        promiseHashMap.remove(funcId)
    }

    /**
     * 事件总线接收LiveEvent.DoricEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: LiveEvent) {
        if (event is LiveEvent.DoricEvent) {
            // Every listener with the matching key is resolved; for example, two funcIds
            // registered on the same key both receive event.data.
            for (container in promiseHashMap.values) {
                if (container.key == event.key) {
                    container.promise.resolve(JavaValue(event.data))
                }
            }
        }
    }

    override fun onTearDown() {
        // Mirrors the guard in init, so tearing down an unregistered instance does not call
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onTearDown()
    }

}
