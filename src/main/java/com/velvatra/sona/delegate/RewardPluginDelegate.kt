/*
 * Connects gift rewards between the app and the room. reward() sends a gift through SonaApi and
 * reports a status code to the caller. REWARD-group connection messages arriving in
 * dispatchMessage are handed, as their raw string, to the observer the app set. Both paths require
 * roomDriver.isRoomActive(), and observer calls go through roomDriver.post. release() clears the
 * base registrations and drops the observer.
 */
package com.velvatra.sona.delegate

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.exception.ApiException
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.RewardPlugin
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.RewardConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.RewardResponse
import com.velvatra.sona.plugin.observer.RewardObserver
import com.velvatra.sona.util.NumberParse

class RewardPluginDelegate(val roomDriver: RoomDriver) : SonaPluginDelegate(), RewardPlugin,
        RewardObserver {

    private var observer: RewardObserver? = null

    init {
        AppMethodBeat.i(11084)
        AppMethodBeat.o(11084)
    }

    /**
     * Only CONNECT_REV_MESSAGE carrying a ConnectionMessage in the REWARD group with a non-null
     * message string reaches onReward; everything else is ignored.
     */
    override fun dispatchMessage(message: ComponentMessage?, o: Any?) {
        AppMethodBeat.i(11078)
        message?.let {
            when (message) {
                ComponentMessage.CONNECT_REV_MESSAGE -> o?.run {
                    val tempMessage = o as ConnectionMessage
                    if (tempMessage.group == MessageGroupEnum.REWARD) {
                        var protocol = tempMessage.message
                        protocol?.let {
                            onReward(it)
                        }
                    }
                }
                else -> {
                }
            }
        }
        AppMethodBeat.o(11078)
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.REWARD
    }

    /**
     * Status codes seen by callback: 0 with the response on success, 50001 with null when the room
     * is not active, and 51001 or an ApiException's code on failure. The !! requires an active
     * room to have SonaRoomData provided, or this throws.
     */
    override fun reward(
        giftId: String,
        giftType: Int,
        giftCount: Int,
        toUid: List<String>,
        doubleHit: Boolean,
        doubleHitBehaviorKey: String,
        callback: ((status: Int, response: RewardResponse?) -> Unit)
    ) {
        AppMethodBeat.i(11079)
        if (roomDriver.isRoomActive()) {
            var roomData = roomDriver.acquire(SonaRoomData::class.java)!!
            val subscriber = SonaApi.sendGiftReward(
                roomData.roomId,
                giftId,
                giftType,
                giftCount,
                toUid,
                doubleHit,
                doubleHitBehaviorKey
            ).subscribeWith(object : ApiSubscriber<RewardResponse>() {
                override fun onSuccess(response: RewardResponse?) {
                    AppMethodBeat.i(11076)
                    handleResponse(response)
                    AppMethodBeat.o(11076)
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(11077)
                    super.onError(e)
                    // ApiException codes go through NumberParse.parseIntOrDefault with 51001 as
                    // the fallback value. Every other error type reports 51001 directly.
                    if (e is ApiException) {
                        callback(
                                NumberParse.parseIntOrDefault(e.code, 51001),
                                null
                        )
                    } else {
                        callback(51001, null)
                    }
                    AppMethodBeat.o(11077)
                }

                protected fun handleResponse(response: RewardResponse?) {
                    AppMethodBeat.i(11075)
                    callback(0, response)
                    AppMethodBeat.o(11075)
                }
            })
            // Registered with the base ApiRegister; unlike the game-list request, its callbacks do
            // not unRegister it.
            register(subscriber)
        } else {
            callback(50001, null)
        }
        AppMethodBeat.o(11079)
    }

    override fun setObserver(observer: RewardObserver?) {
        this.observer = observer
    }

    override fun initPlugin(config: RewardConfig?): SonaPlugin<*, *> {
        return this
    }

    /**
     * Drops the reward when the room is inactive at call time. The observer is read when the
     * posted runnable runs, so after release() it is null and nothing is delivered.
     */
    override fun onReward(reward: String) {
        AppMethodBeat.i(11082)
        if (roomDriver.isRoomActive()) {
            roomDriver.post(Runnable {
                AppMethodBeat.i(11074)
                observer?.onReward(reward)
                AppMethodBeat.o(11074)
            })
        }
        AppMethodBeat.o(11082)
    }

    /**
     * Base clear() runs first, then the observer is dropped, so runnables already queued find a
     * null observer.
     */
    override fun release() {
        AppMethodBeat.i(11083)
        super.release()
        observer = null
        AppMethodBeat.o(11083)
    }
}
