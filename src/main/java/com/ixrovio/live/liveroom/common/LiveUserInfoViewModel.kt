/*
 * Runs management actions on a live room user, such as admin changes, muting, kicking, blocking,
 * ban cancel and warnings. Each action is one LiveApi request whose subscriber is registered
 * through addDisposable from RxViewModel. Outcomes travel back only through the SingleLiveData
 * fields, and most handlers also show a snack bar. Apart from the two admin calls, success
 * handlers ignore the returned Boolean and write a fixed value. The methods are independent and
 * may overlap, and the last response to arrive decides a field's value.
 */
package com.ixrovio.live.liveroom.common

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveManageInfo
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.utils.SingleLiveData
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.viewmodel.RxViewModel

/**
 * Each public method fires one request and returns at once. Callers learn the outcome only by
 * observing the matching field.
 */
class LiveUserInfoViewModel(application: Application) : RxViewModel(application) {
    /**
     * Receives the Boolean delivered to setAdmin's success callback.
     */
    val adminSet: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Receives the Boolean delivered to removeAdmin's success callback.
     */
    val adminRemoved: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Receives whatever fetchManageInfo gets back, including null.
     */
    val manageInfo: SingleLiveData<LiveManageInfo?> = SingleLiveData<LiveManageInfo?>()
    /**
     * Pairs the fetched info with the position passed to fetchManageInfoPosition, so an observer
     * knows which position the request was made for.
     */
    val manageInfoPosition: SingleLiveData<Pair<LiveManageInfo, Int>?> =
        SingleLiveData<Pair<LiveManageInfo, Int>?>()
    /**
     * Set to true by block and to false by unblock.
     */
    val blocked: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Set to true by mute and to false by cancelMute.
     */
    val muted: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Written only by cancelBan, and always set to false.
     */
    val liveBanned: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Set to true by kickOut and to false by cancelKickOut.
     */
    val kickedOut: SingleLiveData<Boolean?> = SingleLiveData<Boolean?>()
    /**
     * Sends queryUidStatus for uid. On success it posts the returned Boolean to adminSet and shows
     * the set-admin success snack bar, including when that Boolean is false.
     */
    fun setAdmin(uid: String) {
        AppMethodBeat.i(34523)
        addDisposable(
            LiveApi.queryUidStatus(uid).subscribeWith(object : XxqResultSubscriber<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    AppMethodBeat.i(34500)
                    onResult(data)
                    AppMethodBeat.o(34500)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34499)
                    // A null result falls back to true, so a missing value reads as success.
                    adminSet.setValue(if (result != null) result else true)
                    SnackBarUtil.show(R.string.live_text_set_up_admin_success)
                    AppMethodBeat.o(34499)
                }
            })
        )
        AppMethodBeat.o(34523)
    }

    /**
     * Mirrors setAdmin, but uses queryUidFlag, writes adminRemoved and shows the remove-admin
     * message.
     */
    fun removeAdmin(uid: String) {
        AppMethodBeat.i(34524)
        addDisposable(
            LiveApi.queryUidFlag(uid).subscribeWith(object : XxqResultSubscriber<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    AppMethodBeat.i(34518)
                    onResult(data)
                    AppMethodBeat.o(34518)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34517)
                    adminRemoved.setValue(if (result != null) result else true)
                    SnackBarUtil.show(R.string.live_text_remove_admin_success)
                    AppMethodBeat.o(34517)
                }
            })
        )
        AppMethodBeat.o(34524)
    }

    /**
     * Requests manage info for uid in the anchor's room and posts the result to manageInfo without
     * filtering it.
     */
    fun fetchManageInfo(anchorUid: String, uid: String) {
        AppMethodBeat.i(34525)
        addDisposable(
            LiveApi.getLiveManageInfo(anchorUid, uid).subscribeWith(object : ApiSubscriber<LiveManageInfo>() {
                override fun onData(data: LiveManageInfo?) {
                    AppMethodBeat.i(34514)
                    onManageInfo(data)
                    AppMethodBeat.o(34514)
                }

                private fun onManageInfo(info: LiveManageInfo?) {
                    AppMethodBeat.i(34513)
                    manageInfo.setValue(info)
                    AppMethodBeat.o(34513)
                }
            })
        )
        AppMethodBeat.o(34525)
    }

    /**
     * The anonymous subscriber captures position and echoes it back unchanged, so position 3
     * yields Pair(info, 3).
     */
    fun fetchManageInfoPosition(anchorUid: String, uid: String, position: Int) {
        AppMethodBeat.i(34526)
        addDisposable(
            LiveApi.getLiveManageInfo(anchorUid, uid).subscribeWith(object : ApiSubscriber<LiveManageInfo>() {
                override fun onData(data: LiveManageInfo?) {
                    AppMethodBeat.i(34520)
                    onManageInfoPosition(data)
                    AppMethodBeat.o(34520)
                }

                private fun onManageInfoPosition(info: LiveManageInfo?) {
                    AppMethodBeat.i(34519)
                    // A null info posts nothing, so observers of manageInfoPosition never receive
                    // a pair with a missing info. The o call comes before the return so the pair
                    // opened at entry is also closed on this path.
                    if (info == null) {
                        AppMethodBeat.o(34519)
                        return
                    }
                    manageInfoPosition.setValue(Pair<LiveManageInfo, Int>(info, position))
                    AppMethodBeat.o(34519)
                }
            })
        )
        AppMethodBeat.o(34526)
    }

    /**
     * Sends reportInteractDuration with the room, uid and durationMs. Any data callback, whatever
     * its Boolean, shows the mute message and sets muted to true.
     */
    fun mute(liveRoomId: String, uid: String, durationMs: Int) {
        AppMethodBeat.i(34527)
        addDisposable(
            LiveApi.reportInteractDuration(
                liveRoomId,
                uid,
                durationMs
            ).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34516)
                    onResult(data)
                    AppMethodBeat.o(34516)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34515)
                    SnackBarUtil.show(R.string.live_text_mute_success)
                    muted.setValue(true)
                    AppMethodBeat.o(34515)
                }
            })
        )
        AppMethodBeat.o(34527)
    }

    /**
     * Sends reportShareDuration with the same three arguments. On data it shows the cancel-mute
     * message and sets muted to false.
     */
    fun cancelMute(liveRoomId: String, uid: String, durationMs: Int) {
        AppMethodBeat.i(34528)
        addDisposable(
            LiveApi.reportShareDuration(liveRoomId, uid, durationMs).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34508)
                    onResult(data)
                    AppMethodBeat.o(34508)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34507)
                    SnackBarUtil.show(R.string.live_text_cancel_mute_success)
                    muted.setValue(false)
                    AppMethodBeat.o(34507)
                }
            })
        )
        AppMethodBeat.o(34528)
    }

    /**
     * Sends reportWatchDuration with peopleInfo.uid. On data it shows the kick-out message and
     * sets kickedOut to true.
     */
    fun kickOut(liveRoomId: String, peopleInfo: LivePeopleInfo, durationMs: Int) {
        AppMethodBeat.i(34529)
        addDisposable(
            LiveApi.reportWatchDuration(
                liveRoomId,
                peopleInfo.uid,
                durationMs
            ).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34510)
                    onResult(data)
                    AppMethodBeat.o(34510)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34509)
                    SnackBarUtil.show(R.string.live_text_kick_out_success)
                    kickedOut.setValue(true)
                    AppMethodBeat.o(34509)
                }
            })
        )
        AppMethodBeat.o(34529)
    }

    /**
     * Sends the same reportWatchDuration request as kickOut with the same arguments. Only the
     * field written differs, and no snack bar is shown.
     */
    fun block(liveRoomId: String, peopleInfo: LivePeopleInfo, durationMs: Int) {
        AppMethodBeat.i(34530)
        addDisposable(
            LiveApi.reportWatchDuration(
                liveRoomId,
                peopleInfo.uid,
                durationMs
            ).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34512)
                    onResult(data)
                    AppMethodBeat.o(34512)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34511)
                    blocked.setValue(true)
                    AppMethodBeat.o(34511)
                }
            })
        )
        AppMethodBeat.o(34530)
    }

    /**
     * Sends reportStayDuration and sets blocked to false on data, without a snack bar.
     */
    fun unblock(liveRoomId: String, peopleInfo: LivePeopleInfo, durationMs: Int) {
        AppMethodBeat.i(34531)
        addDisposable(
            LiveApi.reportStayDuration(
                liveRoomId,
                peopleInfo.uid,
                durationMs
            ).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34506)
                    onResult(data)
                    AppMethodBeat.o(34506)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34505)
                    blocked.setValue(false)
                    AppMethodBeat.o(34505)
                }
            })
        )
        AppMethodBeat.o(34531)
    }

    /**
     * Sends getLiveRoomFlag for the room. On data it shows a hard-coded literal message rather
     * than a string resource and sets liveBanned to false.
     */
    fun cancelBan(liveRoomId: String) {
        AppMethodBeat.i(34532)
        addDisposable(
            LiveApi.getLiveRoomFlag(liveRoomId).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34502)
                    onResult(data)
                    AppMethodBeat.o(34502)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34501)
                    SnackBarUtil.show("取消禁播成功")
                    liveBanned.setValue(false)
                    AppMethodBeat.o(34501)
                }
            })
        )
        AppMethodBeat.o(34532)
    }

    /**
     * Sends isLiveRoomEnabled for the room. It writes no field, so the snack bar with its literal
     * message is the only visible outcome.
     */
    fun superWarn(liveRoomId: String) {
        AppMethodBeat.i(34533)
        addDisposable(
            LiveApi.isLiveRoomEnabled(liveRoomId).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34522)
                    onResult(data)
                    AppMethodBeat.o(34522)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34521)
                    SnackBarUtil.show("警告成功")
                    AppMethodBeat.o(34521)
                }
            })
        )
        AppMethodBeat.o(34533)
    }

    /**
     * Sends the same reportStayDuration request as unblock, then sets kickedOut to false with no
     * snack bar.
     */
    fun cancelKickOut(liveRoomId: String, peopleInfo: LivePeopleInfo, durationMs: Int) {
        AppMethodBeat.i(34534)
        addDisposable(
            LiveApi.reportStayDuration(
                liveRoomId,
                peopleInfo.uid,
                durationMs
            ).subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    AppMethodBeat.i(34504)
                    onResult(data)
                    AppMethodBeat.o(34504)
                }

                private fun onResult(result: Boolean?) {
                    AppMethodBeat.i(34503)
                    kickedOut.setValue(false)
                    AppMethodBeat.o(34503)
                }
            })
        )
        AppMethodBeat.o(34534)
    }

    /**
     * Holds only the paired trace calls; every field is set up by its own declaration.
     */
    init {
        AppMethodBeat.i(34535)
        AppMethodBeat.o(34535)
    }
}
