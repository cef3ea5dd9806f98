/*
 * Shows a dialog that lists guess results and offers a detail action and a close action.
 * newInstance puts a GuessResultInfo into the arguments Bundle and keeps the callback in a field.
 * initView later reads the info back, colours both buttons, wires their clicks and hands the
 * result list to a RecyclerView adapter that binds one row per entry. The size overrides make the
 * dialog 80% of the screen wide and full height, with a 0.4 dim behind it.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmpty
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.GuessResult
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class GuessResultDialog : ManagedDialogFragment() {

    companion object {

        private const val GUESS_RESULT_INFO_KEY = "guess_result_info"

        /**
         * The info travels in the arguments Bundle, but the callback is kept only on this
         * instance, so a dialog rebuilt from its arguments alone has no callback and its detail
         * button just dismisses.
         */
        fun newInstance(guessResultInfo: GuessResultInfo, block: () -> Unit): GuessResultDialog {
            AppMethodBeat.i(49359)
            val dialog = GuessResultDialog()
            Bundle().apply {
                putParcelable(GUESS_RESULT_INFO_KEY, guessResultInfo)
            }.also {
                dialog.arguments = it
            }
            dialog.block = block
            AppMethodBeat.o(49359)
            return dialog
        }
    }

    private var block: (() -> Unit)? = null

    override fun initView() {
        AppMethodBeat.i(49364)
        // Everything below runs only when the arguments hold the info under GUESS_RESULT_INFO_KEY;
        // otherwise the buttons get no listeners and the list gets no adapter.
        arguments?.getParcelable<GuessResultInfo>(GUESS_RESULT_INFO_KEY)?.also {
            requireView().findViewById<LuxButton>(R.id.btnGuessDetail).setColors(
                intArrayOf(
                    ResourceUtils.getColor(R.color.live_EDF2FF)
                )
            )
            requireView().findViewById<LuxButton>(R.id.btnGuessDetail).setOnClickListener {
                AppMethodBeat.i(49360)
                // The callback runs before dismiss, so it fires while the dialog is still showing.
                block?.invoke()
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(49360)
            }

            requireView().findViewById<LuxButton>(R.id.btnDismiss).setColors(
                intArrayOf(
                    ResourceUtils.getColor(R.color.lux_c40), ResourceUtils.getColor(R.color.live_39B7FF)
                )
            )
            requireView().findViewById<LuxButton>(R.id.btnDismiss).setOnClickListener {
                AppMethodBeat.i(49361)
                dismiss()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(49361)
            }
            requireView().findViewById<RecyclerView>(R.id.rvGuessResult).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rvGuessResult).layoutManager =
                LinearLayoutManager(requireContext()).apply {
                    orientation = RecyclerView.VERTICAL
                }
            requireView().findViewById<RecyclerView>(R.id.rvGuessResult).adapter =
                object : BaseQuickAdapter<GuessResult, BaseViewHolder>(
                    R.layout.live_item_guess_result_layout, it.guessList
                ) {
                    // Called for each row; fills the three text views from title, desc and amount,
                    // passing each through orEmptyString or orEmpty first.
                    override fun convert(helper: BaseViewHolder, item: GuessResult) {
                        AppMethodBeat.i(49362)
                        helper.setText(R.id.tvCellGuessContent, item.title.orEmptyString())
                        helper.setText(R.id.tvWinContent, item.desc.orEmptyString())
                        helper.setText(R.id.tvGuessDiamond, item.amount.orEmpty())
                        AppMethodBeat.o(49362)
                    }
                }
        }
        AppMethodBeat.o(49364)
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_guess_result_layout
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(49365)
        // Width is 80% of the screen, truncated toward zero: a 1080-pixel screen gives 864, and a
        // 1081-pixel screen gives 864.8, cut to 864.
        return (ScreenUtil.getScreenWidth() * 0.8f).toInt().also {
            AppMethodBeat.o(49365)
        }
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

}
