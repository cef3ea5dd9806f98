/*
 * Shows the draw-and-guess start panel as a bottom dialog whose content is rendered by a Doric
 * panel loaded from a script bundle and fed a sponsor count. The count is read from the arguments
 * in initViews, can be replaced later through updateSponsorCount, and is pushed to the panel again
 * on every onResume. The panel gets the fragment's resume, pause and dismiss callbacks as activity
 * lifecycle calls. For anchors below level 6 who have not had the tip marked shown, a tip dialog
 * is prepared and then shown only when the server reports a chance above zero. show() posts a
 * TipShowEvent after the dialog is shown.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.bx.soraka.Soraka
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.DoodleChanceInfo
import kotlinx.android.synthetic.main.stm_dialog_doodle_start.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

/**
 * 你画我猜游戏开始弹窗
 */
class DoodleStartDialog : ManagedDialogFragment() {
    /**
     * Latest sponsor count, kept so that onResume can resend it to the panel.
     */
    var increasedPeople: Int = 0
    /**
     * Set only when the level and preference checks in initViews pass; otherwise it stays null,
     * and the fetch and dismiss code skip it.
     */
    private var tipDialog: DoodleTipDialog? = null
    // the tip is only offered to anchors below this level
    private val tipMaxLevel = 6

    companion object {
        fun newInstance(increasedPeople: Int): DoodleStartDialog {
            val doodleStartDialog = DoodleStartDialog()
            val bundle = Bundle()
            // The key "increasedPeople" must match the one read in initViews.
            bundle.putInt("increasedPeople", increasedPeople)
            doodleStartDialog.arguments = bundle
            return doodleStartDialog
        }
    }

    override fun initViews() {
        // Falls back to 0 when there are no arguments, and getInt also gives 0 for a missing key.
        increasedPeople = arguments?.getInt("increasedPeople") ?: 0
        DoricJSLoaderManager.a().a("bundle://Live_" + "AnchorWhiteBoardStartPanel")
                .a(object : AsyncResult.Callback<String> {
                    override fun a(result: String) {
                        // Carries sponsorCount as the value of increasedPeople at the time the
                        // callback runs.
                        val data = JSONBuilder()
                                .a("sponsorCount", increasedPeople).toString()
                        doricPanel?.apply {
                            b(result, "AnchorWhiteBoardStartPanel", data)
                            this.onActivityResume()
                        } ?: kotlin.run {
                            Soraka.logError("WhiteBoard", "loadDoricEvent",
                                    "viewNull", "doricPanel is null", null)
                        }
                    }

                    override fun a() {
                    }

                    // throwable may be null, in which case a null message is logged.
                    override fun a(throwable: Throwable?) {
                        throwable?.printStackTrace()
                        Soraka.logError("WhiteBoard", "loadDoricEvent",
                                "error", throwable?.localizedMessage, null)
                    }
                })
        // Both conditions must hold: level 5 with the flag unset fetches the chance, while level 6
        // or above, or an already-set flag, skips the tip entirely.
        if (LiveRepository.getInstance().anchorLevel < tipMaxLevel && !LivePreference.getInstance().isDoodleTipShown()) {
            tipDialog = DoodleTipDialog().apply {
                // The flag is set only when the tip is dismissed, so if it is never shown (chance
                // 0) the check runs again next time.
                setOnDismissListener(DialogInterface.OnDismissListener { LivePreference.getInstance().setDoodleTipShown(true) })
            }
            fetchDoodleChance()
        }
    }

    private fun fetchDoodleChance() {
        // The subscription is registered through addDisposable.
        addDisposable(StreamApi.getDoodleChance(LiveRepository.getInstance().liveId).subscribeWith(object : ApiSubscriber<DoodleChanceInfo>() {
            override fun onData(t: DoodleChanceInfo?) {
                super.onData(t)
                // A null response or a chance of 0 leaves the tip unshown.
                if (t != null && t.chance > 0) {
                    tipDialog?.showDialog(parentFragmentManager)
                }
            }
        }))
    }

    fun updateSponsorCount(increasedPeople: Int) {
        // Stored first, so a later onResume resends this value even if the panel or its context is
        // null now.
        this.increasedPeople = increasedPeople
        doricPanel?.run {
            this.doricContext?.a("updateSponsorCount", increasedPeople)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_doodle_start
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        doricPanel?.run {
            this.onActivityDestroy()
        }
        // The tip dialog is dismissed together with this dialog.
        tipDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        doricPanel?.run {
            this.onActivityResume()
        }
        // Resends the stored count after resuming, so values set through updateSponsorCount reach
        // the panel once it is active.
        doricPanel?.run {
            this.doricContext?.a("updateSponsorCount", increasedPeople)
        }
    }

    override fun onPause() {
        super.onPause()
        doricPanel?.run {
            this.onActivityPause()
        }
    }

    override fun show(manager: FragmentManager) {
        super.show(manager)
        LiveHelper.postEvent(LiveEvent.TipShowEvent("DRAW", 0))
    }
}
