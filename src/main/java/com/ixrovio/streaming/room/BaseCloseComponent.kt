/*
 * Ends the host's live stream when a close event arrives. onCloseLiveByAdmin maps the event type
 * to an optional message. notifyServiceStopLive then clears the pushing flag, asks the server for
 * the stream's end summary, opens EndStreamActivity with it and finishes the streaming screen. The
 * room lifecycle callbacks are empty, so this component reacts only to LiveCloseEvent.
 */
package com.ixrovio.streaming.room

import android.text.TextUtils
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseCloseComponent : StmComponent() {


    /**
     * A non-empty data makes EndStreamActivity show its warning dialog with that text, while null
     * or empty shows the summary alone. The pushing flag is cleared before the request, so it is
     * false even when the request fails.
     */
    protected fun notifyServiceStopLive(data: String? = null) {
        SonaSingleton.pushing = false
        val disposable = StreamApi.getStreamEndInfo(LiveRepository.instance.liveRoomId)
            .subscribeWith(object : ApiSubscriber<StreamEndInfo>() {
                override fun onData(streamEndInfo: StreamEndInfo?) {
                    LogUtil.info("[LiveRoom][Push][api] stopLive success")
                    // Without an end summary no result page opens, but the streaming activity
                    // still finishes below.
                    if (streamEndInfo != null) {
                        EndStreamActivity.launch(getContext(), streamEndInfo, !TextUtils.isEmpty(data), data)
                    }
                    (getContext() as? StreamingActivity)?.finish()
                }

                override fun onFailure(e: Throwable) {
                    LogUtil.info("[LiveRoom][Push][api] stopLive failure: ${e.message}")
                    (getContext() as? StreamingActivity)?.finish()
                }
            })
        (disposable).addToComposite()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseLiveByAdmin(event: LiveCloseEvent) {
        val type = event.type
        // Types 1 and 4 forward the event's own message, 7 a fixed text and 5 none; any other type
        // is ignored.
        when (type) {
            1 -> notifyServiceStopLive(event.message)
            7 -> notifyServiceStopLive("IM异常")
            4 -> notifyServiceStopLive(event.message)
            5 -> notifyServiceStopLive(null)
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomEnter(type: WhereType) {
    }


    override fun onRoomExit(type: WhereType) {
    }


    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }


    override fun onRoomReset(type: WhereType) {
    }

}
