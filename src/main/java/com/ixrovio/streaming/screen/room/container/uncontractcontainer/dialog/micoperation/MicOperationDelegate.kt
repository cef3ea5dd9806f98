/*
 * Issues the single network request behind each seat or moderation action and runs the caller's
 * block only from the success override, after the superclass handler. Result subscribers use
 * onSuccesses, and ApiSubscriber ones use onData. Each method returns as soon as it has
 * subscribed, so the outer AppMethodBeat pair brackets dispatch and the inner pair brackets the
 * callback. No state is kept; room ids are read from LiveRepository.instance at call time.
 * notifyMessage makes no request and only posts a UserClickEvent for the uid.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import org.apache.commons.lang3.math.NumberUtils

internal class MicOperationDelegate {

    /**
     * Sends setLiveRoomType with only the current room id; block runs after a successful result.
     */
    fun endAccompany(block: () -> Unit) {

        AppMethodBeat.i(45316)
        LiveApiNew.setLiveRoomType(
            roomId = LiveRepository.instance.liveRoomId
        ).subscribe(
            object : XxqResultSubscriber<Any>() {
                override fun onSuccesses(model: Any) {
                    AppMethodBeat.i(45304)
                    super.onSuccesses(model)
                    block.invoke()
                    AppMethodBeat.o(45304)
                }
            }
        )
        AppMethodBeat.o(45316)
    }

    fun notifyMessage(uid: String) {
        AppMethodBeat.i(45309)
        LiveHelper.postEvent(LiveEvent.UserClickEvent(uid))
        AppMethodBeat.o(45309)
    }

    /**
     * NumberUtils.toInt yields 0 for a null or non-numeric id, so "3" leaves seat 3 but "abc" asks
     * to leave seat 0.
     */
    fun belowMic(seatId: String, block: () -> Unit) {

        AppMethodBeat.i(45310)
        LiveApiNew.leaveSeat(
            NumberUtils.toInt(seatId)
        ).subscribe(
            object : XxqResultSubscriber<Any>() {
                override fun onSuccesses(model: Any) {
                    AppMethodBeat.i(45303)
                    super.onSuccesses(model)
                    block.invoke()
                    AppMethodBeat.o(45303)
                }
            }
        )
        AppMethodBeat.o(45310)
    }

    /**
     * Unlike belowMic, the seat id goes to setSeatOpen as a string, unparsed.
     */
    fun switchMic(seatId: String, open: Boolean, block: () -> Unit) {

        AppMethodBeat.i(45311)
        LiveApiNew.setSeatOpen(seatId, open).subscribe(
            object : XxqResultSubscriber<Any>() {
                override fun onSuccesses(model: Any) {
                    AppMethodBeat.i(45308)
                    super.onSuccesses(model)
                    block.invoke()
                    AppMethodBeat.o(45308)
                }
            }
        )
        AppMethodBeat.o(45311)
    }

    /**
     * value reaches reportInteractDuration unchanged, so a caller's -1 or 1440 is sent as is;
     * block runs even when data is null.
     */
    fun muteUser(uid: String, value: Int, block: () -> Unit) {
        AppMethodBeat.i(45312)
        LiveApi.reportInteractDuration(
            LiveRepository.instance.liveRoomId, uid, value
        ).subscribe(
            object : ApiSubscriber<Any>() {
                override fun onData(data: Any?) {
                    AppMethodBeat.i(45306)
                    super.onData(data)
                    block.invoke()
                    AppMethodBeat.o(45306)
                }
            }
        )
        AppMethodBeat.o(45312)
    }

    /**
     * Same shape as muteUser, but the request goes through reportWatchDuration.
     */
    fun kickOut(uid: String, value: Int, block: () -> Unit) {
        AppMethodBeat.i(45313)
        LiveApi.reportWatchDuration(
            LiveRepository.instance.liveRoomId, uid, value
        ).subscribe(
            object : ApiSubscriber<Any>() {
                override fun onData(data: Any?) {
                    AppMethodBeat.i(45305)
                    super.onData(data)
                    block.invoke()
                    AppMethodBeat.o(45305)
                }
            }
        )
        AppMethodBeat.o(45313)
    }

    /**
     * subscribeWith is used here, and the subscriber it returns is discarded, as is the result of
     * subscribe in the methods above.
     */
    fun addBlack(uid: String, block: () -> Unit) {
        AppMethodBeat.i(45314)
        StreamApi.banSeatUser(uid)
            .subscribeWith(object : XxqResultSubscriber<Any>() {
                override fun onSuccesses(model: Any) {
                    AppMethodBeat.i(45302)
                    super.onSuccesses(model)
                    block.invoke()
                    AppMethodBeat.o(45302)
                }
            })
        AppMethodBeat.o(45314)
    }

    /**
     * Sends releaseSeat with the raw seat id string.
     */
    fun starAccompany(seatId: String, block: () -> Unit) {
        AppMethodBeat.i(45315)
        StreamApi.releaseSeat(seatId)
            .subscribeWith(object : XxqResultSubscriber<Any>() {
                override fun onSuccesses(model: Any) {
                    AppMethodBeat.i(45307)
                    super.onSuccesses(model)
                    block.invoke()
                    AppMethodBeat.o(45307)
                }
            })
        AppMethodBeat.o(45315)
    }
}
