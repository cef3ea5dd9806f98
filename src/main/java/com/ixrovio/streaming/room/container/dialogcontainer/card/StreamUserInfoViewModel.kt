/*
 * Backs a user info card in a live room: each public method starts one ScreenApi request, hands
 * the subscription to the RxViewModel base through addDisposable, and reports the outcome through
 * a SingleLiveData field or a snackbar. Observers read peopleInfo and manageInfo for the card's
 * content, and managerState, adminState and muteState for toggled states. The kick and cancel-kick
 * calls only show a message. Nothing in the class enforces an order of calls.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.card

import android.app.Application

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.common.utils.SingleLiveData
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.LiveManageInfo
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.streaming.data.bean.ScreenBaseBean
import com.mivomex.common.toastview.SnackBarUtil
import com.elralix.ui.viewmodel.RxViewModel

class StreamUserInfoViewModel(application: Application) : RxViewModel(application) {
    val peopleInfo = SingleLiveData<LivePeopleInfo>()
    val manageInfo = SingleLiveData<LiveManageInfo>()
    /**
     * managerState is written true by addManager and false by removeManager; adminState is written
     * the same way by addAdmin and removeAdmin.
     */
    val managerState = SingleLiveData<Boolean>()
    val adminState = SingleLiveData<Boolean>()

    /**
     * Written only by muteMember (true) and unmuteMember (false); it carries no user id.
     */
    val muteState = SingleLiveData<Boolean>()

    fun fetchPeopleInfo(userId: String, uid: String) {
        addDisposable(
            ScreenApi.fetchLivePeopleInfo(HelperRepository.getInstance().liveRoomId, userId, uid)
                .subscribeWith(
                    object : ApiSubscriber<LivePeopleInfo>() {
                        override fun onData(data: LivePeopleInfo?) {
                            // A null payload is dropped, so peopleInfo is never set to null and
                            // keeps its previous value. The room id is read from HelperRepository
                            // at call time.
                            data ?: return
                            peopleInfo.value = data
                        }
                    })
        )
    }

    fun fetchManageInfo(anchorId: String, userId: String) {
        addDisposable(ScreenApi.fetchLiveManageInfo(anchorId, userId).subscribeWith(object : ApiSubscriber<LiveManageInfo>() {
            override fun onData(data: LiveManageInfo?) {
                // Unlike fetchPeopleInfo, a null payload is passed through, so observers of
                // manageInfo must handle null.
                manageInfo.value = data
            }
        }))
    }

    fun addManager(userId: String) {
        addDisposable(
            ScreenApi.setUserAdmin(userId).subscribeWith(
                object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        // The Boolean payload is ignored: any delivered data, including false or
                        // null, marks the user as manager and shows the confirmation snackbar.
                        managerState.value = true
                        SnackBarUtil.show("设置成功")
                    }
                })
        )
    }

    fun removeManager(userId: String) {
        addDisposable(
            ScreenApi.removeUserAdmin(userId).subscribeWith(
                object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        // As in addManager, the payload is not checked before managerState is
                        // cleared.
                        managerState.value = false
                        SnackBarUtil.show("已取消房管权限")
                    }
                })
        )
    }

    /**
     * Calls followUser with the current room id from HelperRepository and sets adminState true on
     * any delivered ScreenBaseBean, without inspecting it.
     */
    fun addAdmin(userId: String) {
        addDisposable(
            ScreenApi.followUser(userId, HelperRepository.getInstance().liveRoomId).subscribeWith(
                object : ApiSubscriber<ScreenBaseBean>() {
                    override fun onData(data: ScreenBaseBean?) {
                        adminState.value = true
                    }
                })
        )
    }

    /**
     * Calls unfollowUser, which takes no room id, and sets adminState false on any delivered data.
     */
    fun removeAdmin(userId: String) {
        addDisposable(ScreenApi.unfollowUser(userId).subscribeWith(object : ApiSubscriber<ScreenBaseBean>() {
            override fun onData(data: ScreenBaseBean?) {
                adminState.value = false
            }
        }))
    }

    /**
     * liveRoomId and type are forwarded unchanged to shutUpUser; on data the snackbar is shown
     * before muteState is set true.
     */
    fun muteMember(liveRoomId: String, userId: String, type: Int) {
        addDisposable(
            ScreenApi.shutUpUser(liveRoomId, userId, type).subscribeWith(
                object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        SnackBarUtil.show("禁言成功")
                        muteState.value = true
                    }
                })
        )
    }

    /**
     * Forwards to kickUser and sets muteState false on any delivered data.
     */
    fun unmuteMember(liveRoomId: String, userId: String, type: Int) {
        addDisposable(
            ScreenApi.kickUser(liveRoomId, userId, type).subscribeWith(
                object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        muteState.value = false
                        SnackBarUtil.show("取消禁言成功")
                    }
                }))
    }

    /**
     * Only peopleInfo.userId is used, and a null id is sent as an empty string. No live data
     * changes here; the result appears only as a snackbar.
     */
    fun kickOutMember(liveRoomId: String, peopleInfo: LivePeopleInfo, type: Int) {
        addDisposable(
            ScreenApi.muteUser(liveRoomId, peopleInfo.userId ?: "", type).subscribeWith(
                object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        SnackBarUtil.show("已踢出房间")
                    }
                })
        )
    }

    /**
     * Forwards to banUser with the same null-to-empty userId handling as kickOutMember; only a
     * snackbar reports the result.
     */
    fun cancelKickOut(liveRoomId: String, peopleInfo: LivePeopleInfo, type: Int) {
        addDisposable(ScreenApi.banUser(liveRoomId, peopleInfo.userId ?: "", type)
            .subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    SnackBarUtil.show("已取消踢出房间")
                }
            }))
    }

}
