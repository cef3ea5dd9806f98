/*
 * Listens for live events and opens a user info card dialog when a user is clicked, skipping
 * clicks on the current user. Only UserClickEvent is handled. The dialog needs the
 * supportFragmentManager of a FragmentActivity, so nothing is shown when the context is any other
 * type.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.card

import androidx.fragment.app.FragmentActivity

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.common.utils.data.HelperRepository

class UserInfoCardComponent : BaseComponent() {

    override fun onReceiveEvent(event: LiveEvent) {
        when(event){
            is LiveEvent.UserClickEvent -> {
                showDialog(event.uid)
            }
        }
    }

    private fun showDialog(uid: String){
        // Clicking one's own entry opens no card.
        if(HelperRepository.getInstance().isCurrentUser(uid)){
            return
        }
        (getContext() as? FragmentActivity)?.also {context->
            UserInfoCardDialog.newInstance(uid).show(context.supportFragmentManager)
        }
    }

    /**
     * The room lifecycle hooks below are empty, so the component holds no state to set up or
     * reset.
     */
    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onRoomReset(type: WhereType) {

    }
}
