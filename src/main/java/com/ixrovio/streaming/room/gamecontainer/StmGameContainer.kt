/*
 * Hosts the room's game components and relays game messages to them. On create it provides a
 * GameStatus, registers itself with LiveRepository as the game observer and collects each hosted
 * component that implements GameObserver. Each apply, cancel, start or end message it receives is
 * then passed on to those components. On room entry it fetches the room's tags and posts a
 * GameRestoreEvent for each tag. onDestroy empties the observer list and unregisters, undoing what
 * onCreate set up.
 */
package com.ixrovio.streaming.room.gamecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.GameObserver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.gamecontainer.bokepet.XYZBokePetComponent
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.gamecontainer.adventure.StmRiskGameComponent
import com.ixrovio.streaming.room.gamecontainer.avlink.StmAVLinkPopupComponent
import com.ixrovio.streaming.room.gamecontainer.avlink.view.StmVoiceLinkComponent
import com.ixrovio.streaming.room.gamecontainer.doodle.StmDoodleComponent
import com.ixrovio.streaming.room.gamecontainer.flappyboke.FlappybokeComponent
import com.ixrovio.streaming.room.gamecontainer.miclink.StmMicLinkComponent
import com.ixrovio.streaming.room.gamecontainer.newgobang.StmNewGobangLinkComponent
import com.ixrovio.streaming.room.gamecontainer.strawberry.StmStrawberryComponent
import io.reactivex.disposables.Disposable

class StmGameContainer: BaseContainer(), GameObserver {

    companion object {
        const val ADVENTURE = "ADVENTURE"
        const val FACE_KINI = "FACE_KINI"
        const val DRAW = "DRAW"
        const val GUESS = "GUESS"
        const val VOICE_LINK = "VOICE_LINK"
        const val FLAPPYBOKE = "FLAPPY_BOKE"
    }

    /**
     * Holds only the members of mComponents that implement GameObserver, in their order there. It
     * is filled in onCreate and cleared in onDestroy.
     */
    private val observers = ArrayList<GameObserver>()

    /**
     * Lists the component classes this container hosts. Only those that also implement
     * GameObserver receive game messages later.
     */
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(39499)
        val list = listOf(
            StmRiskGameComponent::class.java,
            StmStrawberryComponent::class.java,
            FlappybokeComponent::class.java,
            XYZBokePetComponent::class.java,
            StmMicLinkComponent::class.java,
            StmDoodleComponent::class.java,
            StmAVLinkPopupComponent::class.java,
            StmVoiceLinkComponent::class.java,
            StmNewGobangLinkComponent::class.java
        )
        AppMethodBeat.o(39499)
        return list
    }

    override fun onCreate() {
        AppMethodBeat.i(39500)
        super.onCreate()
        provide(GameStatus())
        LiveRepository.getInstance().setGameObserver(this)
        // The scan runs after super.onCreate(). Components that are not GameObservers are skipped
        // and never get game messages from this container.
        mComponents.forEach { component ->
            if (component is GameObserver) {
                observers.add(component)
            }
        }
        AppMethodBeat.o(39500)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(39501)
        super.onRoomEnter(type)
        // Without a room id, no request is made and no restore events are posted.
        if (LiveRepository.getInstance().hasLiveRoomId()) {
            val d : Disposable = StreamApi.getRoomTags(LiveRepository.getInstance().liveRoomId)
                .subscribeWith(object : ApiSubscriber<List<String>>() {
                    override fun onData(tags: List<String>?) {
                        AppMethodBeat.i(39497)
                        restoreGames(tags)
                        AppMethodBeat.o(39497)
                    }

                    // A failed tag request is ignored: no events are posted and nothing retries.
                    override fun onFailure(e: Throwable) {
                        AppMethodBeat.i(39498)

                        AppMethodBeat.o(39498)
                    }

                    // A null list posts nothing. Null entries are skipped one by one, because the
                    // list may come from Java code despite its non-null element type.
                    private fun restoreGames(tags: List<String>?) {
                        AppMethodBeat.i(39496)
                        tags?.forEach {
                            if (it != null) {
                                postEvent(LiveEvent.GameRestoreEvent(it))
                            }
                        }
                        AppMethodBeat.o(39496)
                    }

                })

            // Keeps the subscription in the container's composite alongside its other disposables.
            addToComposite(d)
        }
        AppMethodBeat.o(39501)
    }

    override fun onDestroy() {
        AppMethodBeat.i(39502)
        super.onDestroy()
        observers.clear()
        // Pairs with setGameObserver(this) in onCreate, so the repository no longer refers to this
        // container after it is destroyed.
        LiveRepository.getInstance().setGameObserver(null)
        AppMethodBeat.o(39502)
    }

    /**
     * Each relay method passes the message unchanged, possibly null, to every collected observer
     * in list order. None of them filters by game type, so each observer must ignore messages that
     * are not its own.
     */
    override fun onGameApply(msg: GameApplyMessage?) {
        AppMethodBeat.i(39503)
        observers.forEach {
            it.onGameApply(msg)
        }
        AppMethodBeat.o(39503)
    }

    override fun onGameApplyCancel(msg: GameApplyCancelMessage?) {
        AppMethodBeat.i(39504)
        observers.forEach {
            it.onGameApplyCancel(msg)
        }
        AppMethodBeat.o(39504)
    }

    override fun onGameStart(msg: GameStartMessage?) {
        AppMethodBeat.i(39505)
        observers.forEach {
            it.onGameStart(msg)
        }
        AppMethodBeat.o(39505)
    }

    override fun onGameEnd(msg: GameEndMessage?) {
        AppMethodBeat.i(39506)
        observers.forEach {
            it.onGameEnd(msg)
        }
        AppMethodBeat.o(39506)
    }
}
