/*
 * Drives the bottom panel of the screen-streaming room. On create it inflates the panel from a
 * view stub and seeds its audio/video state. It routes panel clicks either to live events or to
 * ScreenRoomManager toggles. The More button opens a dialog that leads to a stream quality picker.
 * Mic and privacy icons follow StmAVsStatusUpdateEvent. The sponsor badge count comes first from a
 * task-dot request, then from AnchorTaskTipMessage updates, and is always applied on the UI
 * thread.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel

import android.view.ViewStub
import android.widget.TextView
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AnchorTaskTipMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.data.bean.TaskDot
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.SponsorBubbleUtils
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.SpeedChoiceDialog
import com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel.dialog.MoreDialog
import com.ixrovio.streaming.screen.room.manager.ScreenRoomManager
import com.elralix.verification.parseLongOrDefault
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.data.entity.AudioVideoStatus

/**
 * 直播间底部componnet
 *
 */
class ScreenBottomComponent : BaseComponent() {

    /**
     * Null until updateBottomPanel inflates it and cleared again in onDestroy; every use goes
     * through a safe call, so events arriving after destroy are ignored.
     */
    private var bottomPanel: ScreenBottomPanel? = null
    private var panelListener: ScreenBottomPanelListener? = null
    /**
     * Owns the badge view and its pending count; reset in onDestroy.
     */
    private var sponsorBubbleUtils = SponsorBubbleUtils()

    override fun onDestroy() {
        super.onDestroy()
        bottomPanel = null
        panelListener = null
        sponsorBubbleUtils.reset()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onCreate() {
        super.onCreate()
        updateBottomPanel()
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.StmAVsStatusUpdateEvent) {
            val action = event.action
            // ScreenRoomManager posts action 0 with the mic mute state and action 1 with the
            // private-push state; any other action is ignored.
            if (action == 0) {
                bottomPanel?.updateMicIcon(event.result)
            } else if (action == 1) {
                bottomPanel?.updateViewIcon(event.result)
            }
        }
    }

    /**
     * 更新bottomPanel
     */
    private fun updateBottomPanel() {

        if (bottomPanel == null) {
            // The stub is inflated only while the panel is null, because a ViewStub removes itself
            // from the hierarchy on inflate and cannot be inflated a second time.
            bottomPanel = (getView(R.id.mXYZScreenBottomViewStub) as ViewStub?)?.inflate() as ScreenBottomPanel?
        }
        // Two status sources are applied in turn; the manager's status goes second, so it is the
        // last one the panel receives.
        bottomPanel?.updateStatus(acquire(AudioVideoStatus::class.java))
        val status = ScreenRoomManager.getInstance().getAudioVideoStatus()
        bottomPanel?.updateStatus(status)
        bottomPanel?.setBottomPanelListener(object : ScreenBottomPanelListener {
            override fun onChatClicked() {
                postEvent(LiveEvent.ChatClickEvent)
            }

            override fun onPushClicked() {
                postEvent(LiveEvent.OpenPushSettingPanel)
            }

            override fun onViewClicked() {
                ScreenRoomManager.getInstance().togglePrivacyMode()
            }

            override fun onMicClicked() {
                ScreenRoomManager.getInstance().toggleMicrophone()
            }

            override fun onMoreClicked() {
                // Nothing opens unless a fragment manager is found for the activity tag.
                getFragmentManager("StreamingActivity")?.let { fragmentManager ->
                    MoreDialog.newInstance().let { moreDialog ->
                        moreDialog.setListener(object : MoreDialog.OnClickListener {
                            override fun onClick() {
                                // With no quality choices loaded the option does nothing; null
                                // entries are dropped before the list reaches the dialog, and the
                                // saved choice for the pending push type is preselected.
                                StreamingModule.qualityChoices?.let {
                                    val dialog = SpeedChoiceDialog().newInstance(ArrayList(it.filterNotNull()), false)
                                    dialog.setSelectedChoice(StreamingModule.getQualityChoice(PushStmType.pendingType))
                                    dialog.setItemClickListener(object : SpeedChoiceDialog.OnItemClickListener {
                                        override fun onChoiceSelected(choice: QualityChoice?) {
                                            // A null choice or a host that is not
                                            // StreamingActivity leaves everything unchanged, with
                                            // no toast shown.
                                            if (choice == null) return
                                            val activity = getContext() as? StreamingActivity ?: return
                                            LuxToast.show("切换成功")
                                            // Tells the server the new encoder rate for the
                                            // current room; a choice without an id sends 1. The
                                            // subscription joins the composite so it is disposed
                                            // with the component.
                                            StreamApi.updatePushEncoderRate(
                                                    LiveRepository.getInstance().liveRoomId.parseLongOrDefault(), choice.id?.toInt() ?: 1)
                                                    .subscribe { }?.let { (it).addToComposite() }
                                            // The choice is saved for the pending push type, then
                                            // applied to the activity, then the push-state checks
                                            // are cleared so they restart under the new quality.
                                            StreamingModule.saveQualityChoice(choice, PushStmType.pendingType)
                                            activity.applyQualityChoice(choice)
                                            CheckPushStateHelper.instance.clearStates()
                                        }
                                    })
                                    getFragmentManager("StreamingActivity")?.let { manager ->
                                        dialog.show(manager)
                                    }
                                }
                            }
                        })
                        moreDialog.show(fragmentManager)
                    }
                }
            }
        })
        // Attaches the panel's badge text view so later count updates have a view to show.
        bottomPanel?.findViewById<TextView>(R.id.sponsorMoreBubble)?.let {
            sponsorBubbleUtils.setBadgeView(it)
        }
        // Fetches the initial pending task count; a null response counts as 0.
        StreamApi.getTaskDot()?.subscribeWith(object : ApiSubscriber<TaskDot?>() {
            override fun onData(dot: TaskDot?) {
                super.onData(dot)
                updateTaskTip(dot?.dotCount ?: 0)
            }
        })?.let {
            (it).addToComposite()
        }
    }

    /**
     * Called from a network callback and from room messages, so the count is posted to the UI
     * thread before it touches the badge.
     */
    private fun updateTaskTip(count: Int) {
        runOnUiThread {
            sponsorBubbleUtils.setPendingCount(count)
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        // Each tip message replaces the count with its needGetRewardCount, overriding the fetched
        // value.
        if (message is AnchorTaskTipMessage) {
            updateTaskTip(message.needGetRewardCount)
        }
    }

    /**
     * Room lifecycle callbacks are left empty; the panel is set up only in onCreate.
     */
    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomReset(type: WhereType) {
    }
}
