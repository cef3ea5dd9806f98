/*
 * Links the room's game messages to the game views and dialogs. handleMessage maps each incoming
 * GameMessage to a GameInnerMessage. When getFragmentManager returns a manager, it may open an
 * invite or team-complete dialog, and it then tells every observer registered through bridge.
 * Views reach the component's dispatch, data store and observers only through bridge, and
 * sendInnerMessage sends a view's message back to those same observers. disconnect calls destroy,
 * which drops pending requests, observers and the render.
 */
package com.velvatra.sona.component.internel.game

import com.alibaba.fastjson.JSON
import com.velvatra.pattern.Observable
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.game.GameMessage
import com.velvatra.sona.component.game.GameRender
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.InviteBean
import com.velvatra.sona.component.internel.game.data.TeamSeat
import com.velvatra.sona.component.internel.game.view.InviteDialog
import com.velvatra.sona.component.internel.game.view.TeamCompleteDialog
import com.velvatra.sona.component.internel.game.view.TeamDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room's game component (built by ComponentFactory\$GameComponent). It turns the room's game
 * messages into GameInnerMessage for the game views, opens the team and invite dialogs, and hands
 * the views the room's data through [bridge].
 */
class GameComponent : com.velvatra.sona.component.game.GameComponent() {

    /**
     * A copy-on-write list lets observers add or remove themselves while notifyObservers iterates,
     * and addIfAbsent keeps each observer only once.
     */
    private val observers = CopyOnWriteArrayList<GameComponentBridge.GameMessageObserver>()
    private val disposables = CompositeDisposable()
    private var gameRender: GameRender? = null

    val bridge: GameComponentBridge = object : GameComponentBridge {
        override fun dispatchMessage(message: ComponentMessage, value: Any?) =
            this@GameComponent.dispatchMessage(message, value)

        override fun addObserver(observer: GameComponentBridge.GameMessageObserver) {
            observers.addIfAbsent(observer)
        }

        override fun removeObserver(observer: GameComponentBridge.GameMessageObserver) {
            observers.remove(observer)
        }

        // Observers get value as its toString, with null staying null, so views hear their own
        // messages the same way as those from the connection.
        override fun sendInnerMessage(message: GameInnerMessage?, value: Any?) = notifyObservers(message, value?.toString())

        @Suppress("UNCHECKED_CAST")
        override fun <T> acquire(clz: Class<T>): T? = this@GameComponent.acquire(clz as Class<Any>) as T?

        override fun clear() = this@GameComponent.clear()

        @Suppress("UNCHECKED_CAST")
        override fun <T> observe(clz: Class<T>): Observable<T> = this@GameComponent.observe(clz) as Observable<T>

        override fun provide(data: Any) = this@GameComponent.provide(data)

        override fun <T> remove(clz: Class<T>) = this@GameComponent.remove(clz)
    }

    override fun connect() {
    }

    override fun disconnect() {
        destroy()
    }

    /** Answers at once whether the bound render can show the game. */
    override fun registerCallback(callbackType: Int, callback: ComponentCallback) {
        // With no bound render, or one that is not ready, the callback fails with 50002, and it is
        // not called again when the render later becomes ready.
        if (gameRender?.isReady() == true) {
            callback.onSuccess()
        } else {
            callback.onFailure(50002, "game render not ready")
        }
    }

    override fun bindRender(render: GameRender) {
        gameRender = render
    }

    /** The command is the id of the chosen game: its team is fetched and the team dialog opens. */
    override fun sendCommand(command: String) {
        // The subscriber is kept in disposables so destroy cancels it. Errors are only logged by
        // ApiSubscriber, and no dialog opens without a fragment manager or a team.
        disposables.add(GameApi.getTeamSeat(command).subscribeWith(object : ApiSubscriber<TeamSeat>() {
            override fun onSuccess(response: TeamSeat?) {
                val manager = getFragmentManager() ?: return
                response?.let { TeamDialog.newInstance(command, it, bridge).show(manager) }
            }
        }))
    }

    override fun handleMessage(msg: GameMessage) {
        val inner = when (msg.type) {
            GameMessage.Type.GAME_TEAM_COMPLETE -> GameInnerMessage.GAME_OUT_TEAM_COMPLETE
            GameMessage.Type.GAME_TEAM_LEAVE -> GameInnerMessage.GAME_OUT_TEAM_LEAVE
            GameMessage.Type.GAME_RECEIVE_INVITE -> GameInnerMessage.GAME_OUT_RECEIVE_INVITE_ME
            GameMessage.Type.GAME_ACCEPT_INVITE -> GameInnerMessage.GAME_OUT_ACCEPT_INVITE
            // A rejected invite is passed on as a dissolution of the team.
            GameMessage.Type.GAME_REJECT_INVITE -> GameInnerMessage.GAME_OUT_DISSOLUTION
            GameMessage.Type.GAME_GAME_AGAIN -> GameInnerMessage.GAME_OUT_START
            GameMessage.Type.GAME_GAME_OVER -> GameInnerMessage.GAME_OUT_RECEIVE_OVER
            // GAMA_UNKNOWN maps to null, which the elvis return turns into no dialog and no
            // observer call.
            GameMessage.Type.GAMA_UNKNOWN -> null
        } ?: return
        val manager = getFragmentManager()
        if (manager != null) {
            when (inner) {
                // The invite content is parsed as InviteBean JSON. A null content opens no dialog,
                // while the observers are still told below.
                GameInnerMessage.GAME_OUT_RECEIVE_INVITE_ME -> msg.content?.let {
                    InviteDialog.create(JSON.parseObject(it, InviteBean::class.java), bridge).show(manager)
                }
                GameInnerMessage.GAME_OUT_TEAM_COMPLETE -> TeamCompleteDialog.create(bridge).show(manager)
                else -> {
                }
            }
        }
        notifyObservers(inner, msg.content)
    }

    override fun destroy() {
        // This uses clear, not dispose, so the same CompositeDisposable still accepts requests if
        // sendCommand is called after destroy.
        disposables.clear()
        observers.clear()
        gameRender = null
    }

    private fun notifyObservers(message: GameInnerMessage?, value: String?) {
        observers.forEach { it.onMessage(message, value) }
    }
}
