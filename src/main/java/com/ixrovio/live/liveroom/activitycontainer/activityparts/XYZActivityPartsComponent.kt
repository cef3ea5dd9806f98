/*
 * Shows and refreshes the activity banner strip of a live room. Room refresh, bus refresh events
 * and SpringFestivalActMessage messages with no toUid all lead to updateParts, which requests
 * LivePartsInfo for the current room id and hands the answer to setPartsData. The PartsView is
 * inflated from a ViewStub only when data with at least one banner first arrives, and is kept in
 * partsView. Until then every other call reaches it through a null-safe call and does nothing.
 * onDestroy resets the view and drops the reference.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.SpringFestivalActMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.activitycontainer.activityparts.view.PartsView
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LivePartsInfo
import com.ixrovio.network.ApiSubscriber

class XYZActivityPartsComponent : BaseComponent() {
    /**
     * Null until setPartsData first inflates the stub with a non-empty banner list; set back to
     * null in onDestroy.
     */
    private var partsView: PartsView? = null

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    /**
     * Reset only dismisses the current banners and keeps the inflated view, so a later refresh
     * reuses it.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(30653);
        partsView?.dismiss()
        AppMethodBeat.o(30653);
    }
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(30654);
        AppMethodBeat.o(30654);
    }

    /**
     * The old banners are dismissed before the new request is sent. A null room id becomes an
     * empty string; the request is still made with it.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(30655);
        partsView?.dismiss()
        updateParts(LiveRepository.getInstance().liveRoomId.orEmpty())
        AppMethodBeat.o(30655);
    }

    /**
     * Exit resets the parts but keeps the view instance; only onDestroy drops it.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(30656);
        partsView?.resetParts()
        AppMethodBeat.o(30656);
    }

    override fun onDestroy() {
        AppMethodBeat.i(30657);
        super.onDestroy()
        partsView?.resetParts()
        this.partsView = null;
        AppMethodBeat.o(30657);
    }

    /**
     * Keyboard events map to setHidden and control-panel events map to setVisible, each with the
     * event's own visible flag. Event types not listed here are ignored.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(30658);
        if (event is LiveEvent.RefreshPartsEvent) {
            updateParts(LiveRepository.getInstance().liveRoomId.orEmpty())
        } else if (event is LiveEvent.KeyboardEvent) {
            partsView?.setHidden(event.visible)
        } else if (event is LiveEvent.ControlPanelEvent) {
            partsView?.setVisible(event.visible)
        } else if (event is LiveEvent.BannerScrollEvent) {
            partsView?.startAutoScroll()
        } else if (event is LiveEvent.RankChangeEvent) {
            partsView?.postH5Url(event.jumpUrl)
        }
        AppMethodBeat.o(30658);
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(30659);
        // TextUtils.isEmpty is true for both null and "", so only a message without a toUid
        // triggers a refetch. A message that names a toUid is skipped.
        if (message is SpringFestivalActMessage && TextUtils.isEmpty(message.toUid)) {
            updateParts(LiveRepository.getInstance().liveRoomId.orEmpty())
        }
        AppMethodBeat.o(30659);
    }

    /**
     * Only onData is overridden, so errors go to ApiSubscriber's own handling. The subscription is
     * added to the component's composite through addToComposite. onData may receive null, which
     * setPartsData handles.
     */
    private fun updateParts(liveRoomId: String) {
        AppMethodBeat.i(30660);
        val parts = LiveApi.getLiveParts(liveRoomId)
            .subscribeWith(object : ApiSubscriber<LivePartsInfo>() {
                override fun onData(partsInfo: LivePartsInfo?) {
                    AppMethodBeat.i(30651);
                    setPartsData(partsInfo)
                    AppMethodBeat.o(30651);
                }
            })
        parts.addToComposite()
        AppMethodBeat.o(30660);
    }

    private fun setPartsData(partsInfo: LivePartsInfo?) {
        AppMethodBeat.i(30661);
        // Null info or a null or empty banner list hides a view that was already inflated. If no
        // view exists yet, nothing happens and the stub stays uninflated.
        if (partsInfo == null || partsInfo.partsBannerList.isNullOrEmpty()) {
            partsView?.setVisibility(View.GONE)
        } else {
            // A ViewStub can be inflated only once, so the null check keeps later updates on the
            // same view. If the stub is not found, partsView stays null and setData is skipped.
            if (partsView == null) {
                val partsStack = getView(R.id.partsViewStub) as ViewStub?
                partsView = partsStack?.inflate() as PartsView?
            }
            partsView?.setVisibility(View.VISIBLE)
            partsView?.setData(partsInfo)
        }
        AppMethodBeat.o(30661);
    }
}
