/*
 * Callbacks from BarrageSwitchPopup, each receiving the new on or off state of one barrage
 * category.
 */
package com.ixrovio.live.liveroom.common.popupwindow

interface OnSwitchListener {

    fun onEntryMsgSwitch(enabled: Boolean)

    fun onGiftAnimationSwitch(enabled: Boolean)

    fun onSpeechSwitch(enabled: Boolean)

    fun onNobleBarrageSwitch(enabled: Boolean)

}
