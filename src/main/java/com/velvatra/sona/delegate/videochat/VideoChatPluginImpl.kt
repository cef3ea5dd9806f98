/*
 * Turns the plugin's public video-chat calls into calls on the video chat component that
 * RoomDriver returns, and turns the component's results into PluginCallback results. Most stream
 * and audio methods first check that the VIDEO_CHAT component is available, then fetch the
 * component and pass the caller's callback on inside a ComponentCallback. Shared state lives in a
 * VideoChatDataTracker fetched from the driver on each use, not held in this class.
 * startPushStream reads the tracker's connected flag and sets it from the push result, and
 * stopPushStream clears the flag. Stream ids for pushing are built here from room, user and
 * environment data and fixed at 64 characters.
 */
package com.velvatra.sona.delegate.videochat

import android.view.View
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.videochat.VideoChatStream
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.delegate.internal.VideoChatDataTracker
import com.velvatra.sona.delegate.observer.VideoChatReconnectObserver
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.VideoChatConfig
import com.velvatra.sona.plugin.observer.VideoChatPluginObserver
import com.velvatra.sona.plugin.videochat.VideoChatPlugin
import com.velvatra.sona.report.SonaReport
import com.velvatra.sona.report.SonaReportEvent

/**
 * 视频聊天 Plugin 实现类，响应 Plugin 接口
 */
internal class VideoChatPluginImpl internal constructor(val roomDriver: RoomDriver) :
    VideoChatPlugin {

    /**
     * 通过 RoomDriver 给插件提供数据
     */
    override fun provideData(data: Any) {
        // Data given here goes into the driver, so later acquire() calls on the same driver can
        // find it, as initPlugin and observeReconnect do.
        roomDriver.provide(data)
    }

    /**
     * 重置，恢复初始状态
     */
    override fun reset() {
        roomDriver.reset()
    }

    /**
     * 启用、禁用摄像头
     */
    override fun enableCamera(enable: Boolean): Boolean {
        log("enableCamera:" + enable)
        val interACGI = roomDriver.videoChatComponent()
        // enableCamera and setCameraEnabled do the same thing, except that this one logs first;
        // both return false when there is no component.
        return interACGI != null && interACGI.setCameraEnabled(enable)
    }

    /**
     * 设置摄像头状态
     */
    override fun setCameraEnabled(enable: Boolean): Boolean {
        val interACGI = roomDriver.videoChatComponent()
        return interACGI != null && interACGI.setCameraEnabled(enable)
    }

    /**
     * 推流时绑定预览窗口
     */
    override fun bindPushView(userId: String, userName: String, view: View) {
        val interACGI = roomDriver.videoChatComponent()
        // These view methods give no result, so when videoChatComponent() returns null the call
        // does nothing.
        interACGI?.bindPushView(userId, userName, view)
    }

    /**
     * 拉流时，绑定显示画面
     */
    override fun bindPullView(userId: String, userName: String, view: View) {
        val interACGI = roomDriver.videoChatComponent()
        interACGI?.bindPullView(userId, userName, view)
    }

    /**
     * 停止显示视频画面
     */
    override fun stop(view: View) {
        val interACGI = roomDriver.videoChatComponent()
        interACGI?.stop(view)
    }

    /**
     * |view| 与 |targetView| 画面切换
     */
    override fun toggleView(view: View, targetView: View, callback: ComponentCallback?) {
        val interACGI = roomDriver.videoChatComponent()
        interACGI?.toggleView(view, targetView, callback)
    }

    /**
     * 将 userId 的画面替换到 targetView
     */
    override fun replaceView(userId: String, targetView: View, callback: ComponentCallback?) {
        val interACGI = roomDriver.videoChatComponent()
        interACGI?.replaceView(userId, targetView, callback)
    }

    /**
     * 开始推流
     */
    override fun startPushStream(callback: PluginCallback?) {
        // 50001 is the code every callback-taking method here reports when the VIDEO_CHAT
        // component is not available.
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val tracker = roomDriver.acquire(
            VideoChatDataTracker::class.java
        )
        // If the tracker already shows a connected push, this reports success without pushing
        // again or making a new stream id.
        if (tracker != null && tracker.connected) {
            callback?.onSuccess()
            return
        }
        val streamId = generateStreamId()
        // generateStreamId returns null on any missing room, supplier, user or uid, and on any
        // exception, so all of these end here as code 50011.
        if (streamId.isNullOrEmpty()) {
            callback?.onFailure(50011, "\u751f\u6210\u6d41\u5931\u8d25")
            return
        }
        log("generateStream: $streamId")
        val interACGI = roomDriver.videoChatComponent()

        // If interACGI is null, pushStream is not called and the callback gets no result.
        interACGI?.pushStream(streamId, object : ComponentCallback {
            override fun onSuccess() {
                val tracker = roomDriver.acquire(
                    VideoChatDataTracker::class.java
                )
                // The tracker is fetched again inside the callback rather than reusing the outer
                // one, which may have been null before the push.
                tracker?.connected = true
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                val tracker = roomDriver.acquire(
                    VideoChatDataTracker::class.java
                )
                tracker?.connected = false
                // The component's code is kept but its reason is replaced by a fixed message, so
                // the caller does not see the component's reason.
                callback?.onFailure(code, "\u63a8\u6d41\u5931\u8d25")
            }
        })
    }

    /**
     * 停止推流
     */
    override fun stopPushStream(callback: PluginCallback?) {
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }

        val interACGI = roomDriver.videoChatComponent()
        interACGI?.stopPushStream(object : ComponentCallback {
            override fun onSuccess() {
                val tracker = roomDriver.acquire(
                    VideoChatDataTracker::class.java
                )
                // connected is cleared only when the stop succeeds; on failure the tracker still
                // shows a push, so a later startPushStream would report success at once.
                tracker?.connected = false
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, "\u505c\u6b62\u8bf4\u8bdd\u5931\u8d25")
            }
        })
    }

    /**
     * 开始拉流
     */
    override fun startPullStream(streamId: String, callback: PluginCallback?) {
        // An empty streamId is checked before room state, so it gives 50025 even when the
        // component is also unavailable.
        if (streamId.isEmpty()) {
            callback?.onFailure(50025, "\u8c03\u7528\u53c2\u6570\u9519\u8bef")
            return
        }
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        // This overload passes the component's code and reason through unchanged.
        interACGI?.pullStream(streamId, object : ComponentCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 开始拉流（不指定流）
     */
    override fun startPullStream(callback: PluginCallback?) {
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        // Without a stream id, the component picks what to pull; success and failure both write
        // the tracker before the caller hears the result.
        interACGI?.pullStream(object : ComponentCallback {
            override fun onSuccess() {
                val tracker = roomDriver.acquire(VideoChatDataTracker::class.java)
                tracker?.muted = true
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                val tracker = roomDriver.acquire(VideoChatDataTracker::class.java)
                tracker?.muted = false
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 停止拉流
     */
    override fun stopPullStream(streamId: String, callback: PluginCallback?) {
        // The same order of checks as the stream-id overload of startPullStream: an empty id gives
        // 50025 first, then room state gives 50001.
        if (streamId.isEmpty()) {
            callback?.onFailure(50025, "\u8c03\u7528\u53c2\u6570\u9519\u8bef")
            return
        }
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        interACGI?.stopPullStream(streamId, object : ComponentCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 停止拉流
     */
    override fun stopPullStream(callback: PluginCallback?) {
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        interACGI?.stopPullStream(object : ComponentCallback {
            override fun onSuccess() {
                val tracker = roomDriver.acquire(VideoChatDataTracker::class.java)
                tracker?.muted = false
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 设置指定用户静音
     */
    override fun silent(userId: String, enabled: Boolean, callback: PluginCallback?) {
        // An empty userId is reported with the room-state code 50001, not with 50025 as in the
        // stream-id methods.
        if (userId.isEmpty() || !roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        interACGI?.silent(userId, enabled, object : ComponentCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 切换麦克风
     */
    override fun switchMic(enabled: Boolean, callback: PluginCallback?) {
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        // The tracker is written only on success and only after the component reports back, so a
        // failed switch leaves it unchanged.
        interACGI?.switchMic(enabled, object : ComponentCallback {
            override fun onSuccess() {
                val tracker =roomDriver.acquire(
                    VideoChatDataTracker::class.java
                )
                tracker?.localVideoEnabled = enabled
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 切换免提
     */
    override fun switchHandsFree(enabled: Boolean, callback: PluginCallback?) {
        if (!roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            callback?.onFailure(50001, "\u623f\u95f4\u72b6\u6001\u4e0d\u5bf9")
            return
        }
        val interACGI = roomDriver.videoChatComponent()

        interACGI?.switchHandsFree(enabled, object : ComponentCallback {
            override fun onSuccess() {
                val tracker = roomDriver.acquire(VideoChatDataTracker::class.java)
                tracker?.screenSharing = enabled
                callback?.onSuccess()
            }

            override fun onFailure(code: Int, reason: String) {
                callback?.onFailure(code, reason)
            }
        })
    }

    /**
     * 获取当前所有的拉流信息
     */
    override fun getStreams(): MutableList<VideoChatStream>? {
        // Returns null both when the component is not available and when videoChatComponent()
        // returns null, so callers cannot tell these cases apart.
        return if (roomDriver.isComponentAvailable(ComponentType.VIDEO_CHAT)) {
            val interACGI = roomDriver.videoChatComponent()
            interACGI?.streams
        } else {
            null
        }
    }

    /**
     * 获取当前连麦使用的流供应商
     */
    override fun getStreamSupplier(): StreamSupplierEnum {
        val room = roomDriver.acquire(SonaRoomData::class.java)
        val supplier =
            room?.streamConfig?.supplier
        // valueOf needs the supplier text to match an enum constant name exactly, or it throws
        // IllegalArgumentException; a null or empty supplier falls back to ZEGO.
        if (supplier.isNullOrEmpty().not()) {
            return StreamSupplierEnum.valueOf(supplier!!)
        }
        return StreamSupplierEnum.ZEGO
    }

    /**
     * 重连视频聊天组件，并通过 callback 通知结果
     */
    override fun observeReconnect(callback: PluginCallback?) {
        val observer =
            VideoChatReconnectObserver(callback)
        // The observer is given to the driver before the component is disconnected and connected
        // again, so it is already in place while the component restarts.
        roomDriver.provide(observer)
        roomDriver.disconnectComponent(ComponentType.VIDEO_CHAT)
        roomDriver.connectComponent(ComponentType.VIDEO_CHAT)
    }

    /**
     * 提供配置并返回插件自身
     */
    override fun initPlugin(config: VideoChatConfig?): SonaPlugin<VideoChatConfig, VideoChatPluginObserver> {

        // A null config is not provided, so a config given earlier stays in the driver; returning
        // this lets callers chain calls after initPlugin.
        if (config != null) {
            roomDriver.provide(config)
        }

        return this
    }

    override fun addObserver(observer: VideoChatPluginObserver?) {
    }

    override fun log(log: String) {
        super.log(log)
    }

    /**
     * Builds the push stream id by joining uid, the environment base URL, roomId, the first
     * character of the supplier, the literal "3" and productCode, then forcing the result to
     * exactly 64 characters.
     */
    private fun generateStreamId(): String? {
        val service =
            roomDriver.acquire(SonaRoomData::class.java) ?: return null
        val supplier =
            service.streamConfig?.supplier.takeIf { it.isNullOrEmpty().not() }
                ?: return null
        val user =
            roomDriver.acquire(UserData::class.java) ?: return null
        val uid = user.uid.takeIf { it.isNullOrEmpty().not() } ?: return null
        return try {
            val streamBuilder = StringBuilder()
            streamBuilder.append(uid)
            streamBuilder.append(EnvironmentService.getInstance().baseUrl)
            streamBuilder.append(service.roomId)
            streamBuilder.append(supplier[0])
            streamBuilder.append("3")
            streamBuilder.append(service.productCode)
            var streamId = streamBuilder.toString()
            // streamId 固定为 64 位：不足时用时间戳补齐，超出时截断
            val remain = 64 - streamId.length
            if (remain > 0) {
                var appendValue = System.currentTimeMillis().toString()
                //重复取值，防范长度不够
                while (appendValue.length - remain < 0) {
                    appendValue += System.currentTimeMillis()
                }
                streamId += appendValue.substring(0, remain)
            } else if (remain < 0) {
                // When remain is 0 neither branch runs and the joined string is used as it is.
                streamId = streamId.substring(0, 64)
            }
            streamId
        } catch (e: Throwable) {
            // Any Throwable while building is reported with code -32002 and type 7 and turns into
            // null, which startPushStream reports as 50011.
            val event = SonaReportEvent.Builder()
                .code(-32002)
                .msg(e.message.orEmpty())
                .type(7)
                .build()
            SonaReport.report(event)
            null
        }
    }

}
