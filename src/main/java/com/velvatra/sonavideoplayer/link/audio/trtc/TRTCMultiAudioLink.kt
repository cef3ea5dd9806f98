/*
 * Joins a TRTC audio room as a guest for multi-party voice linking, reports whether the connection
 * worked, and tracks the other members the room announces. setCallback drives the setup: it starts
 * a 35-second timeout, binds the shared TRTCCloud to the listener, enters the room and starts
 * local audio. After a successful entry, the listener reports success, cancels the timeout and
 * broadcasts this user's details as a JSON custom command. Incoming commands of the same shape
 * fill the members list, which maps volume reports from RTC user ids to uids and decides which
 * remote streams speaker muting affects.
 */
package com.velvatra.sonavideoplayer.link.audio.trtc

import android.os.Bundle
import android.view.View
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.data.entity.ContactUserData
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonavideoplayer.link.ILink
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class TRTCMultiAudioLink(data: LinkContentData) : ILink {

    private val contentData = data
    private var messageCallback: ((String, String) -> Unit)? = null
    private var volumeCallback: ((ArrayList<UserVolume>) -> Unit)? = null
    private var connectTimer: Disposable? = null
    private var observer: LinkObserver? = null
    /**
     * Filled only from custom commands and matched by userId, so a repeated userId updates its
     * entry instead of adding another.
     */
    private var members = arrayListOf<ContactUserData>()
    /**
     * Remembers the last speaker-mute request, so cross members who announce themselves later get
     * the same state.
     */
    private var remoteMuted = false
    var cloud: TRTCCloud? = null

    override fun getView(): View? {
        return null
    }

    /**
     * Until this runs, cloud is null, so the mute calls and release do nothing. The timer starts
     * before room entry, so a stall anywhere in setup ends in the timeout report.
     */
    override fun setCallback(callBack: ((String, String) -> Unit)?) {
        messageCallback = callBack
        startConnectTimeout()

        cloud = TRTCCloud.sharedInstance(EnvironmentService.getInstance().context)
        cloud?.setListener(listener)
        enterRoom()
        cloud?.enableAudioVolumeEvaluation(500)
        cloud?.startLocalAudio(3)
    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun getVolume(): Float? {
        return null
    }

    override fun setMicMuted(muted: Boolean) {
        cloud?.muteLocalAudio(muted)
    }

    override fun setUserVolumeListener(callback: ((ArrayList<UserVolume>) -> Unit)?) {
        volumeCallback = callback
    }

    override fun setObserver(observer: LinkObserver?) {
        this.observer = observer
    }

    /**
     * Only members with isCross set are muted or unmuted. The flag is stored even when no such
     * member is known yet.
     */
    override fun setSpeakerMuted(muted: Boolean) {
        remoteMuted = muted
        members.forEach {
            if (it.isCross == true) {
                cloud?.muteRemoteAudio(it.userId, muted)
            }
        }
    }

    private val listener = object : TRTCCloudListener() {

        override fun onEnterRoom(consume: Long) {
            // A negative consume value means entry failed. Entry is retried at once, and the
            // timeout keeps running, so repeated failures still end in the timeout report.
            if (consume < 0) {
                ToastUtil.show("进房失败，发起重试")
                enterRoom()
                return
            }

            LogUtil.info("[LiveRoom][SonaVideoPlayerComponent] Sona AudioLink onEnterRoom")
            reportResult(
                1,
                RtcState.SUCCESS.code,
                "连麦成功"
            )

            // Cancels the pending timeout so it cannot report an error after this success.
            connectTimer?.dispose()

            // Announce this user to the other members of the room
            val member = JSONObject()
            member.put("uid", contentData.uid)
            member.put("userId", contentData.rtcUserId)
            member.put("roomId", contentData.rtcRoomId)
            member.put("isAnchor", false)
            // Other clients read these five keys in onRecvCustomCmdMsg, so renaming any of them
            // breaks member discovery.
            member.put("isCross", false)

            val ret = JSONArray()
            ret.put(member)

            // This is null if the cloud was already released, and the check below treats that as
            // failure.
            val success =
                cloud?.sendCustomCmdMsg(1, ret.toString().toByteArray(Charsets.UTF_8), true, true)
            if (success == true) {
                LogUtil.info("TRTCMultiAudioLink sendCustomCmdMsg success")
            } else {
                LogUtil.info("TRTCMultiAudioLink sendCustomCmdMsg err")
            }
        }

        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            LogUtil.info("[LiveRoom][SonaVideoPlayerComponent] Sona AudioLink code:$errCode   desc:$errMsg")
        }

        override fun onUserVoiceVolume(
            userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?,
            totalVolume: Int
        ) {
            // Users with no matching member are dropped, so the result can be shorter than
            // userVolumes.
            val result = arrayListOf<UserVolume>()
            userVolumes?.forEach {
                members.find { member ->
                    member.userId == it.userId
                }?.uid?.let { uid ->
                    result.add(UserVolume(uid, it.volume))
                }
            }
            volumeCallback?.invoke(result)
        }

        override fun onRecvCustomCmdMsg(
            userId: String,
            cmdID: Int,
            seq: Int,
            message: ByteArray
        ) {
            try {
                // The payload must be a JSON array of objects. A missing key or wrong type throws,
                // and the catch skips the rest of the array but keeps the entries already stored.
                val s = String(message)
                val array = JSONArray(s)

                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)

                    val uid = obj.getString("uid")
                    val muid = obj.getString("userId")
                    val mroomId = obj.getString("roomId")
                    val isAnchor = obj.getBoolean("isAnchor")
                    val isCross = obj.getBoolean("isCross")

                    // For example, a second message for userId "a" with a new roomId overwrites
                    // the stored entry rather than adding one.
                    val memberTarget = members.find {
                        it.userId == muid
                    }

                    if (memberTarget == null) {
                        members.add(
                            ContactUserData(
                                uid,
                                muid,
                                mroomId,
                                isAnchor,
                                isCross
                            )
                        )
                    } else {
                        memberTarget.let {
                            it.uid = uid
                            it.userId = muid
                            it.roomId = mroomId
                            it.isAnchor = isAnchor
                            it.isCross = isCross
                        }
                    }

                    // Applies the remembered speaker-mute state to each cross member as soon as it
                    // is announced.
                    if (isCross) {
                        cloud?.muteRemoteAudio(muid, remoteMuted)
                    }
                }


            } catch (e: Exception) {
                LogUtil.info("[LiveRoom][SonaVideoPlayerComponent]${e.message}")
            }
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            members.find { it.userId == userId }?.let {
                members.remove(it)

                // When a cross member leaves, the stored mute state is reset, so the next cross
                // member to arrive is not muted.
                if (it.isCross == true) {
                    remoteMuted = false
                }
            }
        }

        override fun onConnectionLost() {
            observer?.onConnectionLost()
        }

        override fun onTryToReconnect() {
            observer?.onTryToReconnect()
        }

        override fun onConnectionRecovery() {
            observer?.onConnectionRecovery()
        }
    }

    /**
     * The params are rebuilt on every access, so each retry reads contentData again. toInt throws
     * if the app id or room id is not numeric.
     */
    private val params: TRTCCloudDef.TRTCParams
        get() = TRTCCloudDef.TRTCParams().apply {
            sdkAppId = contentData.rtcAppId.toInt()
            userId = contentData.rtcUserId
            roomId = contentData.rtcRoomId.toInt()
            userSig = contentData.rtcRoomToken
        }


    private fun enterRoom() {
        cloud?.enterRoom(
            params,
            TRTCCloudDef.TRTC_APP_SCENE_LIVE
        )
    }

    // Reports a timeout if the room has not been entered within 35 seconds
    private fun startConnectTimeout() {
        // The timeout fires on the main thread. It is disposed on successful entry or in release.
        connectTimer = Observable.timer(35, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                reportResult(0, RtcState.ERROR.code, "连接超时")
            }
    }

    /**
     * Sends the state to the server without using the reply, then passes code and message to the
     * caller's callback.
     */
    private fun reportResult(state: Int, code: String, message: String) {
        SonaApi.reportRtcV2(
            null,
            contentData.rtcRoomId,
            state,
            message
        ).subscribe()
        messageCallback?.invoke(code, message)
    }

    /**
     * Afterwards cloud is null, so later mute calls do nothing and only a new setCallback rejoins.
     * The members list is not cleared.
     */
    override fun release() {
        cloud?.stopLocalAudio()
        cloud?.exitRoom()
        cloud?.setListener(null)
        cloud = null
        connectTimer?.dispose()
    }

}
