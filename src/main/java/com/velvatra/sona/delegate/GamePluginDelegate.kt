/*
 * Bridges one room's game component and the app. Component events come in through dispatchMessage,
 * which turns game lifecycle and business messages into observer callbacks. GAME-group connection
 * messages go back into the game component through sendGameMessage, and both directions are
 * delivered through roomDriver.post. App calls such as selectGame, setMode, setRender and close
 * reach the component only while the driver reports a GAME component. The game list is fetched
 * from SonaApi and its result is also stored in the driver, and isRunning reads whether a GameData
 * is held there.
 */
package com.velvatra.sona.delegate

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.component.game.GameComponent
import com.velvatra.sona.component.game.GameMessage
import com.velvatra.sona.component.game.GameMessageTransformer
import com.velvatra.sona.component.game.GameRender
import com.velvatra.sona.data.entity.GameInfoResponse
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.GamePlugin
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.GameConfig
import com.velvatra.sona.plugin.entity.GameBusinessBean
import com.velvatra.sona.plugin.entity.GameData
import com.velvatra.sona.plugin.entity.GameEvent
import com.velvatra.sona.plugin.entity.GameInfo
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.GameObserver

/**
 * Acts both as the plugin the app calls and as the GameObserver that dispatchMessage feeds, so
 * onGameEvent and onGameBusiness here forward to the app's own observer.
 */
class GamePluginDelegate(val roomDriver: RoomDriver) : SonaPluginDelegate(), GamePlugin, GameObserver {

    /**
     * The app-side observer set by setObserver. It is read when each posted callback runs, so if
     * it is null at that moment the event is silently dropped.
     */
    private var observer: GameObserver? = null

    init {
        AppMethodBeat.i(11072)
        AppMethodBeat.o(11072)
    }

    /**
     * Payloads must match the message: game lifecycle messages need a GameData and GAME_BUSINESS
     * needs a GameBusinessBean, or the cast throws. A null message is ignored.
     */
    override fun dispatchMessage(message: ComponentMessage?, o: Any?) {
        AppMethodBeat.i(11059)
        if (message == null) {
            AppMethodBeat.o(11059)
            return
        }
        when (message) {
            ComponentMessage.GAME_TEAM -> onGameEvent(GameEvent.GAME_TEAM_ING, o as GameData)
            ComponentMessage.GAME_TEAM_END -> onGameEvent(GameEvent.GAME_TEAM_END, o as GameData)
            ComponentMessage.GAME_START -> onGameEvent(GameEvent.GAME_START, o as GameData)
            ComponentMessage.GAME_END -> onGameEvent(GameEvent.GAME_END, o as GameData)
            ComponentMessage.GAME_RENDER_START -> onGameEvent(GameEvent.GAME_RENDER_START, o as GameData)
            ComponentMessage.GAME_RENDER_END -> onGameEvent(GameEvent.GAME_RENDER_END, o as GameData)
            ComponentMessage.GAME_BUSINESS -> onGameBusiness(o as GameBusinessBean)
            // Connection payloads outside the GAME group are ignored, as is a null payload.
            ComponentMessage.CONNECT_REV_MESSAGE -> {
                o?.let {
                    o as ConnectionMessage
                    if (o.group == MessageGroupEnum.GAME) {
                        when (o.item) {
                            MessageItemEnum.GAME_ACCEPT_OR_REJECT_INVITE -> {
                                o.message?.let {
                                    try {
                                        // The invite reply is JSON whose integer type field picks
                                        // the action: 1 accepts and 2 rejects. fastjson's
                                        // getIntValue gives 0 for a missing field, so such
                                        // replies, like any other value, send nothing. Malformed
                                        // JSON is caught and only printed.
                                        val responseData = JSONObject.parseObject(o.message)
                                        val inviteType = responseData?.getIntValue("type")
                                        if (inviteType == 1) {
                                            sendGameMessage(GameMessage.Type.GAME_ACCEPT_INVITE, o.message)
                                        } else if (inviteType == 2) {
                                            sendGameMessage(GameMessage.Type.GAME_REJECT_INVITE, o.message)
                                        }
                                    } catch (throwable: Throwable) {
                                        throwable.printStackTrace()
                                    }
                                }
                            }
                            else -> {
                                // Other items are mapped by GameMessageTransformer, and any item
                                // it maps to GAMA_UNKNOWN is dropped instead of reaching the
                                // component.
                                val type = GameMessageTransformer.toGameMessageType(o.item)
                                if (type != GameMessage.Type.GAMA_UNKNOWN) {
                                    sendGameMessage(type, o.message)
                                }
                            }
                        }

                    }
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(11059)
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.GAME
    }

    /**
     * Fetches the game list for the current room, and a missing SonaRoomData passes a null roomId
     * to the API. The listener gets the list (possibly null) on success or null on error. In both
     * cases the subscriber unregisters itself afterwards.
     */
    override fun setGameListListener(games: (List<GameInfo>?) -> Unit) {
        AppMethodBeat.i(11060)
        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        val subscriber = SonaApi.getGameList(roomData?.roomId).subscribeWith(object : ApiSubscriber<List<GameInfo>>() {
            override fun onSuccess(response: List<GameInfo>?) {
                AppMethodBeat.i(10665)
                onGameList(response)
                AppMethodBeat.o(10665)
            }

            override fun onError(e: Throwable) {
                AppMethodBeat.i(11054)
                super.onError(e)
                games(null)
                unRegister(this)
                AppMethodBeat.o(11054)
            }

            protected fun onGameList(list: List<GameInfo>?) {
                AppMethodBeat.i(10663)
                list?.let {
                    // A non-null list is also provided to the driver as a GameInfoResponse before
                    // the listener runs, so other room code can acquire it.
                    val response = GameInfoResponse()
                    response.setList(list)
                    roomDriver.provide(response)
                }
                games(list)
                unRegister(this)
                AppMethodBeat.o(10663)
            }
        })
        // Registered with this delegate's ApiRegister, which pairs with the unRegister calls in
        // both callbacks.
        register(subscriber)
        AppMethodBeat.o(11060)
    }

    override fun isRunning(): Boolean {
        AppMethodBeat.i(11061)
        var flag = false
        // A GameData held in the driver is the only sign of a running game used here; no other
        // state is checked.
        val gameData = roomDriver.acquire(GameData::class.java)
        if (gameData != null) {
            flag = true
        }
        AppMethodBeat.o(11061)
        return flag
    }

    /**
     * Silently does nothing when the room has no GAME component or gameComponent() returns null.
     * close and setRender use the same guard.
     */
    override fun selectGame(gameId: String) {
        AppMethodBeat.i(11062)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            val component: GameComponent? = roomDriver.gameComponent()
            component?.sendCommand(gameId)
        }
        AppMethodBeat.o(11062)
    }

    /**
     * Unlike the other component calls, a missing GAME component is reported through
     * callback.onFailure with status 50001. If the component is reported present but
     * gameComponent() returns null, callback is never called.
     */
    override fun setMode(mode: Int, callback: PluginCallback) {
        AppMethodBeat.i(11063)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            val component: GameComponent? = roomDriver.gameComponent()
            component?.registerCallback(mode, object :ComponentCallback{
                override fun onFailure(status: Int, message: String?) {
                    AppMethodBeat.i(11057)
                    callback?.onFailure(status, message)
                    AppMethodBeat.o(11057)
                }

                override fun onSuccess() {
                    AppMethodBeat.i(11058)
                    callback?.onSuccess()
                    AppMethodBeat.o(11058)
                }

            })
        } else {
            callback?.onFailure(50001, "房间状态不对")
        }
        AppMethodBeat.o(11063)
    }

    override fun close() {
        AppMethodBeat.i(11064)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            val component: GameComponent? = roomDriver.gameComponent()
            component?.destroy()
        }
        AppMethodBeat.o(11064)
    }

    override fun setRender(gameRender: GameRender) {
        AppMethodBeat.i(11065)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            val component: GameComponent? = roomDriver.gameComponent()
            component?.bindRender(gameRender)
        }
        AppMethodBeat.o(11065)
    }

    override fun setObserver(observer: GameObserver?) {
        AppMethodBeat.i(11066)
        this.observer = observer
        AppMethodBeat.o(11066)
    }

    /**
     * A non-null config is provided to the driver so other room code can acquire it, and this
     * delegate is returned as the plugin either way.
     */
    override fun initPlugin(config: GameConfig?): SonaPlugin<*, *> {
        AppMethodBeat.i(11067)
        config?.let {
            roomDriver.provide(config)
        }
        val plugin: SonaPlugin<GameConfig, GameObserver> = this
        AppMethodBeat.o(11067)
        return plugin
    }

    override fun onGameEvent(gameEvent: GameEvent, gameData: GameData) {
        AppMethodBeat.i(11069)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            // Observer delivery is posted through the driver rather than called inline. The GAME
            // component check happens only at post time, not when the runnable runs.
            roomDriver.post(Runnable {
                AppMethodBeat.i(11056)
                observer?.onGameEvent(gameEvent, gameData)
                AppMethodBeat.o(11056)
            })
        }
        AppMethodBeat.o(11069)
    }

    override fun onGameBusiness(business: GameBusinessBean) {
        AppMethodBeat.i(11070)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            roomDriver.post(Runnable {
                AppMethodBeat.i(11055)
                observer?.onGameBusiness(business)
                AppMethodBeat.o(11055)
            })
        }
        AppMethodBeat.o(11070)
    }

    /**
     * Delivers a connection-derived message into the game component on the driver's posted path,
     * wrapping the raw content string in a GameMessage.
     */
    private fun sendGameMessage(type: GameMessage.Type, content: String?) {
        AppMethodBeat.i(11071)
        if (roomDriver.hasComponent(ComponentType.GAME)) {
            roomDriver.post(Runnable {
                AppMethodBeat.i(10660)
                // Checked again inside the runnable because the component may be removed between
                // posting and running.
                if (roomDriver.hasComponent(ComponentType.GAME)) {
                    val component: GameComponent? = roomDriver.gameComponent()
                    component?.handleMessage(GameMessage(type, content))
                }
                AppMethodBeat.o(10660)
            })
        }
        AppMethodBeat.o(11071)
    }
}
