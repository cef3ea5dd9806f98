/*
 * Shows a pendant with rebroadcast info in a live room and keeps the surrounding layout informed
 * of its height. The info arrives two ways: onRoomRefresh fetches it over the network when
 * shouldShow holds, and room messages from the anchor begin or end a rebroadcast. Every show or
 * hide goes through subscribeUI, which inflates the view lazily, updates it and then calls
 * postRequestLayout to publish a NoContractViewPanel and request a layout. In landscape a begin
 * message is only stored with provide and flagged by hasStoredInfo, and onChangeOrientation shows
 * it later when the screen turns vertical.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.rebroadcast

import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.RebroadcastBeginMessage
import com.ixrovio.baselive.im.msg.RebroadcastEndMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.model.ReBroadcastInfo
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam.paramBuilder
import com.ixrovio.live.liveroom.common.data.api.LiveApiNewService
import com.mivomex.common.util.RxSchedulers
import com.ixrovio.live.liveroom.common.entity.NoContractViewPanel
import com.ixrovio.live.liveroom.pendantcontainer.playwith.rebroadcast.view.RebroadcastView
import com.ixrovio.network.XxqResultSubscriber
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.base.ScreenUtil

class XYZRebroadcastComponent : BaseComponent() {

    /**
     * Null until the first show inflates the stub, and cleared again by onDestroy. The hide paths
     * use this field directly, so hiding never inflates the view.
     */
    private var rebroadcastView: RebroadcastView? = null

    /**
     * True only while info stored by a landscape begin message has not yet been followed by a
     * subscribeUI call, which resets it.
     */
    private var hasStoredInfo = false

    private fun getRebroadcastView(): RebroadcastView? {
        AppMethodBeat.i(49893)
        // Inflating a ViewStub a second time throws, so the stub is inflated only while no view is
        // held.
        if (rebroadcastView == null) {
            // The top margin is 9/16 of the screen width plus 86dp. On a 1080 px wide screen at 3x
            // density that is 607.5 + 258 = 865.5, stored as 865.
            rebroadcastView = (getView<ViewStub>(R.id.rebroadcastStub))?.inflate() as RebroadcastView?
            val marginTop = ScreenUtil.getScreenWidth() * 9f / 16f + LuxScreenUtil.dp2px(86f)
            (rebroadcastView?.layoutParams as ConstraintLayout.LayoutParams?)?.topMargin = marginTop.toInt()
        }
        AppMethodBeat.o(49893)
        return rebroadcastView
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(49894)
        super.onReceiveMsg(message)
        // Views are touched below, so the message is handled on the UI thread.
        runOnUiThread {
            AppMethodBeat.i(49890)
            when (message) {
                is RebroadcastBeginMessage -> {
                    // Messages about anyone other than this room's anchor are ignored.
                    if (LiveRepository.instance.isAnchor(message.commentatorUid)) {
                        val broadcastInfo = message.broadcastInfo
                        if (broadcastInfo != null) {
                            // In landscape the info is only stored for onChangeOrientation to show
                            // later, and the view is left unchanged now.
                            if (!isVertical) {
                                provide(broadcastInfo)
                                hasStoredInfo = true
                            } else {
                                subscribeUI(broadcastInfo)
                            }
                        }
                    }
                }
                is RebroadcastEndMessage -> {
                    // An end message hides the view in either orientation.
                    if (LiveRepository.instance.isAnchor(message.commentatorUid)) {
                        subscribeUI(null)
                    }
                }
            }
            AppMethodBeat.o(49890)
        }
        AppMethodBeat.o(49894)
    }

    private fun queryRebroadcastInfo() {
        AppMethodBeat.i(49895)
        // Fetches the info for the current room id. On success subscribeUI shows it, whatever the
        // orientation.
        val subscriber = ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
                .getBroadcastInfo(paramBuilder().putParam("liveRoomId", LiveRepository.instance.liveRoomId).build().requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : XxqResultSubscriber<ReBroadcastInfo>() {
                    override fun onSuccesses(data: ReBroadcastInfo) {
                        AppMethodBeat.i(49891)
                        subscribeUI(data)
                        AppMethodBeat.o(49891)
                    }
                })
        subscriber.addToComposite()
        AppMethodBeat.o(49895)
    }

    private fun shouldShow(): Boolean {
        AppMethodBeat.i(49896)
        // All three must hold: category id 3, a normal room type and a live that is currently
        // living.
        val shouldShow = LiveRepository.instance.getCategoryId() == 3 &&
                LiveRepository.instance.roomType == RoomType.NORMAL &&
                LiveRepository.instance.liveTypeEnum.isLiving()
        AppMethodBeat.o(49896)
        return shouldShow
    }

    private fun postRequestLayout() {
        AppMethodBeat.i(49897)
        // A view that was never inflated counts as not shown, so the panel reports height 0.
        val shown = rebroadcastView?.visibility == View.VISIBLE
        val height = shown.select(44, 0)
        // The panel height (44 when visible, 0 otherwise) is provided before the layout request is
        // posted, so the value is already in place when the event goes out.
        provide(NoContractViewPanel(height, shown))
        postEvent(LiveEvent.RequestLayoutEvent)
        AppMethodBeat.o(49897)
    }

    private fun subscribeUI(reBroadcastInfo: ReBroadcastInfo?) {
        AppMethodBeat.i(49898)
        // Any stored landscape info counts as handled once something is shown or hidden.
        hasStoredInfo = false
        if (reBroadcastInfo == null) {
            // Hiding does not inflate the view. If nothing was inflated, there is nothing to hide.
            rebroadcastView?.hide()
        } else {
            getRebroadcastView()?.showInfo(reBroadcastInfo)
        }
        // Runs after both branches, so the layout follows every change.
        postRequestLayout()
        AppMethodBeat.o(49898)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49899)
        AppMethodBeat.o(49899)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49900)
        AppMethodBeat.o(49900)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49901)
        when (type) {
            // Closing the room hides the view and republishes height 0. Other refresh types fetch
            // only when shouldShow holds and otherwise leave the view as it is.
            RefreshType.CLOSE -> {
                subscribeUI(null)
            }
            else -> if (shouldShow()) {
                queryRebroadcastInfo()
            }
        }
        AppMethodBeat.o(49901)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49902)
        // Only hides the view. Unlike subscribeUI, it posts no panel height and no layout request.
        rebroadcastView?.hide()
        AppMethodBeat.o(49902)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(49903)
        // Looks up the ReBroadcastInfo that onReceiveMsg passes to provide while in landscape.
        val reBroadcastInfo = acquire(ReBroadcastInfo::class.java)
        // Shows the stored info only if it was stored after the last shown or hidden info.
        // Otherwise only visibility changes and the info on screen stays as it was.
        if (isVertical && reBroadcastInfo != null && hasStoredInfo) {
            subscribeUI(reBroadcastInfo)
        } else {
            rebroadcastView?.setShown(isVertical)
        }
        AppMethodBeat.o(49903)
    }

    override fun onDestroy() {
        AppMethodBeat.i(49904)
        super.onDestroy()
        // Drops the view reference, so a later getRebroadcastView call would look up the stub
        // again.
        rebroadcastView = null
        AppMethodBeat.o(49904)
    }
}
