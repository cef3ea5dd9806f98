/*
 * Shows a fixed team-complete layout that stays open until the game component reports
 * GAME_OUT_START. create stores the bridge, initView registers an observer on it, and
 * onDestroyView removes the same observer. That observer dismisses the dialog on GAME_OUT_START
 * and ignores every other message, and touches outside do not close it.
 */
package com.velvatra.sona.component.internel.game.view

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.GameComponentBridge.GameMessageObserver
import com.velvatra.sona.component.internel.game.GameInnerMessage
import com.velvatra.sona.component.internel.game.R

class TeamCompleteDialog : BaseKotlinDialogFragment() {
    private var bridge: GameComponentBridge? = null
    /**
     * Built once in init, so the same object reaches both addObserver and removeObserver.
     */
    private val gameMessageObserver: GameMessageObserver

    companion object {
        /**
         * Sets the bridge field directly, so an instance made any other way, including one the
         * system restores, has a null bridge and never registers the observer.
         */
        fun create(bridge: GameComponentBridge): TeamCompleteDialog {
            AppMethodBeat.i(20726)
            val dialog = TeamCompleteDialog()
            dialog.bridge = bridge
            AppMethodBeat.o(20726)
            return dialog
        }
    }

    init {
        AppMethodBeat.i(20739)
        gameMessageObserver =
                object : GameMessageObserver {
                    override fun onMessage(message: GameInnerMessage?, dialogClass: String?) {
                        AppMethodBeat.i(20733)
                        when (message) {
                            GameInnerMessage.GAME_OUT_START -> dismiss()
                        }
                        AppMethodBeat.o(20733)
                    }


                }
        AppMethodBeat.o(20739)
    }

    override fun initView() {
        AppMethodBeat.i(20735)
        super.initView()
        bridge?.addObserver(gameMessageObserver)
        AppMethodBeat.o(20735)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(20736)
        super.onDestroyView()
        bridge?.removeObserver(gameMessageObserver)
        AppMethodBeat.o(20736)
    }

    override fun getLayoutResId(): Int {
        return R.layout.sona_game_team_complete_layout
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

}
