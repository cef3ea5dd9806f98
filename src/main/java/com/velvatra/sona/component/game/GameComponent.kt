/*
 * Declares what a game component must implement: callbacks registered by integer type, inbound
 * game messages, a bound GameRender, outgoing command strings and teardown.
 */
package com.velvatra.sona.component.game

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.SonaComponent

abstract class GameComponent : SonaComponent() {

    abstract fun registerCallback(callbackType: Int, callback: ComponentCallback)

    abstract fun handleMessage(msg: GameMessage)

    abstract fun bindRender(render: GameRender)

    abstract fun sendCommand(command: String)

    abstract fun destroy()

}
