/*
 * Hosts the game components and serves as the live repository's game observer. It fans apply,
 * cancel, start and end callbacks out to the components that implement GameObserver. Room
 * refreshes fetch the games list, which is published through provide and an update event. On
 * initial or restored entry, active game states are also replayed as restore events. Game award
 * messages open GameAwardDialog on the UI thread, while lucky-dial messages only record a trace.
 */
package com.ixrovio.live.liveroom.gamecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameAwardMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.im.msg.LuckyDialBeginMessage
import com.ixrovio.baselive.im.msg.LuckyDialMiddleAwardMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.GameObserver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.GameData
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.GamesList
import com.ixrovio.live.liveroom.gamecontainer.adventure.XYZAdventureComponent
import com.ixrovio.live.liveroom.gamecontainer.avlink.XYZAVLinkComponent
import com.ixrovio.live.liveroom.gamecontainer.bokepet.XYZBokePetComponent
import com.ixrovio.live.liveroom.gamecontainer.doodle.XYZDoodleComponent
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.XYZFlappyBokeComponent
import com.ixrovio.live.liveroom.gamecontainer.rtplink.XYZRTPComponent
import com.ixrovio.live.liveroom.gamecontainer.strawberry.XYZStrawberryComponent
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.network.ApiSubscriber

class XYZGameContainer : BaseContainer(), GameObserver {

    /**
     * Filled in onCreate with the components that implement GameObserver. Every forwarding method
     * iterates over it.
     */
    private val observers = ArrayList<GameObserver>()

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(43356)
        val list = listOf(
            XYZRTPComponent::class.java,
            XYZDoodleComponent::class.java,
            XYZStrawberryComponent::class.java,
            XYZAdventureComponent::class.java,
            XYZFlappyBokeComponent::class.java,
            XYZBokePetComponent::class.java,
            XYZAVLinkComponent::class.java
        )
        AppMethodBeat.o(43356)
        return list
    }

    override fun onCreate() {
        AppMethodBeat.i(43357)
        super.onCreate()
        LiveRepository.getInstance().setGameObserver(this)
        // Filtering reads mComponents after super.onCreate(). Components that don't implement
        // GameObserver get no forwarded game callbacks.
        mComponents.forEach { component ->
            if (component is GameObserver) observers.add(component)
        }
        AppMethodBeat.o(43357)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(43358)
        super.onRoomRefresh(type, roomType, liveType)
        // INIT and RESTORE fetch the list and replay active game states. SWITCH and TURN only
        // refetch the list, and every other refresh type does nothing here.
        when (type) {
            RefreshType.INIT,
            RefreshType.RESTORE -> {
                getGamesList()
                loadGames()
            }
            RefreshType.SWITCH,
            RefreshType.TURN -> getGamesList()
            else -> {
            }
        }
        AppMethodBeat.o(43358)
    }

    override fun onDestroy() {
        AppMethodBeat.i(43359)
        super.onDestroy()
        // The observer list is emptied and the repository is handed null, so game callbacks stop
        // reaching components after teardown. The GameStatus entry is also removed.
        observers.clear()
        LiveRepository.getInstance().setGameObserver(null)
        this.remove(GameStatus::class.java)
        AppMethodBeat.o(43359)
    }

    /**
     * Each forwarding method passes its message through unchanged, null included, so every
     * observer must handle a null message.
     */
    override fun onGameApply(applyMessage: GameApplyMessage?) {
        AppMethodBeat.i(43361)
        observers.forEach { it.onGameApply(applyMessage) }
        AppMethodBeat.o(43361)
    }

    override fun onGameApplyCancel(applyCancelMessage: GameApplyCancelMessage?) {
        AppMethodBeat.i(43363)
        observers.forEach { it.onGameApplyCancel(applyCancelMessage) }
        AppMethodBeat.o(43363)
    }

    override fun onGameStart(startMessage: GameStartMessage?) {
        AppMethodBeat.i(43364)
        observers.forEach { it.onGameStart(startMessage) }
        AppMethodBeat.o(43364)
    }

    override fun onGameEnd(endMessage: GameEndMessage?) {
        AppMethodBeat.i(43366)
        observers.forEach { it.onGameEnd(endMessage) }
        AppMethodBeat.o(43366)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(43367)
        super.onReceiveMsg(message)
        // If no fragment manager is found for the LiveRoomActivity tag, neither the dialog nor the
        // room-enter trace happens. A null info or gamePlay is traced as "0".
        if (message is GameAwardMessage) {
            runOnUiThread {
                AppMethodBeat.i(43354)
                getFragmentManager("LiveRoomActivity")?.let {
                    GameAwardDialog.newInstance(message.info).show(it)
                    LiveTraceUtil.trackRoomEnter(message.info?.gamePlay.intOrZero().toString())
                }
                AppMethodBeat.o(43354)
            }

        } else if (message is LuckyDialMiddleAwardMessage) {
            LiveTraceUtil.trackTypeClick("2")
        } else if (message is LuckyDialBeginMessage) {
            LiveTraceUtil.trackTypeClick("3")
        }
        AppMethodBeat.o(43367)
    }

    private fun getGamesList() {
        AppMethodBeat.i(43369)
        // Sends the repository's category id and room id, using an empty string when the room id
        // is null.
        val listener = LiveApi.getGameData(2, LiveRepository.getInstance().getCategoryId(), LiveRepository.getInstance().liveRoomId.orEmpty())
            .subscribeWith(object : ApiSubscriber<GameData>() {
                override fun onData(gameList: GameData) {
                    AppMethodBeat.i(43346)
                    // Each response replaces the published GamesList. The event's second flag
                    // falls back to false when showVoiceLink is null.
                    provide(GamesList(gameList))
                    postEvent(LiveEvent.UpdateGamesEvent(false, gameList.showVoiceLink ?: false))
                    AppMethodBeat.o(43346)
                }
            })
        listener.addToComposite()
        AppMethodBeat.o(43369)
    }

    private fun loadGames() {
        AppMethodBeat.i(43370)
        // The whole request is skipped without a room id, so orEmpty below is only a fallback.
        if (LiveRepository.getInstance().hasLiveRoomId()) {
            val listener = LiveApi.getGameState(LiveRepository.getInstance().liveRoomId.orEmpty())
                .subscribeWith(object : ApiSubscriber<List<String>>() {
                    override fun onData(data: List<String>) {
                        AppMethodBeat.i(43350)
                        // Posts one GameRestoreEvent per returned string, in list order. An empty
                        // list posts nothing.
                        data.forEach { postEvent(LiveEvent.GameRestoreEvent(it)) }
                        AppMethodBeat.o(43350)
                    }
                })
            listener.addToComposite()
        }
        AppMethodBeat.o(43370)
    }

}
