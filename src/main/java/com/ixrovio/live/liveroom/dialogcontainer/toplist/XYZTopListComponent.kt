/*
 * Opens the top-list dialog when a ContributeClickEvent arrives; the room lifecycle callbacks and
 * orientation changes do nothing. Each event builds a new LiveTopListDialog with two listeners.
 * The show listener reports a page view with the anchor and room ids. The up-list listener posts
 * OpenGiftPanelEvent back to the event bus. The dialog is shown only when fragmentManager is
 * non-null, so events arriving without one have no effect.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.YppTracker
import java.util.HashMap

class XYZTopListComponent : BaseComponent() {

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(43261)
        AppMethodBeat.o(43261)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(43262)
        AppMethodBeat.o(43262)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(43263)
        AppMethodBeat.o(43263)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(43264)
        AppMethodBeat.o(43264)
    }

    /**
     * Every other event type passes through with no effect.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43265)
        //点击打赏按钮打开榜单
        if (event is LiveEvent.ContributeClickEvent) {
            showTopListDialog()
        }
        AppMethodBeat.o(43265)
    }

    override fun onChangeOrientation(isVertical: Boolean) {}

    private fun showTopListDialog() {
        AppMethodBeat.i(43266)
        val topListDialog = LiveTopListDialog()
        topListDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onShow() {
                AppMethodBeat.i(43259)
                // Both ids are read from LiveRepository when the dialog shows, not when it is
                // built.
                val param: MutableMap<String, String> = HashMap()
                param["anchorId"] = LiveRepository.instance.anchorUid
                param["live_room_id"] = LiveRepository.instance.liveRoomId
                YppTracker.trackPage("", "PageId-D79639GF", param)
                AppMethodBeat.o(43259)
            }

            override fun onDismiss() {}
        })
        topListDialog.setUpListOnLiveListener(object : LiveTopListDialog.UpListOnLiveListener {
            override fun onUpListOnLive() {
                AppMethodBeat.i(43260)
                // This component does not open the gift panel itself; it only posts the event.
                postEvent(LiveEvent.OpenGiftPanelEvent())
                AppMethodBeat.o(43260)
            }
        })
        // With no fragment manager the dialog is not shown, and neither of its listeners runs.
        fragmentManager?.let { topListDialog.show(it) }
        AppMethodBeat.o(43266)
    }

}
