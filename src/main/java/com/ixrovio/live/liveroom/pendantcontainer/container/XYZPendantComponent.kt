/*
 * Keeps the live room's pendant container sized and shown to match the room state and screen
 * orientation. Room lifecycle calls, orientation changes and live-bus events lead to
 * requestLayout, which works out a maximum height from the video type, the link state and the root
 * height. It then passes that height, together with a value of 4 in vertical mode or 2 otherwise,
 * to setLimits. maxHeight is kept between calls so that an orientation change can reuse the last
 * result, and a height of -1 is passed whenever no limit is worked out.
 */
package com.ixrovio.live.liveroom.pendantcontainer.container

import android.view.View
import android.view.ViewGroup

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
import com.ixrovio.live.liveroom.pendantcontainer.container.view.PendantLinearLayout
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.ScreenUtil

class XYZPendantComponent() : BaseComponent() {

    private var pendantContainer: PendantLinearLayout? = null

    /**
     * Parent height, read once when it is first positive and then reused; 0 means it is not known
     * yet.
     */
    private var rootHeight = 0
    /**
     * Last height limit worked out; -1 before any layout and after leaving the room.
     */
    private var maxHeight = -1
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49228)
        // do nothing
        AppMethodBeat.o(49228)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49229)
        // do nothing
        AppMethodBeat.o(49229)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49230)
        requestLayout()
        AppMethodBeat.o(49230)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49231)
        // Until the next requestLayout, a switch to vertical passes -1 here.
        maxHeight = -1
        AppMethodBeat.o(49231)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(49232)
        if (isVertical) {
            getPendantContainer()?.setLimits(4, maxHeight)
        } else {
            getPendantContainer()?.setLimits(2, -1)
        }
        AppMethodBeat.o(49232)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(49233)
        when (event) {
            is LiveEvent.ControlPanelEvent -> {
                showOrHideContainer(event.visible)
            }
            is LiveEvent.KeyboardEvent -> {
                // The container hides while the keyboard is shown; INVISIBLE keeps its space in
                // the layout.
                showOrHideContainer(!event.visible)
            }
            is LiveEvent.RequestLayoutEvent -> {
                requestLayout()
            }
        }
        AppMethodBeat.o(49233)
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private fun requestLayout() {
        AppMethodBeat.i(49234)
        val container = getPendantContainer()
        if (container != null) {
            // If the parent has not been measured, its height is 0, and the screen height is used
            // further down instead.
            if (rootHeight <= 0) {
                rootHeight = (container.parent as ViewGroup).height
            }
            // No limit (-1) for non-video rooms, and also for a portrait room that is living when
            // no GameStatus reports an exit and no AVLink is linking. Every other case is limited
            // to the space below the video area.
            val limitHeight = if (!LiveRepository.getInstance().liveTypeEnum.isVideo
                    || (!LiveRepository.getInstance().isLandscape()
                    && LiveRepository.getInstance().isLiving()
                    && acquire(GameStatus::class.java)?.isAnyExited() != true
                    && acquire(AVLink::class.java)?.isLinking != true)) -1 else {
                val linkButtonMargin = ScreenUtil.dp2px(8f)
                // Example at a density of 3 on a 1080 px wide screen, not linking: 607 + 300 + 420
                // = 1327 px. With a root of 2000 px the limit is 2000 - (24 + 1327) = 649 px.
                // Linking uses a 3:4 video area plus a further 40 dp.
                val linkHeight = if (acquire(AVLink::class.java)?.isLinking == true) {
                    val videoHeight = 3 * ScreenUtil.getScreenWidth() / 4 + ScreenUtil.dp2px(100f)
                    val linkHeight = ScreenUtil.dp2px(140f)
                    videoHeight + linkHeight + ScreenUtil.dp2px(40f)
                } else {
                    val videoHeight = 9 * ScreenUtil.getScreenWidth() / 16 + ScreenUtil.dp2px(100f)
                    val linkHeight = ScreenUtil.dp2px(140f)
                    videoHeight + linkHeight
                }
                val statusBarHeight = if (rootHeight <= 0) ScreenUtil.getScreenHeight() else rootHeight
                statusBarHeight - (linkButtonMargin + linkHeight)
            }
            // Kept so that onChangeOrientation can reapply it without working it out again.
            maxHeight = limitHeight
            container.setLimits(
                    if (isVertical) 4 else 2,
                    maxHeight)
        }
        AppMethodBeat.o(49234)
    }

    private fun showOrHideContainer(show: Boolean) {
        AppMethodBeat.i(49235)
        getPendantContainer()?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        AppMethodBeat.o(49235)
    }

    private fun getPendantContainer(): PendantLinearLayout? {
        AppMethodBeat.i(49236)
        // The view is looked up lazily, and the more-click callback is attached only the first
        // time a container is found; a null result is looked up again on the next call.
        if (pendantContainer == null) {
            pendantContainer = getView(R.id.pendantContainer) as PendantLinearLayout?
            pendantContainer?.onPendantCallback = object : PendantLinearLayout.OnPendantCallback {
                override fun onMoreClicked() {
                    AppMethodBeat.i(49227)
                    // Each more click sends a page tracking event that carries the current anchor
                    // uid.
                    YppTracker.trackPage("ElementId-9GGE9G3F", "PageId-H89A69BG", "anchor_id",
                            LiveRepository.getInstance().anchorUid)
                    AppMethodBeat.o(49227)
                }
            }
        }
        AppMethodBeat.o(49236)
        return pendantContainer
    }

}
