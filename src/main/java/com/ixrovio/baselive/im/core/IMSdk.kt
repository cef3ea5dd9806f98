/*
 * Keeps one process-wide chat connection for one live room at a time, opened through a SonaRoom
 * and its ConnectPlugin. enterRoom stores the room and flags and registers the connect observer,
 * the kick-out observer and this object for IM custom notifications; exitRoom removes them and
 * resets the state, so calls must alternate enter then exit. Incoming plugin messages and IM
 * notifications of type 10200 are parsed into AbsCRoomMessage, batches are flattened, and each
 * message is built with the rich-format flag, passed through local filters and handed to every
 * registered consumer. Outgoing text and custom messages are wrapped as JSON with a type and sent
 * through the plugin, and text results are posted as MsgSendStateEvent. When entering fails with
 * code 50016, the class waits for IM login and then reconnects.
 */
package com.ixrovio.baselive.im.core

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject as FastJSONObject
import com.bx.soraka.Soraka
import com.ixrovio.baselive.data.api.BaseLiveApi
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomBatchMessage
import com.ixrovio.baselive.im.msg.CRoomCommonMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomNobleHideMessage
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.localangle.LocalAngleMsgUtils
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.network.ApiSubscriber
import com.elralix.net.exception.ApiException
import com.velvatra.accountservice.AccountService
import com.velvatra.android.message.notification.IMNotificationManager
import com.velvatra.imservice.IMService
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent
import com.velvatra.imservice.constant.StatusCodeEnum
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.sona.SonaRoom
import com.velvatra.sona.SonaRoomCallback
import com.velvatra.sona.SonaRoomProduct
import com.velvatra.sona.plugin.ConnectPlugin
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.sona.plugin.entity.MessageEntity
import com.velvatra.sona.plugin.internal.ConnectMessage
import com.velvatra.sona.plugin.observer.ConnectPluginObserver
import com.velvatra.util.log.LogUtil
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The private constructor leaves the companion's lazy instance as the only object. Implementing
 * both observer interfaces lets it register itself for custom notifications and for login status.
 */
class IMSdk private constructor() : IMNotificationManager.IMNotificationObserver, IMObserver<StatusCodeEnum> {


    /**
     * Set true at the start of enterRoom and false at the start of exitRoom; it blocks a second
     * enter and stops retryConnect after exit.
     */
    @Volatile
    private var running = false

    /**
     * Non-null only between enterRoom and exitRoom; enterRoom refuses to run while it is set.
     */
    var sonaRoom: SonaRoom? = null
        private set

    private var isCreator = false

    /**
     * Becomes true on enter success, or in retryConnect after a 50016 failure; it gates connection
     * notices, the enter message and the exit message.
     */
    private var isEntered = false
    /**
     * Passed to build() for every incoming message and reset to false by exitRoom.
     */
    private var richFormat = false

    /**
     * Empty outside a room; exitRoom compares its roomId argument against it.
     */
    var liveRoomId = ""
        private set

    val creatorConfig: Boolean
        get() = isCreator


    /**
     * Affects only messages built after this call; messages already delivered keep their format.
     */
    fun setRichFormat(format: Boolean) {
        richFormat = format
    }



    /**
     * Both guards return without calling enterResult, so a rejected call gives the caller no
     * result. Otherwise the outcome arrives through enterResult as (success, reason, extra info).
     */
    fun enterRoom(
        sona: SonaRoom,
        creator: Boolean,
        roomId: String,
        enterResult: (Boolean, String?, Map<String, Any>?) -> Unit,
        connectError: ((Int) -> Unit)?,
        kickOutObserver: IMObserver<ChatRoomKickOutEvent>
    ) {
        if (running) {
            LogUtil.e("[LiveRoom][Chat***Service] enterRoom forbid : running")
            return
        }

        if (sonaRoom != null) {
            LogUtil.e("[LiveRoom][Chat***Service] enterRoom forbid : sona exits")
            return
        }

        // The fields are set before sonaRoom.enterRoom is called, so its callbacks and
        // retryConnect see the new room.
        sonaRoom = sona
        isCreator = creator
        liveRoomId = roomId
        isEntered = false
        running = true
        LogUtil.info("[LiveRoom][Chat***Service] enterRoom start(liveRoomId:$liveRoomId)")

        /*--- 进入聊天室 ---*/

        sonaRoom?.enterRoom(
            liveRoomId,
            SonaRoomProduct.LIVE,
            "",
            null,
            object : SonaRoomCallback {
                // The VideoPlayerPlugin extra info is copied into a mutable map so sonaRoomId can
                // be added; if the plugin or its info is missing, null is passed on.
                override fun onSuccess(roomId: String?) {
                    LogUtil.info("[LiveRoom][Chat***Service] enterRoom success (roomId:$roomId)")
                    isEntered = true

                    /*--- 组装成功 ---*/
                    val extraInfo = sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.getExtraInfo()?.toMutableMap()
                    extraInfo?.put("sonaRoomId", roomId ?: "")

                    enterResult.invoke(true, null, extraInfo)
                }

                override fun onFailure(code: Int, reason: String?) {
                    LogUtil.e("[LiveRoom][Chat***Service] enterRoom failed code : $code, reason : $reason")

                    /*--- 组装失败，允许进入房间，重试建立连接 ---*/
                    if (code == 50016) {
                        // For code 50016 the caller is still told success, with the plugin's extra
                        // info unchanged and no sonaRoomId, and isEntered stays false until
                        // retryConnect reconnects. Any other code reports failure with the reason.
                        enterResult.invoke(true, null, sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.getExtraInfo())
                        Soraka.logError("LIVE_AUDIENCE", "CHAT_ENTER_FAILED", "XXQ:进入聊天室失败 : ASSEMBLE FAILED", reason)
                        retryConnect()
                    } else {
                        enterResult.invoke(false, reason, null)
                    }
                }
            }
        )

        // Clears any earlier observer before the new one is set on the plugin.
        sonaRoom?.getPlugin(ConnectPlugin::class.java)?.setObserver(null)
        sonaRoom
            ?.getPlugin(ConnectPlugin::class.java)
            ?.setObserver(
                object : ConnectPluginObserver {
                    override fun onMessageReceived(entity: MessageEntity?) {
                        // Only CUSTOM messages are handled; other types and a null entity fall to
                        // the empty branch.
                        when (entity?.type) {
                            MessageEntity.MessageType.CUSTOM -> {
                                /*--- 解析 & 合成信息显示 ---*/
                                val customMessage = LiveCustomMessageParser.parse(entity!!.content ?: "")
                                // Null content is parsed as an empty string, and results that are
                                // not AbsCRoomMessage are dropped.
                                if (customMessage is AbsCRoomMessage) {
                                    handleCustomMessageImpl(customMessage, richFormat)
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    override fun onDisconnected() {
                        // Connection notices are added as local chat lines only after the room is
                        // entered, so state changes during the first enter show nothing.
                        if (isEntered) {
                            handleCustomMessageImpl(
                                CRoomCommonMessage("消息断开，正在尝试重连…"),
                                richFormat
                            )
                            LogUtil.info("[LiveRoom][Chat***Service] onDisconnect")
                        }
                    }

                    override fun onConnected() {
                        if (isEntered) {
                            handleCustomMessageImpl(
                                CRoomCommonMessage("消息连接成功"),
                                richFormat
                            )
                            LogUtil.info("[LiveRoom][Chat***Service] onReconnect")
                        }
                    }

                    override fun onConnectFailed(code: Int) {
                        // Connect failures are forwarded whether or not the room is entered;
                        // connectError may be null.
                        connectError?.invoke(code)
                        LogUtil.e("[LiveRoom][Chat***Service] onConnectError code: $code")
                    }
                }
            )

        // exitRoom must be given the same observer to remove this registration.
        IMService.getInstance()
            .chatRoomManager
            .observeKickOutEvent(kickOutObserver, true)
        IMNotificationManager.updateObserver(this, true)
    }

    /**
     * Does nothing unless the room is entered and the account is logged in. Users who are not
     * hiding send a user-info message to the room; hiding users get only a local hide notice,
     * built with config.richFormat rather than the field, and nothing is sent.
     */
    fun sendEnterMessage(config: IMConfig) {
        if (!isEntered || !AccountService.getInstance().isLogin) {
            return
        }

        //普通用户进房间发送消息
        if(!config.nobleHiding) {
            sonaRoom
                ?.getPlugin(ConnectPlugin::class.java)
                ?.sendMessage(
                    ConnectMessage.MessageCreator.createJson(ImHelper.buildUserInfoMessage(config)),
                    null
                )

        } else {
            //贵族隐身
            val hiddenMsg = CRoomNobleHideMessage()
            // The scheme comes from the current user's info.
            hiddenMsg.scheme = LiveUserManager.getInstance().userInfo.nobleCenterScheme
            handleCustomMessageImpl(hiddenMsg, config.richFormat)
        }
    }

    /**
     * IM 登录后重试建立聊天室连接，要求 enterRoom 已被执行
     */
    private fun retryConnect() {
        /*--- 退出后不重试 ---*/
        if (!running) {
            // After exitRoom has cleared running, a pending retry stops here.
            return
        }

        /*--- 登录态校验 ---*/
        val accountManager = IMService.getInstance().accountManager
        // When not logged in, this object is registered for login status, and onEvent calls back
        // here on LOGINED.
        if (!accountManager.isLogined) {
            IMService.getInstance().accountManager.observeLoginStatus(this, true)
            LogUtil.info("[LiveRoom][Chat***Service] retryConnect: start")
            Soraka.logInfo(
                "LIVE_AUDIENCE",
                "CHAT_ENTER_FAILED",
                "XXQ:进入聊天室失败 : RETRY START"
            )
            return
        }

        // isEntered is set before reconnect, so later LOGINED events do not reconnect again; the
        // login listener is then removed.
        if (!isEntered) {
            isEntered = true

            sonaRoom
                ?.getPlugin(ConnectPlugin::class.java)
                ?.reconnect(null)

            /*--- 撤销登录态监听 ---*/
            IMService.getInstance().accountManager.observeLoginStatus(this, false)
            LogUtil.info("[LiveRoom][Chat***Service] retryConnect: success")
            Soraka.logInfo(
                "LIVE_AUDIENCE",
                "CHAT_ENTER_FAILED",
                "XXQ:进入聊天室失败 : RETRY SUCCESS"
            )
        }
    }

    /**
     * running is cleared first so a pending retry stops. A roomId that does not match is only
     * logged, and teardown still runs.
     */
    fun exitRoom(roomId: String, kickOutObserver: IMObserver<ChatRoomKickOutEvent>) {
        if (!running) {
            return
        }

        running = false

        if (TextUtils.equals(roomId, liveRoomId)) {
            if (isEntered && AccountService.getInstance().isLogin) {
                // Type 11468 is sent through the API only when entered and logged in; subscribe()
                // has no handlers, so the result is ignored.
                BaseLiveApi.sendCustomMessage(liveRoomId, 11468, "")
                    .subscribe()
            }
            LogUtil.info("[LiveRoom][Chat***Service] exitRoom(roomId:$roomId)")
        } else {
            LogUtil.e("[LiveRoom][Chat***Service] exitRoom error(roomId:$roomId, liveRoomId:$liveRoomId)")
        }

        // The observer is cleared before leaving, so leaving adds no disconnect notice to the
        // chat.
        sonaRoom?.getPlugin(ConnectPlugin::class.java)?.setObserver(null)
        sonaRoom?.observe(null)
        sonaRoom?.leaveRoom(null)

        //移除对用户在房间内被踢的监听
        IMService.getInstance()
            .chatRoomManager
            .observeKickOutEvent(kickOutObserver, false)

        IMNotificationManager.updateObserver(this, false)
        // Also removes the login listener in case a retry was still waiting.
        IMService.getInstance().accountManager.observeLoginStatus(this, false)

        // Resetting the fields lets the next enterRoom pass its sonaRoom guard.
        sonaRoom = null
        liveRoomId = ""
        isCreator = false
        isEntered = false
        richFormat = false
    }

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so consumers added or removed during
     * delivery do not disturb addMessage's loop.
     */
    private val consumers = CopyOnWriteArrayList<MessageConsumer<CRoomMessage>>()

    @Synchronized
    fun addConsumer(consumer: MessageConsumer<CRoomMessage>) {
        consumers.add(consumer)
    }

    @Synchronized
    fun removeConsumer(consumer: MessageConsumer<CRoomMessage>) {
        consumers.remove(consumer)
    }

    /**
     * Builds {"data":{...},"barrage":b,"type":11100}. For example, content "hi" with defaults
     * gives data {"text":"hi","msgType":0,"emoticonId":""} and barrage false. bigImage is not
     * sent; it is only copied into the event. With no room, nothing is sent and no event is
     * posted.
     */
    fun sendTextMessage(
        replied: String? = null,
        content: String,
        repeat: Boolean = false,
        barrage: Boolean = false,
        msgType: Int = 0,
        emoticonId: String = "",
        bigImage: String? = null
    ) {
        val jsonObject = JSONObject()
        // replied is added only when non-empty, and isRepeat only when true.
        if (!TextUtils.isEmpty(replied)) {
            jsonObject.put("replied", replied)
        }
        if (repeat) {
            jsonObject.put("isRepeat", true)
        }
        jsonObject.put("text", content)
        jsonObject.put("msgType", msgType)
        jsonObject.put("emoticonId", emoticonId)

        val result = JSONObject()
        result.put("data", jsonObject)
        result.put("barrage", barrage)
        result.put("type", 11100)

        // One event object is filled in by whichever callback runs.
        val event = LiveEvent.MsgSendStateEvent()
        sonaRoom
            ?.getPlugin(ConnectPlugin::class.java)
            ?.sendMessage(
                ConnectMessage.MessageCreator.createJson(result),
                object : PluginCallback {
                    override fun onSuccess() {
                        event.state = true
                        event.content = content
                        event.isNobleType = barrage
                        event.isRepeat = repeat
                        event.replied = replied
                        event.msgType = msgType
                        event.bigImage = bigImage
                        LiveHelper.postEvent(event)
                    }

                    // The error goes to an ApiSubscriber's onError. Code 8007 posts a failed event
                    // with the reason; any other code runs onSuccess, so the event is posted with
                    // state true.
                    override fun onFailure(code: Int, reason: String?) {
                        val error = ApiException(code.toString(), reason)
                        val apiSubscriber = object : ApiSubscriber<Any>(true) {}
                        apiSubscriber.onError(error)

                        if (8007 == code) {
                            event.state = false
                            if (reason != null) {
                                event.error = reason
                            }
                            LiveHelper.postEvent(event)
                        } else {
                            onSuccess()
                        }
                    }
                }
            )
    }

    /**
     * org.json drops a key whose value is null, so a null data leaves only type. No send callback
     * is given.
     */
    fun sendCustomMessage(type: Int, data: JSONObject? = null) {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("data", data)
        sonaRoom
            ?.getPlugin(ConnectPlugin::class.java)
            ?.sendMessage(
                ConnectMessage.MessageCreator.createJson(jsonObject),
                null
            )
    }

    /**
     * The message is shown only locally through the receive pipeline and is not sent.
     */
    fun addLocalMessage(message: AbsCRoomMessage) {
        handleCustomMessageImpl(message, richFormat)
    }

    // 接收 IM 自定义通知
    override fun onCustomNotificationComing(type: String, attachment: FastJSONObject?) {
        // Non-numeric types are ignored, and only 10200 with a non-null attachment is handled; it
        // is serialised again and parsed like plugin messages.
        val roomMessageType = type.toIntOrNull() ?: return
        when (roomMessageType) {
            10200 -> {
                if (attachment == null) {
                    return
                }
                /*--- 解析 & 合成信息显示 ---*/
                val customMessage: MsgAttachment? =
                    LiveCustomMessageParser.parse(attachment.toJSONString())

                if (customMessage is AbsCRoomMessage) {
                    handleCustomMessageImpl(customMessage, richFormat)
                }
            }
        }
    }

    /**
     * Recursion flattens batches, nested batches included; a null batch list adds nothing.
     */
    private fun handleCustomMessageImpl(roomMessage: AbsCRoomMessage, richFormat: Boolean) {

        if (roomMessage is CRoomBatchMessage) {
            roomMessage.getBatchMsg()?.forEach {
                handleCustomMessageImpl(it, richFormat)
            }
        } else {
            addMessage(roomMessage.build(richFormat))
        }
    }

    /**
     * Synchronized so deliveries happen one at a time. LocalRoomUserInfoManager sees every
     * message, even those filterMessage then drops. An exception from any consumer is logged, and
     * the consumers after it miss that message.
     */
    @Synchronized
    private fun addMessage(message: CRoomMessage) {
        try {
            LocalRoomUserInfoManager.onRoomMessage(message)
            if (LocalAngleMsgUtils.filterMessage(message)) {
                return
            }

            consumers.forEach { it.consume(message) }
        } catch (e: Exception) {
            LogUtil.e("[LiveRoom][Chat***Service] exception: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Only LOGINED acts; it resumes retryConnect.
     */
    override fun onEvent(status: StatusCodeEnum) {
        when (status) {
            StatusCodeEnum.LOGINED -> retryConnect()
            else -> {
            }
        }
    }

    /**
     * The instance is created lazily on first use. JvmName makes the getter appear to Java as
     * instance(), next to the explicit getInstance().
     */
    companion object {
        @get:JvmName("instance")
        val instance: IMSdk by lazy { IMSdk() }

        fun getInstance(): IMSdk = instance
    }
}
