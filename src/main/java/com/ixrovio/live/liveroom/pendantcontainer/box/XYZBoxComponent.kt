/*
 * Drives the live room's time-box pendant, a lazily inflated BoxView that shows a countdown and a
 * red count, plus two dialogs for the box's home panel and its rewards. Room refreshes from
 * onRoomRefresh decide whether the box is shown, hidden or left for the next TURN refresh, and
 * refreshBoxView then either shows a logged-out placeholder or fetches the TimeBoxDetail. Each
 * fetched detail is cached in timeBoxDetail, which the tracking helpers and dialog arguments read.
 * Countdown expiries, failures and an empty detail all lead back into refreshBoxWithLogin, so the
 * box keeps polling while it is visible. Dialog actions arrive as TimeBoxPanelEvent codes through
 * onReceiveEvent.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewStub
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.TimeBoxDetail
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.live.liveroom.pendantcontainer.box.dialog.TimeBoxHomeDialog
import com.ixrovio.live.liveroom.pendantcontainer.box.dialog.TimeBoxRewardDialog
import com.ixrovio.live.liveroom.pendantcontainer.box.view.BoxView
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.YppTracker
import com.velvatra.util.log.LogUtil
import org.apache.commons.lang3.math.NumberUtils
import pub.doric.DoricNativeDriver

class XYZBoxComponent : BaseComponent() {
    companion object {
        /**
         * Action codes carried by TimeBoxPanelEvent: the 0–2 codes handle the reward dialog and
         * the 11–14 codes handle the home panel, all dispatched in onReceiveEvent.
         */
        const val ACTION_REWARD_DISMISS = 0
        const val ACTION_REWARD_SEND_GIFT = 1
        const val ACTION_REWARD_START_CHAT = 2
        const val ACTION_HOME_SHOW = 11
        const val ACTION_HOME_DISMISS = 12
        const val ACTION_HOME_SETTING_CHANGED = 13
        const val ACTION_HOME_RECEIVED_GIFT = 14
    }

    private var boxView: BoxView? = null

    private var rewardDialog: TimeBoxRewardDialog? = null
    private var homeDialog: TimeBoxHomeDialog? = null

    /**
     * Set to true when the box has been stopped (not living, playback or CLOSE), so that the next
     * TURN refresh rebuilds it; otherwise a TURN does nothing.
     */
    private var needTurnRefresh = false
    /**
     * Latest non-hidden detail from the server; it is cleared by refreshBoxView, and while it is
     * null the getTimeBoxDetail* helpers return their fallback strings.
     */
    internal var timeBoxDetail: TimeBoxDetail? = null

    override fun onCreate() {
        super.onCreate()
        DoricNativeDriver.a()
    }

    override fun onChangeOrientation(isVertical: Boolean) {}

    override fun onRoomReset(type: WhereType) {}

    override fun onRoomEnter(type: WhereType) {}

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                // Box is stopped for rooms that are not live or are playback; otherwise it is
                // shown only if the repository reports a time box.
                if (!LiveRepository.getInstance().isLiving() || LiveRepository.getInstance().getLiveTypeEnum().isPlayBack()) {
                    boxView?.cancelCountdown()
                    homeDialog?.sendBoxPanelUpdate(false)
                    needTurnRefresh = true
                } else {
                    refreshBoxView(LiveRepository.getInstance().isTimeBox())
                    homeDialog?.sendBoxPanelUpdate(true)
                    needTurnRefresh = false
                }
            }
            RefreshType.SWITCH -> {
                // Unlike INIT/RESTORE, a SWITCH does not check isTimeBox and shows the box for any
                // non-playback room.
                if (LiveRepository.getInstance().getLiveTypeEnum().isPlayBack()) {
                    boxView?.cancelCountdown()
                    homeDialog?.sendBoxPanelUpdate(false)
                    needTurnRefresh = true
                } else {
                    refreshBoxView(true)
                    homeDialog?.sendBoxPanelUpdate(true)
                    needTurnRefresh = false
                }
            }
            RefreshType.TURN -> {
                if (needTurnRefresh) {
                    refreshBoxView(true)
                    homeDialog?.sendBoxPanelUpdate(true)
                }
                // Reset unconditionally, so a single pending rebuild is consumed by the first
                // TURN.
                needTurnRefresh = false
            }
            RefreshType.CLOSE -> {
                boxView?.cancelCountdown()
                homeDialog?.sendBoxPanelUpdate(false)
                // Only the reward dialog is closed here; the home dialog just gets a panel update
                // with false.
                dismissRewardDialog()
                needTurnRefresh = true
            }
            else -> {
            }
        }
    }

    override fun onRoomExit(type: WhereType) {}

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.TimeBoxPanelEvent -> {
                LogUtil.debug("XYZBoxComponent TimeBoxPanelEvent action = ${event.action}")
                when (event.action) {
                    ACTION_REWARD_DISMISS -> {
                        dismissRewardDialog()
                    }
                    ACTION_REWARD_SEND_GIFT -> {
                        // The payload carries the gift as strings and ints, which sendGift
                        // unpacks.
                        sendGift(event.any as Bundle)
                    }
                    ACTION_REWARD_START_CHAT -> {
                        // Posts the chat click first, then closes both dialogs so the chat is not
                        // covered.
                        LiveHelper.postEvent(LiveEvent.ChatClickEvent)
                        dismissRewardDialog()
                        dismissHomeDialog()
                    }
                    ACTION_HOME_SHOW -> {
                        showHomeDialog()
                    }
                    ACTION_HOME_DISMISS -> {
                        dismissHomeDialog()
                    }
                    ACTION_HOME_SETTING_CHANGED -> {
                        refreshBoxWithLogin()
                    }
                    ACTION_HOME_RECEIVED_GIFT -> {
                        // The payload is the box id given to the reward dialog; a box click passes
                        // an empty id instead.
                        showRewardDialog(event.any as String)
                    }
                }
            }
        }
    }

    private fun sendGift(bundle: Bundle?) {
        bundle ?: return
        val parameter = RewardParameter().apply {
            // NumberUtils.toInt gives 0 when giftId is missing or not numeric.
            giftId = NumberUtils.toInt(bundle.getString("giftId"))
            comboLevel = bundle.getInt("giftType")
            sendCount = bundle.getInt("giftCount")
        }
        (LiveApi.rewardGiftByTab(parameter)
                .subscribeWith(CommonRewardSubscriber {
                    // The reward dialog closes only when the subscriber reports true; on false it
                    // stays open.
                    if (it) dismissRewardDialog()
                })).addToComposite()
    }

    private fun refreshBoxView(show: Boolean) {
        // Clearing first makes tracking and dialog arguments use fallback values until a new
        // detail arrives.
        timeBoxDetail = null
        if (show) {
            if (!AccountService.getInstance().isLogin) {
                getBoxView()?.apply {
                    visibility = View.VISIBLE
                    showDefaultIcon()
                    // Logged-out users get a placeholder countdown with no expiry callback, so no
                    // polling starts.
                    updateCountdown(true, -1L, null)
                    setRedCount(0)
                    trackerExpose()
                }
            } else {
                // Passing true makes the first successful fetch record an exposure; the later
                // polls call without it, so each refreshBoxView tracks once.
                refreshBoxWithLogin(true)
            }
        } else {
            getBoxView()?.apply {
                cancelCountdown()
                visibility = View.GONE
            }
        }
    }

    /**
     * Exposure event whose status, type and number come from the cached detail or the fallbacks
     * below.
     */
    internal fun trackerExpose() {
        val map: MutableMap<String, String> = ArrayMap()
        map["anchor_id"] = LiveRepository.getInstance().anchorUid
        map["status"] = getTimeBoxDetailStatus()
        map["type"] = getTimeBoxDetailLevel()
        map["number"] = getTimeBoxDetailNumber()
        YppTracker.trackPage("ElementId-GH495G5B", "PageId-H89A69BG", map)
    }

    private fun refreshBoxWithLogin(isTracker: Boolean = false) {
        (LiveApi.getTimeBoxDetail(LiveRepository.getInstance().liveRoomId)
                .subscribeWith(object : ApiSubscriber<TimeBoxDetail>() {
                    override fun onData(data: TimeBoxDetail?) {
                        if (data == null) {
                            // No detail yet: count down 5 seconds, then ask again
                            getBoxView()?.apply {
                                // The returned handle is registered with addToComposite, the same
                                // as the API calls, so pending polls follow the component's
                                // subscriptions.
                                updateCountdown(false, 5L) {
                                    refreshBoxWithLogin()
                                }?.let { addToComposite(it) }
                            }
                        } else if (data.hidden) {
                            getBoxView()?.apply {
                                visibility = View.GONE
                            }
                        } else {
                            getBoxView()?.apply {
                                // The detail is cached only when the box view could be inflated.
                                timeBoxDetail = data
                                visibility = View.VISIBLE
                                if (isTracker) {
                                    trackerExpose()
                                }
                                setDetail(data)
                                setRedCount(data.num)
                                // When the countdown finishes, the detail is fetched again, so a
                                // visible box keeps refreshing itself.
                                updateCountdown(data.canReceive, data.countdown) {
                                    refreshBoxWithLogin()
                                }?.let { addToComposite(it) }
                            }
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        super.onFailure(t)
                        getBoxView()?.apply {
                            // Errors retry on the same 5-second countdown as an empty response.
                            updateCountdown(false, 5L) {
                                refreshBoxWithLogin()
                            }?.let { addToComposite(it) }
                        }
                    }
                })).addToComposite()
    }

    private fun onBoxViewClicked() {
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
        } else {
            // A claimable box opens the reward dialog directly; in any other case the home panel
            // opens.
            if (timeBoxDetail != null && timeBoxDetail!!.canReceive) {
                showRewardDialog("")
            } else {
                if (isVertical) {
                    showHomeDialog()
                } else {
                    // In landscape it asks for an orientation change and then requests the home
                    // panel through the same TimeBoxPanelEvent that onReceiveEvent handles.
                    postEvent(LiveEvent.OrientationChangeEvent(1))
                    postEvent(LiveEvent.TimeBoxPanelEvent(ACTION_HOME_SHOW, 0))
                }
            }
        }
        // Click tracking runs for every branch, logged-out clicks included.
        val map: MutableMap<String, String> = ArrayMap()
        map["anchor_id"] = LiveRepository.getInstance().anchorUid
        map["status"] = getTimeBoxDetailStatus()
        map["type"] = getTimeBoxDetailLevel()
        map["number"] = getTimeBoxDetailNumber()
        YppTracker.trackPage("ElementId-DG7HFAH6", "PageId-H89A69BG", map)
    }

    private fun showRewardDialog(boxId: String) {
        val fm = getFragmentManager("LiveRoomActivity") ?: return
        // Stops a second reward dialog from stacking while one is showing.
        if (rewardDialog?.dialog?.isShowing == true) {
            return
        }
        rewardDialog = TimeBoxRewardDialog.create().apply {
            setDismissCallback {
                rewardDialog = null
                // After the reward dialog closes, the detail is fetched again so the box shows the
                // new state.
                refreshBoxWithLogin()
            }
            setRewardArgs(boxId, LiveRepository.getInstance().anchorUid, getTimeBoxDetailLevel())
            show(fm)
        }
    }

    private fun dismissRewardDialog() {
        rewardDialog?.dismiss()
    }

    private fun showHomeDialog() {
        val fm = getFragmentManagerForce("LiveRoomActivity") ?: return
        if (homeDialog?.dialog?.isShowing == true) {
            return
        }
        homeDialog = TimeBoxHomeDialog.create().apply {
            setHomeArgs(LiveRepository.getInstance().anchorUid, getTimeBoxDetailLevel())
            // Dismissal only drops the reference; unlike the reward dialog it triggers no refetch.
            setDismissCallback {
                homeDialog = null
            }
            show(fm)
        }
    }

    private fun dismissHomeDialog() {
        homeDialog?.dismiss()
    }

    internal fun getBoxView(): BoxView? {
        // A ViewStub can be inflated only once, so the inflated view is cached and the click
        // listener is attached just at that time; it returns null if the stub is absent.
        if (boxView == null) {
            boxView = (getView(R.id.boxViewStub) as ViewStub?)?.inflate() as BoxView?
            boxView?.setOnBoxClickListener {
                onBoxViewClicked()
            }
        }
        return boxView
    }

    private fun getTimeBoxDetailLevel(): String {
        return timeBoxDetail?.let {
            it.level.toString()
        } ?: "3"
    }

    private fun getTimeBoxDetailStatus(): String {
        return timeBoxDetail?.let {
            // Receivable maps to "0" and not receivable to "1"; with no detail it is "0".
            if (!it.canReceive) "1" else "0"
        } ?: "0"
    }

    private fun getTimeBoxDetailNumber(): String {
        return timeBoxDetail?.let {
            // For example, num 3 gives "0", while num 1 or 0 gives "1", as does a missing detail.
            if (it.num > 1) "0" else "1"
        } ?: "1"
    }
}
