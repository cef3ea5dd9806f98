/*
 * Keeps the swipe-to-clear pager on its middle page (index 1) and decides whether the user may
 * swipe it. On create, reset and refresh the pager returns to page 1. On refresh and on each
 * RequestLayoutEvent, updateSwipeStatus recomputes swipeability from LiveRepository and from the
 * GameStatus and AVLink objects obtained through acquire. When swiping is not allowed, it also
 * pulls the pager back to the middle page.
 */
package com.ixrovio.live.liveroom.corecontainer.swipeclear

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.view.SwipeViewPager

/**
 * 滑动清屏组件
 */
class XYZSwipeClearComponent : BaseComponent() {

    /**
     * Null until onCreate looks it up, and stays null if no view is found, so every use goes
     * through a null-safe call.
     */
    private var vpContent: SwipeViewPager? = null

    override fun onCreate() {
        AppMethodBeat.i(42961)
        super.onCreate()
        vpContent = getView(R.id.vpContent) as SwipeViewPager?
        vpContent?.let { it.currentItem = 1 }
        AppMethodBeat.o(42961)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(42962)
        vpContent?.currentItem = 1
        AppMethodBeat.o(42962)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(42963)
        AppMethodBeat.o(42963)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(42964)
        vpContent?.let { it.currentItem = 1 }
        updateSwipeStatus()
        AppMethodBeat.o(42964)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(42965)
        AppMethodBeat.o(42965)
    }

    override fun onDestroy() {
        AppMethodBeat.i(42966)
        super.onDestroy()
        AppMethodBeat.o(42966)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42967)
        when(event) {
            is LiveEvent.RequestLayoutEvent -> {
                updateSwipeStatus()
            }
            else -> Unit
        }
        AppMethodBeat.o(42967)
    }

    private fun updateSwipeStatus() {
        AppMethodBeat.i(42968)

        // Swiping is allowed only when the room is living, the live type is video, and the screen
        // is not landscape. It also requires that GameStatus does not report an exit and that
        // AVLink is not linking. Because the checks compare with != true, a missing GameStatus or
        // AVLink does not block swiping.
        val swipeable = LiveRepository.instance.isLiving()
                && LiveRepository.instance.getLiveTypeEnum().isVideo
                && !LiveRepository.instance.isLandscape()
                && acquire(GameStatus::class.java)?.isAnyExited() != true
                && acquire(AVLink::class.java)?.isLinking != true

        vpContent?.setSwipeable(swipeable)

        if (!swipeable) {
            // With no pager this falls back to 1, so no page change is attempted.
            val currentPage = vpContent?.currentItem ?: 1

            // 不可滑动时回到中间页
            if (currentPage != 1) {
                vpContent?.currentItem = 1
            }
        }

        AppMethodBeat.o(42968)
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }
}
