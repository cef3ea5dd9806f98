/*
 * Opens and tracks the graffiti gift dialog for the live room. It reacts to room events, room
 * messages and account logins. A GraffitiPanelOpen event creates and shows a new dialog and
 * publishes GraffitiPanelState when the dialog is shown and dismissed. While the dialog is open,
 * diamond recharges update its balance and achievement messages reload its gifts. The account
 * listener is registered on room enter and removed on room exit.
 */
package com.ixrovio.live.liveroom.giftcontainer.graffiti

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.AchievementMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.entity.GraffitiPanelState
import com.ixrovio.live.liveroom.giftcontainer.gift.GraffitiGiftDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.SimpleAccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType

/**
 * 用于处理涂鸦礼物模块逻辑的Component
 */
class XYZGraffitiGiftComponent : BaseComponent(), SimpleAccountListener {

    private var graffitiGiftDialog: GraffitiGiftDialog? = null

    override fun onRoomReset(type: WhereType) {}

    /**
     * The existing dialog, if any, is told to observe the account again on every room entry.
     */
    override fun onRoomEnter(type: WhereType) {
        AccountService.getInstance().addListener(this)
        graffitiGiftDialog?.observeAccount(true)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {}

    override fun onRoomExit(type: WhereType) {
        AccountService.getInstance().removeListener(this)
    }

    /**
     * Login reloads gifts whenever a dialog reference exists, whether or not it is showing.
     */
    override fun onLogin(sender: IAccountService?, type: LoginType?) {
        super.onLogin(sender, type)
        graffitiGiftDialog?.loadGiftsIfActive()
    }

    override fun onDestroy() {
        super.onDestroy()
        graffitiGiftDialog = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.GraffitiPanelOpen) {
            showGraffitiDialog(event.giftId, event.tabId)
        } else if (event is LiveEvent.RechargeUpdateDiamond && panelShowing()) {
            graffitiGiftDialog?.updateBalance(event.diamond)
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is AchievementMessage && panelShowing()) {
            graffitiGiftDialog?.loadGiftsIfActive()
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {}

    /**
     * A missing fragment or inner dialog counts as not showing.
     */
    private fun panelShowing(): Boolean = graffitiGiftDialog?.dialog?.isShowing == true

    private fun showGraffitiDialog(giftId: Int, tabId: Int) {
        // Each open event builds a fresh instance and replaces the previous reference.
        graffitiGiftDialog = GraffitiGiftDialog.newInstance(giftId)
        graffitiGiftDialog?.run {
            if (!isAdded) {
                setOnShowCallback {
                    provide(GraffitiPanelState(true))
                }
                setOnDismissCallback(function@{ isUpdate ->
                    provide(GraffitiPanelState(false))
                    // When the dismiss reports an update, the normal gift panel is reopened on the
                    // same tab and gift.
                    if (isUpdate) postEvent(LiveEvent.OpenGiftPanelEvent(tabId = tabId, giftId = giftId))
                    // Clearing the reference makes panelShowing false and stops later forwarding.
                    graffitiGiftDialog = null
                })
                // If no fragment manager is found under "LiveRoomActivity", the dialog is never
                // shown, though its reference stays set.
                this@XYZGraffitiGiftComponent.getFragmentManager("LiveRoomActivity")?.run {
                    show(this)
                }
            }
        }
    }


}
