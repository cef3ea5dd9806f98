/*
 * Listens for live-room events and, on a request to open the customisation gift panel, checks
 * login when the event asks for it and shows at most one CustomizationGiftPanel at a time. The
 * room lifecycle callbacks have empty bodies here.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.velvatra.accountservice.AccountService

class XYZCustomizationGiftComponent : BaseComponent() {

    /**
     * Holds the last created panel until onDestroy clears it.
     */
    private var panel: CustomizationGiftPanel? = null

    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.OpenCustomizationGiftPanel -> {
                // When login is needed but the account is not logged in, refresh is called and the
                // event is dropped, so the panel does not open for it.
                if (event.needLogin && !AccountService.getInstance().isLogin) {
                    AccountService.getInstance().refresh()
                    return
                }
                openCustomizationGiftPanel(giftId = event.giftId, tabId = event.tabId, source = event.source)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        panel = null
    }

    private fun openCustomizationGiftPanel(giftId: Int, tabId: Int, source: String) {
        // Each event replaces the stored panel unless one is already showing. If no fragment
        // manager is found, the new panel is kept but never shown.
        if (panel?.isAdded == true) return
        // The event's giftId, tabId and source become the panel's arguments.
        panel = CustomizationGiftPanel.newInstance(giftId, tabId, source)
        panel?.takeIf { it.isAdded.not() }
            ?.show(getFragmentManager("LiveRoomActivity") ?: return)
    }
}
