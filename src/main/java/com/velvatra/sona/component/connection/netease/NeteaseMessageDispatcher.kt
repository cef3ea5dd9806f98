/*
 * Passes Netease IM message batches to the dispatcher's typed callback as strings. dispatch
 * unpacks a list and lets the shared MessageBridge filter each message. It hands the accepted ones
 * to dispatchMessage, which sorts them by chat-room or plain message and by message type. Custom
 * payloads come out as TYPE.CUSTOM and chat-room info-update notifications as TYPE.COMMAND; every
 * other kind produces no callback.
 */
package com.velvatra.sona.component.connection.netease

import android.os.HandlerThread
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.velvatra.sona.component.connection.MessageBridge
import com.velvatra.sona.component.connection.MessageCallback
import com.velvatra.sona.component.connection.MessageDispatcher
import com.velvatra.sona.util.SonaLogger

class NeteaseMessageDispatcher(roomId: String,
                               messageBridge: MessageBridge<in IMMessage>,
                               messageCallback: MessageCallback,
                               handlerThread: HandlerThread?) :
        MessageDispatcher(roomId, messageCallback, handlerThread) {

    private val messageBridge: MessageBridge<IMMessage>

    init {
        this.messageBridge = messageBridge as MessageBridge<IMMessage>
    }

    /**
     * Only a List payload is handled; any other msg returns without a callback. Messages that
     * messageBridge.accept rejects are skipped, and the rest are dispatched in list order.
     */
    override fun dispatch(msg: Any, callback: (TYPE, String) -> Unit) {
        if (msg is List<*>) {
            // Elements are treated as IMMessage from here on, so the list must hold only IMMessage
            // values.
            msg as List<IMMessage>
            for (message in msg) {
                if (messageBridge.accept(message)) {
                    dispatchMessage(message, callback)
                }
            }
        }
    }

    fun dispatchMessage(message: IMMessage, callback: (TYPE, String) -> Unit) {
        if (message is ChatRoomMessage) {
            val roomMessage = message
            // For chat-room messages, only the custom and notification types emit anything.
            when (roomMessage.msgType) {
                MsgTypeEnum.custom -> {
                    roomMessage.attachment?.let {
                        val json = it.toJson(false)
                        SonaLogger.logError("nim message[custom]: $json")
                        // A null or empty attachment JSON is logged but not passed on.
                        if (!TextUtils.isEmpty(json)) {
                            callback.invoke(MessageDispatcher.TYPE.CUSTOM, json)
                        }
                    }
                }
                MsgTypeEnum.notification -> {
                    // room property change
                    if (roomMessage.attachment is ChatRoomNotificationAttachment) {
                        val attachment = roomMessage.attachment as ChatRoomNotificationAttachment
                        // Only ChatRoomInfoUpdated is acted on; other notification types fall
                        // through with no callback.
                        when (attachment.type) {
                            NotificationType.ChatRoomInfoUpdated -> {
                                SonaLogger.logError("nim message[cmd]: $attachment")
                                val command = attachment.extension
                                if (command != null) {
                                    // The extension is wrapped in a fastjson JSONObject and
                                    // re-serialized, so the callback receives a JSON object
                                    // string; a null extension emits nothing.
                                    val json = JSONObject(command).toJSONString()
                                    callback.invoke(MessageDispatcher.TYPE.COMMAND, json)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            when (message.msgType) {
                MsgTypeEnum.custom -> {
                    // Content takes priority, and attachStr is read only when content is null. An
                    // empty content string therefore ends with no callback, even if attachStr
                    // holds data.
                    val content: String? = message.content
                    if (content != null) {
                        SonaLogger.logError("nim message: $content")
                        if (content.isNotEmpty()) {
                            callback.invoke(MessageDispatcher.TYPE.CUSTOM, content)
                        }
                    } else {
                            message.attachStr?.let {
                            SonaLogger.logError("nim message: $it")
                            if (it.isNotEmpty()) {
                                callback.invoke(MessageDispatcher.TYPE.CUSTOM, it)
                            }
                        }
                    }
                }
            }
        }
    }
}
