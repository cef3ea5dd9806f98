/*
 * Sends a room's connect messages through the injected ConnectSender. Types 100 and 101 are sent
 * directly, while other types first upload their file and then send the upload's key and media
 * details. Each upload subscription is handed to apiRegister.register, and both paths report their
 * result through the optional PluginCallback. sendImMessage reads the room's imConfig from
 * roomDriver on every call and builds a JSON payload only for NETEASE and MERCURY suppliers.
 * apiRegister and sender can be replaced at any time, and each later call uses the current values.
 */
package com.velvatra.sona.delegate.helper

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.UploadResult
import com.velvatra.sona.api.ApiRegister
import com.velvatra.sona.data.ConnectSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.internal.ConnectMessage
import com.velvatra.sona.util.RxSchedulers
import com.velvatra.sona.util.ShortIdCreateHelper
import com.velvatra.sona.util.SonaLogger

class ConnectPresenter(roomDriver: RoomDriver, apiRegister: ApiRegister, sender: ConnectSender) {

    /**
     * Read at registration time, so a replacement applies only to uploads started after it is set.
     */
    var apiRegister: ApiRegister = apiRegister
        set(value) {
            AppMethodBeat.i(11732)
            field = value
            AppMethodBeat.o(11732)
        }

    val roomDriver: RoomDriver = roomDriver

    var sender: ConnectSender = sender
        set(value) {
            AppMethodBeat.i(11733)
            field = value
            AppMethodBeat.o(11733)
        }

    /**
     * needToSave is passed through unchanged to sendImMessage, which writes it into the payload
     * only when it is nonzero.
     */
    fun sendConnectMessage(connectMessage: ConnectMessage, needToSave: Int, roomId: String, callback: PluginCallback?) {
        AppMethodBeat.i(11210)
        // types 100 and 101 carry no attachment and are sent directly
        if (connectMessage.type == 100 || connectMessage.type == 101) {
            sendImMessage(connectMessage.type, connectMessage.name, connectMessage.payload, null, roomId, needToSave, callback)
        } else {
            uploadAttachment(connectMessage, roomId, needToSave, callback)
        }
        AppMethodBeat.o(11210)
    }

    private fun uploadAttachment(connectMessage: ConnectMessage, roomId: String, needToSave: Int, callback: PluginCallback?) {
        AppMethodBeat.i(11211)
        var disposable: UploadResultSubscriber? = null

        // Only types 102, 104 and 105 have an upload call. Any other type, such as 103, gets a
        // null flowable, so nothing is uploaded, registered or reported to the callback.
        val flowable = when (connectMessage.type) {
            102 -> YppUploadManager.uploadFile("yuerUser", connectMessage.file.absolutePath)
            104 -> YppUploadManager.uploadFileMode3("yuerUser", connectMessage.file.absolutePath)
            105 -> YppUploadManager.uploadFileMode2("yuerUser", connectMessage.file.absolutePath)
            else -> null
        }

        // The subscriber returned by subscribeWith is kept so that it can be handed to apiRegister
        // below.
        disposable = flowable?.compose(RxSchedulers.defaultFlowableTransformer())
                ?.subscribeWith(object : UploadResultSubscriber() {
                    override fun onSuccess(result: UploadResult?) {
                        AppMethodBeat.i(11205)
                        // A null result, or one whose isSuccess is false, is handled like onError
                        // and onFailure: the callback gets failure code 50026 with the same fixed
                        // message.
                        if (result != null && result.isSuccess) {
                            val mediaInfo = JSONObject()
                            mediaInfo["host"] = result.host
                            mediaInfo["key"] = result.fileKey
                            mediaInfo["url"] = result.url

                            // Type 102 gets width, height and rotation as strings. Types 104 and
                            // 105 take the else branch and get duration, remote size and
                            // persistentId instead.
                            if (connectMessage.type == 102) {
                                mediaInfo["w"] = result.width.toString()
                                mediaInfo["h"] = result.height.toString()
                                mediaInfo["rotate"] = result.rotation.toString()
                            } else {
                                mediaInfo["length"] = result.audioVideoDuration
                                mediaInfo["size"] = result.remoteFileSize.toString()
                                mediaInfo["persistentId"] = result.persistentId.toString()
                            }

                            SonaLogger.logError("UploadResult = $result")
                            SonaLogger.logError("mediaInfo = $mediaInfo")
                            // The sent message text becomes the uploaded fileKey, not
                            // connectMessage.name. mediaInfo is serialized to a JSON string and
                            // then nested as a string field.
                            sendImMessage(connectMessage.type, result.fileKey, connectMessage.payload, mediaInfo.toString(), roomId, needToSave, callback)
                        } else {
                            callback?.onFailure(50026, "发送失败")
                        }
                        AppMethodBeat.o(11205)
                    }

                    override fun onError(t: Throwable) {
                        AppMethodBeat.i(11206)
                        callback?.onFailure(50026, "发送失败")
                        AppMethodBeat.o(11206)
                    }

                    override fun onFailure(result: UploadResult?) {
                        AppMethodBeat.i(11207)
                        callback?.onFailure(50026, "发送失败")
                        AppMethodBeat.o(11207)
                    }
                })
        // No subscriber exists when the flowable was null, so nothing is registered in that case.
        disposable?.also {
            apiRegister.register(it)
        }
        AppMethodBeat.o(11211)
    }

    /**
     * mediaInfo is null for direct sends and a JSON string for uploads. attach always carries
     * connectMessage.payload.
     */
    private fun sendImMessage(type: Int, message: String, attach: String, mediaInfo: String?, roomId: String, needToSave: Int, callback: PluginCallback?) {
        AppMethodBeat.i(11731)
        // If the room data is missing, imConfig is null, or the supplier is neither NETEASE nor
        // MERCURY, nothing is sent and the callback is never invoked.
        roomDriver.acquire(SonaRoomData::class.java)?.imConfig?.let {
            when (it.type) {
                ConnectSupplierEnum.NETEASE.value, ConnectSupplierEnum.MERCURY.value -> {
                    val jsonObject = JSONObject()
                    jsonObject["message"] = message
                    jsonObject["messageType"] = type
                    jsonObject["attach"] = attach
                    jsonObject["mediaInfo"] = mediaInfo
                    jsonObject["roomId"] = roomId
                    // A new short id is created on every call, so sending the same content twice
                    // yields two distinct messageIds.
                    jsonObject["messageId"] = ShortIdCreateHelper.createShortId()
                    // A value of 0 leaves the needToSave key out of the payload entirely.
                    if (needToSave != 0) {
                        jsonObject["needToSave"] = needToSave
                    }
                    // Code 0 from the sender maps to onSuccess. Any other code is forwarded with
                    // its msg unchanged, for example (7, "x") becomes onFailure(7, "x").
                    sender.send(jsonObject.toJSONString(), { code: Int, msg: String ->
                        AppMethodBeat.i(11209)
                        if (code == 0) {
                            callback?.onSuccess()
                        } else {
                            callback?.onFailure(code, msg)
                        }
                        AppMethodBeat.o(11209)
                    })
                }
            }
        }
        AppMethodBeat.o(11731)
    }

}
