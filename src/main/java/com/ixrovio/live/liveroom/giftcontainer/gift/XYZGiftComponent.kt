/*
 * Drives the live room's gift panel dialog. An open event creates and shows the panel, or only
 * changes the selection if the panel is already showing. Close events and room switch or turn
 * refreshes dismiss it. The giftPanel field is the shared state: it is set when a panel is built,
 * cleared by the dismiss callback and in onDestroy, and every other method reaches the panel
 * through it. Showing and dismissing publish a GiftPanelState and a GiftPanelEvent for other
 * components. Height changes are forwarded as events and can open the bag detail page once.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.content.DialogInterface
import com.alibaba.android.arouter.utils.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomFansAddMessage
import com.ixrovio.baselive.im.msg.CRoomFansClubUpMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NobilityExperienceMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.entity.GiftPanelState
import com.ixrovio.live.liveroom.common.entity.OpenBagDetail
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil

/**
 * 处理礼物面板业务的组件
 */
class XYZGiftComponent : BaseComponent(), SimpleAccountListener {

    /**
     * 礼物面板
     */
    private var giftPanel: LiveGiftPanel? = null

    /**
     * Built once in onCreate and given to each new panel, so height reports from every panel
     * instance go through one path; cleared in onDestroy.
     */
    private var heightListener: LiveGiftPanel.GiftPanelHeightListener? = null

    override fun onCreate() {
        AppMethodBeat.i(47508);
        super.onCreate()

        /**
         * 礼物面板高度变化监听器
         */
        heightListener = object : LiveGiftPanel.GiftPanelHeightListener {

            // The height event is posted first. The bag detail page then opens only for a positive
            // height while an OpenBagDetail marker is present.
            override fun onHeightChanged(height: Int) {
                AppMethodBeat.i(47500);
                postEvent(LiveEvent.GiftPanelChangeEvent(height))

                //尝试跳转背包详情页
                tryJumpToBagDetail(height)
                AppMethodBeat.o(47500);
            }

        }
        AppMethodBeat.o(47508);
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(47509);

        AppMethodBeat.o(47509);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(47510);
        // Login callbacks are received only between room enter and room exit; the panel call has
        // effect only if a panel already exists.
        AccountService.getInstance().addListener(this)

        giftPanel?.setAccountObserving(true)
        AppMethodBeat.o(47510);
    }

    override fun onLogin(sender: IAccountService?, type: LoginType?) {
        AppMethodBeat.i(47511);
        super.onLogin(sender, type)
        // After a login an existing panel reloads its content; with no panel nothing happens.
        giftPanel?.refreshPanel()
        AppMethodBeat.o(47511);
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(47512);
        // Only SWITCH and TURN refreshes close the panel, clear the shared free timer and reload
        // the gift configuration; every other refresh type is ignored.
        when (type) {
            RefreshType.SWITCH,
            RefreshType.TURN -> {
                closeGiftPanel()
                LiveFreeTimer.getOrCreate().clear()
                LiveGiftDataSource.loadGiftConfig()
            }
            else -> {}
        }
        AppMethodBeat.o(47512);
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(47513);
        // Removes the listener added in onRoomEnter; the panel itself is not closed here.
        AccountService.getInstance().removeListener(this)
        AppMethodBeat.o(47513);
    }

    override fun onDestroy() {
        AppMethodBeat.i(47514);
        super.onDestroy()
        giftPanel = null
        heightListener = null
        AppMethodBeat.o(47514);
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(47515);
        if (event is LiveEvent.OpenGiftPanelEvent) {
            //轮麦房间没有主播时不打开面板
            if (LiveRepository.instance.roomType == RoomType.ROUND) {
                val roundMicInfo = acquire(RoundMicInfo::class.java)
                if (TextUtils.isEmpty(roundMicInfo?.anchorUid)) {
                    LuxToast.show("无主播直播，无法打开")
                    AppMethodBeat.o(47515);
                    return
                }
            }
            openGiftPanel(event)
        } else if (event is LiveEvent.GiftPanelCloseEvent) {
            closeGiftPanel()
        } else if (event is LiveEvent.RechargeUpdateDiamond) {
            // Recharge updates are ignored unless panelShowing() is true.
            if (panelShowing()) {
                giftPanel?.setDiamondText(event.diamond)
            }
        }
        AppMethodBeat.o(47515);
    }

    /**
     * 打开礼物面板
     */
    private fun openGiftPanel(event: LiveEvent.OpenGiftPanelEvent) {
        AppMethodBeat.i(47516);
        LogUtil.info("[XYZGiftComponent][openGiftPanel]-> panelShowing = ${panelShowing()}，tabId = ${event.tabId}，giftId = ${event.giftId}，giftNumber = ${event.giftNumber}");

        // The awaken scheme is navigated before the panel is handled, whether or not the panel is
        // already open.
        RouterUtils.navigate(event.extraAwakenScheme);
        if (panelShowing() && giftPanel != null) {
            //礼物面板已经打开，只刷新对应的选中信息
            giftPanel?.selectGift(event.tabId, event.giftId, event.giftNumber)
        } else {
            //礼物面板还没打开，直接创建并打开
            giftPanel = LiveGiftPanel.newInstance(event.giftId, event.tabId, event.giftNumber)
            if (giftPanel?.isAdded != true) {
                giftPanel?.apply {

                    // Marks the panel closed and clears the reference, so the next open event
                    // builds a fresh panel.
                    setDismissCallback {
                        AppMethodBeat.i(47506);
                        provide(GiftPanelState(false))
                        postEvent(LiveEvent.GiftPanelEvent(false))
                        giftPanel = null
                        AppMethodBeat.o(47506);
                    }
                    setShowListener(DialogInterface.OnShowListener { dialog ->
                        AppMethodBeat.i(47507);
                        provide(GiftPanelState(true))
                        postEvent(LiveEvent.GiftPanelEvent(true))

                        LiveTraceUtil.trackRoomInfo()
                        AppMethodBeat.o(47507);
                    })

                    setHeightListener(heightListener)

                    // If no fragment manager is found, the callbacks are set but the panel is
                    // never shown, and giftPanel keeps the unshown instance.
                    getFragmentManagerForce("LiveRoomActivity")?.let {
                        show(it)
                    }
                }
            }
        }
        AppMethodBeat.o(47516);
    }

    /**
     * 尝试跳转到背包详情
     */
    private fun tryJumpToBagDetail(height: Int) {
        AppMethodBeat.i(47517);
        // OpenBagDetail works as a one-shot marker: it is removed after the first positive height,
        // even when no context is available, so later height changes do not open the page again.
        if (acquire(OpenBagDetail::class.java) != null && height > 0) {
            getContext()?.let {
                RouterUtils.openBagDetail(it, height)
            }
            remove(OpenBagDetail::class.java)
        }
        AppMethodBeat.o(47517);
    }

    /**
     * 关闭礼物面板
     */
    private fun closeGiftPanel() {
        AppMethodBeat.i(47518);
        // A null panel or dialog, or a dialog that is not showing, leaves everything unchanged.
        if (true == giftPanel?.getDialog()?.isShowing) {
            giftPanel?.dismiss()
        }
        AppMethodBeat.o(47518);
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(47519);
        when (message) {
            is NobilityOpenChatMessage /*开启贵族*/,
            is NobilityExperienceMessage /*贵族体验*/
            -> {
                //要处理自己的体验贵族的情况
                if (message is AbsCRoomMessage && isLiveUserId(message.uid)) {
                    runOnUiThread {
                        AppMethodBeat.i(47502);
                        giftPanel?.clearFragmentSelection()
                        AppMethodBeat.o(47502);
                    }
                }
            }
            is CRoomFansClubUpMessage /*升级*/,
            is CRoomFansAddMessage /*加入*/
            -> {
                // Unlike the nobility case, fans club changes also need the panel to be showing
                // before the current fragment is deselected.
                if (message is AbsCRoomMessage && isLiveUserId(message.uid) && panelShowing()) {
                    LogUtil.info("[XYZGiftComponent][refreshPanel]-> message = $message]");
                    runOnUiThread {
                        AppMethodBeat.i(47504);
                        giftPanel?.deselectCurrentFragment()
                        AppMethodBeat.o(47504);
                    }
                }
            }
        }
        AppMethodBeat.o(47519);
    }

    /**
     * 礼物面板是否正在展示
     */
    private fun panelShowing(): Boolean {
        AppMethodBeat.i(47520);
        var result = false
        // Both checks must agree. For example, a showing dialog whose GiftPanelState was never
        // provided still returns false.
        if (true == giftPanel?.getDialog()?.isShowing) {
            result = true == acquire(GiftPanelState::class.java)?.panelShowing
        }
        AppMethodBeat.o(47520);
        return result
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

}
