/*
 * Shows a bottom-anchored dialog that renders the anchor's Flappyboke Doric panel. newInstance
 * stores the increasedPeople count in arguments. initView reads it into sponsorCount, loads the
 * panel bundle, then builds a JSON config with that count, the room and anchor ids and a game
 * state flag. updateSponsorCount changes sponsorCount and pushes it to the live panel, and
 * onResume pushes it again. Lifecycle callbacks forward resume, pause and dismiss to the panel,
 * and show posts a tip event after displaying the dialog.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.streaming.R
import com.velvatra.util.log.LogUtil
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class FlappybokeStartDialog : ManagedDialogFragment() {
    override fun getLayoutId(): Int = R.layout.stm_dialog_flappyboke_start
    override fun getGravity(): Int = Gravity.BOTTOM
    /**
     * Defaults to 0; initView reads it from arguments and updateSponsorCount replaces it.
     */
    var sponsorCount=0

    override fun initView() {
        AppMethodBeat.i(41375)
        // Missing arguments or a missing key both give 0.
        sponsorCount = arguments?.getInt("increasedPeople") ?: 0
        val url = "bundle://Live_AnchorFlappybokePanel"
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            // sponsorCount is read when the source arrives, so a count set by updateSponsorCount
            // before then is included.
            override fun a(source: String) {
                AppMethodBeat.i(41370)

                val gameStatus = Provider.INSTANCE.acquire(GameStatus::class.java)
                // gameState is 1 only when a GameStatus is available and isFlappyBokeExits is
                // true; a null GameStatus or a false flag gives 0. It is sent as the string "1" or
                // "0", while sponsorCount goes as a number.
                val gameState = gameStatus?.let {
                    if (it.isFlappyBokeExits) 1 else 0
                } ?: 0

                val response = JSONBuilder()
                    .a("sponsorCount", sponsorCount)
                    .a("scene", "FLAPPY_BOKE")
                    .a("liveRoomId", LiveRepository.getInstance().liveRoomId)
                    .a("anchorUid", LiveRepository.getInstance().anchorUid)
                    .a("gameState", gameState.toString())
                    .toString()

                // If the dialog's view is gone when the bundle loads, both calls are skipped
                // through the null-safe chain.
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.b(source, "AnchorFlappybokePanel", response)
                view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
                AppMethodBeat.o(41370)
            }

            // A load failure only logs, and the panel stays empty.
            override fun a(throwable: Throwable) {
                AppMethodBeat.i(41373)
                LogUtil.e("[LiveRoom][game] game error FLAPPY_BOKE" + "AnchorFlappybokePanel")
                AppMethodBeat.o(41373)
            }

            override fun a() {
            }
        })
        AppMethodBeat.o(41375)
    }

    fun updateSponsorCount(sponsorCount: Int) {
        AppMethodBeat.i(41376)
        this.sponsorCount = sponsorCount
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.doricContext?.a("updateSponsorCount", sponsorCount)
        AppMethodBeat.o(41376)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(41378)
        super.onDismiss(dialog)
        // The panel is destroyed after the base dismissal runs.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityDestroy()
        AppMethodBeat.o(41378)
    }

    override fun onResume() {
        AppMethodBeat.i(41380)
        super.onResume()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityResume()
        // Re-sends the stored count on each resume, so a count set while paused reaches the panel.
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.doricContext?.a("updateSponsorCount", sponsorCount)
        AppMethodBeat.o(41380)
    }

    override fun onPause() {
        AppMethodBeat.i(41382)
        super.onPause()
        view?.findViewById<DoricPanel>(R.id.doricPanel)?.onActivityPause()
        AppMethodBeat.o(41382)
    }

    override fun show(manager: FragmentManager) {
        AppMethodBeat.i(41385)
        super.show(manager)
        // The tip event is posted only after the base show call.
        LiveHelper.postEvent(LiveEvent.TipShowEvent("FLAPPY_BOKE", 0))
        AppMethodBeat.o(41385)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(41393)
        super.onDestroyView()
        AppMethodBeat.o(41393)
    }

    companion object {
        init {
            AppMethodBeat.i(41387)
            AppMethodBeat.o(41387)
        }

        /**
         * Puts the count in arguments so that initView can read it back.
         */
        fun newInstance(increasedPeople: Int): FlappybokeStartDialog {
            AppMethodBeat.i(41366)
            val fragment = FlappybokeStartDialog()
            val bundle = Bundle()
            bundle.putInt("increasedPeople", increasedPeople)
            fragment.arguments = bundle
            AppMethodBeat.o(41366)
            return fragment
        }
    }
}
