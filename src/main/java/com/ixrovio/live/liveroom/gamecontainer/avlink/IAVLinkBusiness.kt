/*
 * Contract that AVLinkPopup drives: it passes data through bindData, toggles show and hide, and
 * forwards live events, room messages and SEI data while visible. The popup also casts each
 * implementation to a View.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import androidx.fragment.app.FragmentManager
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData

interface IAVLinkBusiness {
    fun bindData(data: AVLinkData, extraData: AVLinkExtraData)
    fun setFragmentManagerProvider(provider: () -> FragmentManager?)
    fun show(isRoomOwner: Boolean)
    fun hide()
    fun dispatchLiveEvent(event: LiveEvent)
    fun dispatchRoomMessage(message: CRoomMessage)
    fun dispatchSeiData(seiData: SEIData)
}
