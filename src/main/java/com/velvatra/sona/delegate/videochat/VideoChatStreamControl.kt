/*
 * Turns connection messages about microphones and calls into plugin actions for the current room.
 * Each handler parses the message body as JSON with fastjson and checks it against the current
 * user or room data taken from roomDriver. It then posts the plugin call through roomDriver.post
 * so the call runs on the driver's queue. Mute requests address either the account id or the
 * stream id, depending on the room's stream supplier; successes are reported to pluginObserver and
 * failures are logged. Parsing errors are printed and swallowed, so a malformed message does
 * nothing.
 */
package com.velvatra.sona.delegate.videochat

import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvatra.sona.api.ApiRegister
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.entity.SpeakEntity
import com.velvatra.sona.plugin.observer.VideoChatPluginObserver
import com.velvatra.sona.plugin.videochat.VideoChatPlugin
import com.velvatra.sona.util.SonaLogger

class VideoChatStreamControl(
    private val roomDriver: RoomDriver,
    private val pluginObserver: VideoChatPluginObserver,
    private val apiRegister: ApiRegister,
    private val plugin: VideoChatPlugin
) {
    /**
     * Set only inside the posted stop and resume tasks but read on the calling thread in
     * handleStopMessage, hence volatile; it starts false, so a stop message is ignored until a
     * resume has run.
     */
    @Volatile
    private var running = false

    // 处理端上发过来的禁麦命令
    fun handleMuteMessage(message: ConnectionMessage) {
        val messageBody = message.message
        if (messageBody.isNullOrEmpty()) return
        try {
            val data = JSONObject.parseObject(message.message)
            val roomId = data.getString("roomId")
            // getIntValue yields 0 when the key is absent, which applySpeakState treats as unmute.
            val isMute = data.getIntValue("isMute")
            val jsonArrayList = data.getJSONArray("streamList") ?: return
            val iterator = jsonArrayList.size
            for (i in 0 until iterator) {
                val item = jsonArrayList.getJSONObject(i)
                val streamId = item.getString("streamId")
                val accId = item.getString("accId")
                val uid = item.getString("uid")
                applySpeakState(streamId, accId, uid, roomId, isMute)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 指定 streamId 禁麦
    fun handleSpeakControlMessage(message: ConnectionMessage) {
        if (TextUtils.isEmpty(message.message)) return
        try {
            val userData = roomDriver.acquire(UserData::class.java) ?: return
            val uid = userData.uid
            if (uid.isNullOrEmpty()) return
            val data = JSONObject.parseObject(message.message)
            data.getString("roomId")
            val banStreamList = data.getJSONArray("streamList")
            val banAccList = data.getJSONArray("accIdList")
            // At least one id list must be present; which list is used is decided later from the
            // supplier.
            if (banStreamList == null && banAccList == null) return
            val userId = userData.uid
            val receiveList = data.getJSONArray("receive")
            var speakJudge = false
            if (receiveList != null && receiveList.size > 0) {
                val size = receiveList.size
                for (index in 0 until size) {
                    val ban = receiveList.getString(index)
                    if (TextUtils.equals(userId, ban)) {
                        speakJudge = true
                        break
                    }
                }
            }
            if (speakJudge) {
                dispatchSpeakState(banStreamList, banAccList, false)
                return
            }
            val abortList = data.getJSONArray("abort")
            var abortJudge = false
            if (abortList != null && abortList.size > 0) {
                val size = abortList.size
                for (index in 0 until size) {
                    val ban = abortList.getString(index)
                    if (TextUtils.equals(userId, ban)) {
                        abortJudge = true
                        break
                    }
                }
            }
            if (abortJudge) {
                dispatchSpeakState(banStreamList, banAccList, true)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the call only while it is running and only when the message's uid equals the current
     * user's uid; the stop and the reset of running happen together on the driver queue.
     */
    fun handleStopMessage(message: ConnectionMessage) {
        try {
            if (TextUtils.isEmpty(message.message)) return
            if (!running) return
            val data = JSONObject.parseObject(message.message)
            val uid = data.getString("uid")
            val userData = roomDriver.acquire(UserData::class.java) ?: return
            if (userData.uid != uid) return
            roomDriver.post(Runnable {
                // 停止通话
                plugin.stopStream(null)
                running = false
            })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Resumes the call for the current user without checking running, then marks it running so
     * that a later stop message is honoured.
     */
    fun handleResumeMessage(message: ConnectionMessage) {
        try {
            if (TextUtils.isEmpty(message.message)) return
            val data = JSONObject.parseObject(message.message)
            val uid = data.getString("uid")
            val userData = roomDriver.acquire(UserData::class.java) ?: return
            if (uid.isNullOrEmpty()) return
            if (uid != userData.uid) return
            roomDriver.post(Runnable {
                // 恢复通话
                plugin.resumeStream(null)
                running = true
            })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Chooses the id the plugin addresses: accId when the room's supplier is TENCENT, otherwise
     * streamId, which is also used when room data or its stream config is missing.
     */
    private fun applySpeakState(
        streamId: String,
        accId: String,
        uid: String,
        roomId: String,
        isMute: Int
    ) {
        val finalStreamId: String
        val supplier: String?

        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        if (roomData != null && roomData.streamConfig != null) {
            supplier = roomDriver.acquire(SonaRoomData::class.java)!!.streamConfig.supplier
            finalStreamId =
                if (StreamSupplierEnum.TENCENT.supplierName == supplier) {
                    accId
                } else {
                    streamId
                }
        } else {
            finalStreamId = streamId
        }

        // An empty chosen id skips the call, for example in a TENCENT room whose entry has no
        // accId.
        if (TextUtils.isEmpty(finalStreamId)) return
        roomDriver.post(Runnable {
            // Only isMute 1 mutes, and 0 or any other value unmutes; onSuccess passes the original
            // integer on to the observer.
            plugin.muteStream(finalStreamId,
                isMute == 1,
                object : PluginCallback {
                    override fun onSuccess() {
                        val entity = SpeakEntity(uid, roomId, finalStreamId)
                        pluginObserver.onMuteStateChanged(isMute, entity)
                    }

                    override fun onFailure(code: Int, reason: String) {
                        val logSB = StringBuilder()
                        logSB.append("静音失败").append(" code:").append(code).append(", reason:").append(reason)
                        SonaLogger.logError(logSB.toString())
                    }
                })
        })
    }

    /**
     * Unlike applySpeakState, nothing is changed when room data or its stream config is absent;
     * with a TENCENT supplier accIdList is used, otherwise streamList.
     */
    private fun dispatchSpeakState(
        banStreamList: JSONArray, banAccList: JSONArray, isMute: Boolean
    ) {
        val streamJudge: Boolean
        var supplier: String?

        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        if (roomData != null && roomData.streamConfig != null) {
            supplier = roomDriver.acquire(SonaRoomData::class.java)!!.streamConfig.supplier
            streamJudge =
                StreamSupplierEnum.TENCENT.supplierName == supplier
            if (streamJudge) {
                applyStreamsSpeakState(banAccList, isMute)
            } else {
                applyStreamsSpeakState(banStreamList, isMute)
            }
        }
    }

    /**
     * Posts one mute call per non-empty id, so each id gets its own callback and a failure on one
     * does not stop the others; a null list does nothing.
     */
    private fun applyStreamsSpeakState(streamList: JSONArray?, isMute: Boolean) {
        streamList ?: return
        val streamSize = streamList.size
        for (index in 0 until streamSize) {
            val finalStreamId = streamList.getString(index)
            if (TextUtils.isEmpty(finalStreamId)) continue
            roomDriver.post(Runnable {
                plugin.muteStream(finalStreamId,
                    isMute,
                    object : PluginCallback {
                        override fun onSuccess() {
                            // The success event has an empty uid and roomId because only the id is
                            // known here, and the Boolean is mapped back to 1 or 0 for the
                            // observer.
                            val entity = SpeakEntity("", "", finalStreamId)
                            pluginObserver.onMuteStateChanged(if (isMute) 1 else 0, entity)
                        }

                        override fun onFailure(code: Int, reason: String) {
                            val logSB = StringBuilder()
                            logSB.append("静音失败").append(" code:").append(code).append(", reason:").append(reason)
                            SonaLogger.logError(logSB.toString())
                        }
                    })
            })
        }
    }
}
