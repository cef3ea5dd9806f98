/*
 * Opens a user card dialog when a user click event arrives and forwards follow results to the open
 * dialog. The loading flag and dialog reference are set together on creation and cleared together
 * on dismiss or destroy, so at most one card is shown at a time.
 */
package com.ixrovio.live.liveroom.dialogcontainer.usercard

import android.text.TextUtils
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.mivomex.common.view.BaseDialogFragment

class XYZUserCardComponent : BaseComponent() {
    private var mIsLoadingUserInfo: Boolean = false
    private var userCardDialog: LivePeopleInfoDialog? = null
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
        mIsLoadingUserInfo = false
        userCardDialog = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.UserClickEvent -> {
                showUserCardDialog(event.uid)
            }
            is LiveEvent.FollowResultEvent -> {
                userCardDialog?.updateFollowState(event.uid, event.status)
            }
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    private fun showUserCardDialog(uid: String?) {
        // The flag stays true until the dialog is dismissed, so clicks while a card is open are
        // ignored, as are null or empty uids.
        if (mIsLoadingUserInfo || TextUtils.isEmpty(uid)) {
            return
        }
        // Returning here leaves the flag false, so a later click can try again.
        val manager = fragmentManager ?: return
        userCardDialog = LivePeopleInfoDialog.newInstance(uid)?.also {
            it.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    // Clearing both lets the next click open a fresh card.
                    mIsLoadingUserInfo = false
                    userCardDialog = null
                }

            })
        }
        // If newInstance returns null, the flag stays false and nothing is shown.
        mIsLoadingUserInfo = userCardDialog != null
        userCardDialog?.show(manager)
    }

}
