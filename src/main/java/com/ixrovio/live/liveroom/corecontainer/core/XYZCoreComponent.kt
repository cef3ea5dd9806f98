/*
 * Reacts to live-room events for the current viewer: follow and unfollow clicks, server notices
 * that close the room, achievement popups, mute notices and share results. onCreate registers the
 * component with LiveRepository as its mute and share observer, and onDestroy passes null to undo
 * that, so onMute, onSharedResult and shareToBx reach it through the repository between those two
 * calls. Network calls go through LiveApi, and each resulting subscription is handed to
 * addToComposite. Room details such as anchor uid, room id and share fields are read from
 * LiveRepository.instance at the moment each call is made.
 */
package com.ixrovio.live.liveroom.corecontainer.core

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.AchievementMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMuteMessage
import com.ixrovio.baselive.im.msg.NoticeLeaveMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.user.UserRelationManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.doric.plugin.XxqCommonPlugin
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.MuteObserver
import com.ixrovio.live.liveroom.common.ShareObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.dialog.ShareToBXDiscoverDialog
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.live.liveroom.common.helper.LiveEmpiricHelper
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.getString
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.JsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class XYZCoreComponent : BaseComponent(), MuteObserver, ShareObserver {

    /**
     * Kept so that shareContentToBX can dismiss the dialog after a successful post; each later
     * shareToBx call outside the Gaigai app replaces it with a new one.
     */
    private var shareToBXDiscoverDialog: ShareToBXDiscoverDialog? = null

    override fun onCreate() {
        super.onCreate()
        LiveRepository.instance.setMuteObserver(this)
        LiveRepository.instance.setShareObserver(this)
    }

    /**
     * The room lifecycle hooks and the orientation hook are left empty; this component acts only
     * on events, messages and observer callbacks.
     */
    override fun onRoomReset(type: WhereType) {

    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveRepository.instance.setMuteObserver(null)
        LiveRepository.instance.setShareObserver(null)
    }

    /**
     * Only FollowClickEvent is handled: status true follows event.uid with event.source, false
     * unfollows it, and every other event is ignored.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.FollowClickEvent -> {
                if (event.status) {
                    followUser(event.uid, event.source)
                } else {
                    unFollowUser(event.uid)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Message types other than the two below fall through the when and are ignored.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        when (message) {
            is NoticeLeaveMessage -> {
                // The reason toast is optional, but the close event on the next line is posted
                // even when data or reason is missing.
                message.data?.getString("reason")?.let {
                    LuxToast.show(it)
                }
                EventBus.getDefault().post(LiveCloseEvent(2))
            }
            is AchievementMessage -> {
                // 显示成就领取弹层
                XxqCommonPlugin.showDialog2("AchievementLiveDialogPanel", "AchievementLiveDialogPanel", JsonUtil.toJson(message.achievementItem))
            }
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onMute(msg: CRoomMuteMessage?) {
        // Moved onto the UI thread because this block may show a dialog.
        runOnUiThread {
            // Only the user named in the mute message sees the notice; a null message passes a
            // null uid to isCurrentUser.
            if (LiveUserManager.getInstance().isCurrentUser(msg?.uid)) {
                // Shadows the parameter with the tip text and defaults to empty, so a missing
                // message or missing tips ends in the early return below.
                val msg = msg?.tips ?: ""
                val context = context
                // Without tip text or an attached context there is nothing to show, so the block
                // exits without building a dialog.
                if (TextUtils.isEmpty(msg) || context == null) {
                    return@runOnUiThread
                }
                val builder = LuxAlertDialog.Builder(context)
                builder.setMessage(msg)
                        .setPositiveButton(getString(R.string.live_sure_text), null)
                        .show()
            }
        }
    }

    /**
     * Failed shares and logged-out users are ignored; otherwise the share is recorded through
     * handleShareResult, the reward for this share way is requested, and a share of the current
     * anchor is reported.
     */
    override fun onSharedResult(success: Boolean, way: Int) {

        if (!success) {
            return
        }

        val service = AccountService.getInstance()
        if (!service.isLogin()) {
            return
        }
        handleShareResult()

        LiveApi.getRewardByWay(way).subscribe().apply {
            addToComposite(this)
        }

        LiveApi.reportAnchorShare(LiveRepository.instance.anchorUid).subscribe().apply {
            addToComposite(this)
        }

    }

    override fun shareToBx(source: String?) {
        // Inside the Gaigai app the share opens the timeline creation route with the repository's
        // title, image and scheme instead of the dialog.
        if (CommonUtils.isGaigaiApp()) {
            ARouter.getInstance().build("/dynamic/createTimeline")
                    .withInt("timelineType", 3)
                    .withString("couponTitle", LiveRepository.instance.shareTitle)
                    .withString("shareImage", LiveRepository.instance.shareImage)
                    .withString("resultPage", LiveRepository.instance.shareScheme)
                    .navigation()
        } else {
            // 触发分享逻辑
            shareToBXDiscoverDialog = ShareToBXDiscoverDialog(source ?: "1")
            // After a 500 ms delay and a switch to the main thread, the dialog is shown only if a
            // fragment manager is found for the name LiveRoomActivity; if none is found, nothing
            // is shown.
            val disposable = Observable.just("LiveRoomActivity")
                    .delay(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { activityName ->
                        getFragmentManager(activityName)?.let {
                            // When the user submits content, the anchor share is reported first
                            // and the content is posted after it.
                            shareToBXDiscoverDialog?.setShareInfoListener { shareContent ->
                                LiveApi.reportAnchorShare(LiveRepository.instance.anchorUid).subscribe().apply {
                                    addToComposite(this)
                                }
                                shareContentToBX(shareContent)
                            }
                            shareToBXDiscoverDialog?.show(it)
                        }
                    }
            addToComposite(disposable)
        }
        // Runs on both branches as soon as shareToBx is called, not after the share completes, and
        // requests the reward for way 5.
        LiveApi.getRewardByWay(5).subscribe().apply {
            addToComposite(this)
        }
    }

    /**
     * Posts the user's text with the room id, a room name built from the anchor name, the avatar
     * and the anchor uid. Only on success does it record the share, show a toast and close the
     * dialog, so a failed post leaves the dialog open.
     */
    private fun shareContentToBX(shareContent: String) {
        val liveRepository = LiveRepository.instance
        val roomName = "${liveRepository.anchorName}的直播间"
        val disposable = LiveApi.shareLiveRoomContent(
                shareContent,
                liveRepository.liveRoomId,
                roomName,
                liveRepository.anchorAvatar,
                liveRepository.anchorUid)
                .subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                        super.onData(data)
                        // 发送自定义成功消息，制造成功场景
                        handleShareResult()
                        LuxToast.show("已分享至星河动态")
                        shareToBXDiscoverDialog?.dismiss()
                    }
                })
        addToComposite(disposable)
    }

    /**
     * Shared by onSharedResult and the dialog path, so both record a share the same way: a custom
     * IM message plus an empiric data upload.
     */
    private fun handleShareResult() {
        IMSdk.instance.sendCustomMessage(11429)
        LiveEmpiricHelper.uploadEmpiricData(3, 1L)
    }

    /**
     * 关注用户
     */
    private fun followUser(uid: String, source: Int) {
        val service = AccountService.getInstance()
        // Logged-out users get an account service refresh instead of a follow request; the local
        // follow list changes only after the server call succeeds.
        if (service.isLogin()) {
            val disposable = LiveApi.followAnchorFromLive(uid, LiveRepository.instance.liveRoomId, source)
                    .subscribeWith(object : ApiSubscriber<Any>() {
                        override fun onData(data: Any?) {
                            UserRelationManager.getInstance().addFollow(uid)
                        }
                    })
            addToComposite(disposable)
        } else {
            AccountService.getInstance().refresh()
        }
    }

    /**
     * 取关用户
     */
    private fun unFollowUser(uid: String) {
        // Unlike followUser, this method has no login check; the uid is removed from the local
        // relation list only in onData.
        val disposable = LiveApi.followUserByUid(uid)
                .subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                        UserRelationManager.getInstance().removeFollow(uid)
                    }
                })
        addToComposite(disposable)
    }
}
