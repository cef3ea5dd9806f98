/*
 * Shows a user info card dialog when a user is clicked in the room and keeps that card's follow
 * state current. Click events enter through onReceiveEvent, pass the guards in showUserCardDialog
 * and open one dialog at a time. A flag is set before the card is shown and cleared on dismiss or
 * destroy, so repeated clicks cannot stack cards.
 */
package com.ixrovio.streaming.screen.room.container.dialogcontainer.card

import android.text.TextUtils
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.dialogcontainer.usercard.LivePeopleInfoDialog
import com.mivomex.common.view.BaseDialogFragment

class UserInfoCardComponent: BaseComponent() {

    /**
     * This is true from the moment a card is requested until it is dismissed, and while it is set
     * any further clicks are ignored.
     */
    private var mIsLoadingUserInfo: Boolean = false
    // 直播间用户卡片
    private var userCardDialog: LivePeopleInfoDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        mIsLoadingUserInfo = false
        userCardDialog = null
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.UserClickEvent) {
            showUserCardDialog(event.uid)
        } else if (event is LiveEvent.FollowResultEvent) {
            // Follow results only reach a card that is currently open; with no card, the event is
            // dropped.
            userCardDialog?.updateFollowState(event.uid, event.status)
        }
    }

    override fun onRoomReset(type: WhereType) {
    }

    // 展示直播间用户信息卡片Dialog
    private fun showUserCardDialog(uid: String?) {
        // Empty or null uids are rejected here, which is what lets the next check assert non-null.
        if (mIsLoadingUserInfo || TextUtils.isEmpty(uid)) return

        // 不要展示本人卡片
        if (LiveUserManager.getInstance().isCurrentUser(uid!!)) {
            return
        }

        // 显示卡片
        mIsLoadingUserInfo = true
        getFragmentManager()?.run {
            userCardDialog = LivePeopleInfoDialog.newInstance(uid)
            userCardDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    mIsLoadingUserInfo = false
                    userCardDialog = null
                }
            })
            userCardDialog?.let { d -> getFragmentManager()?.let { d.show(it) } }
        }
    }
}
