/*
 * Defines the contract for a notice banner that loads its asset, slides in, waits, then slides
 * out, with callbacks marking the end of each phase.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import com.ixrovio.baselive.im.msg.LiveRoomNotification

interface LiveNoticeLayout {

    val moduleName: String

    val pageName: String

    fun showNotice(notice: LiveRoomNotification?, endAction: () -> Unit)

    fun updateOrientation(vertical: Boolean)
    fun loadSource(success: (String) -> Unit = {}, error: (Throwable) -> Unit = {})

    fun reset()
    fun moveOffscreen()
    fun animateOut(endAction: () -> Unit)
    /**
     * The default delay is 6000 ms before the dismissal runs.
     */
    fun runDelayedJob(endAction: () -> Unit, delay: Long = 1000 * 6)
    fun onDismissed()
    fun cancelDelayed()
}
