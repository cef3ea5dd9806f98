/*
 * Shows the reward dialog after a first recharge completes. newInstance packs a
 * FirstRechargeReturnReward into the fragment arguments, and initViews reads it back. It loads the
 * animation URL, a raw shimmer resource and the note text, then inflates one tier layout from a
 * ViewStub chosen by the reward level and hands that layout the reward gifts. Taps outside the
 * dialog do not cancel it, while the take button dismisses it and then reports the click to
 * AutoTrackerHelper.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReturnReward
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 首充成功弹窗（充值完成后）
 */
class RechargeCompleteDialog : ManagedDialogFragment() {

    companion object {

        /**
         * Shared by newInstance and initViews; both sides must use the same key or initViews finds
         * no reward.
         */
        private const val RECHARGE_COMPLETE_KEY = "recharge_complete"

        /**
         * Passes the reward through arguments instead of a constructor parameter, so it is
         * restored when the system recreates the fragment.
         */
        fun newInstance(recharge: FirstRechargeReturnReward): RechargeCompleteDialog {
            AppMethodBeat.i(29917)
            val fragment = RechargeCompleteDialog()
            val bundle = Bundle()
            bundle.putParcelable(RECHARGE_COMPLETE_KEY, recharge)
            fragment.arguments = bundle
            AppMethodBeat.o(29917)
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.live_dialog_recharge_complete_layout

    /**
     * Replaces the base priority with a fixed 3; what that number means is decided in
     * ManagedDialogFragment.
     */
    override fun getPriorityOverride(): Int? {
            AppMethodBeat.i(29920)
            AppMethodBeat.o(29920)
            return 3
        }

    override fun cancelOnTouchOutside(): Boolean = false

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getDimAmount(): Float {
        return 0.75f
    }

    override fun initViews() {
        AppMethodBeat.i(29919)
        // Read as a plain Parcelable and then safe-cast; if the key is absent or holds another
        // type, the let block is skipped and nothing is bound, not even the take button.
        var param = arguments?.getParcelable<Parcelable>(RECHARGE_COMPLETE_KEY)
        (param as? FirstRechargeReturnReward)?.let {
            ImageLoaderNew.displayUrl(
                it.animationUrl,
                requireView().findViewById<YppImageView>(R.id.ivFlower)
            )
            ImageLoaderNew.displayResource(
                R.raw.live_recharge_complete_shimmer,
                requireView().findViewById<YppImageView>(R.id.completeShimmer)
            )
            requireView().findViewById<TextView>(R.id.tvNote).apply {
                text = it.note
            }
            // level 0: low tier, 1: middle tier, 2 and 3: high tier
            when (it.level) {
                // ViewStub.inflate swaps the stub for its layout, so each stub inflates once per
                // view; a level outside 0 to 3 matches no branch and shows no tier layout.
                0 -> {
                    requireView().findViewById<ViewStub>(R.id.lowStub).inflate()?.apply {
                        // The return inside apply and run leaves initViews itself, so an inflated
                        // root of the wrong type also skips the take button listener below; the
                        // matching AppMethodBeat.o is called before leaving.
                        val viewLow = this as? RechargeLowView ?: run {
                            AppMethodBeat.o(29919)
                            return
                        }
                        viewLow.setDescColor(ResourceUtil.getColor(R.color.lux_c12))
                        viewLow.fillRewardGifts(it.firstRechargeReturnGifts)
                    }
                }
                1 -> {
                    requireView().findViewById<ViewStub>(R.id.middleStub).inflate()?.apply {
                        val middleView = this as? RechargeMiddleView ?: run {
                            AppMethodBeat.o(29919)
                            return
                        }
                        middleView.setDescColor(ResourceUtil.getColor(R.color.lux_c12))
                        middleView.fillRewardGifts(it.firstRechargeReturnGifts)
                    }
                }
                2, 3 -> {
                    requireView().findViewById<ViewStub>(R.id.highStub).inflate()?.apply {
                        val highView = this as? RechargeHighView ?: run {
                            AppMethodBeat.o(29919)
                            return
                        }
                        highView.setDescColor(ResourceUtil.getColor(R.color.lux_c12))
                        highView.fillRewardGifts(it.firstRechargeReturnGifts)
                    }
                }
            }
            requireView().findViewById<QMUIRoundButton>(R.id.btnTake)
                .setOnClickListener { view ->
                    AppMethodBeat.i(29918)
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(29918)
                }
        }
        AppMethodBeat.o(29919)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(29924)
        super.onDestroyView()
        AppMethodBeat.o(29924)
    }
}
