/*
 * Callback for touches on room list items, and for resetting that touch state.
 */
package com.ixrovio.live.pages.listener

import android.view.MotionEvent
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo

interface ItemTouchListener {

    fun onItemTouch(currentPosition: Int, itemData: HomeRoomInfo?, playVideo: Boolean, event: MotionEvent?)

    fun onItemReset()
}
