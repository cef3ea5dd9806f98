/*
 * A short-lived relay activity that turns a routed intent into an EventBus message. onCreate has
 * ARouter fill gameId, gameName and gameType from the intent, then posts one ChoiceGameTypeMsg
 * built from them. onResume finishes the activity, so it shows nothing of its own.
 */
package com.ixrovio.streaming.router

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.event.ChoiceGameTypeMsg
import org.greenrobot.eventbus.EventBus

class ChoiceGameRouterActivity : Activity() {

    @JvmField
    var gameId: Int = 0

    @JvmField
    var gameType: Int = 0

    @JvmField
    var gameName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(22866)
        // Injection has to come before the message is built below, or the message would carry the
        // field defaults of 0, "" and 0.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)

        val msg = ChoiceGameTypeMsg()
        // The names cross over here: gameId goes into msg.gameType, and gameType goes into
        // msg.gameSubType.
        msg.gameType = gameId
        msg.gameName = gameName
        msg.gameSubType = gameType
        EventBus.getDefault().post(msg)

        AppMethodBeat.o(22866)
    }

    override fun onResume() {
        AppMethodBeat.i(22867)
        // The activity finishes on its first resume, so every launch posts one message and closes.
        finish()
        super.onResume()
        AppMethodBeat.o(22867)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
