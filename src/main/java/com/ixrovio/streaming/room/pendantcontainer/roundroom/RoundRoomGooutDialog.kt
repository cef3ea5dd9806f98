/*
 * Shows a bottom-anchored dialog with a time text and three actions for leaving a round room. End
 * queries the live room status and then returns to the live activity whatever the outcome.
 * Recreate opens a personal-room push, and close only dismisses. The time comes from the "time"
 * argument set by newInstance and can later be replaced through setTimeText; both paths apply
 * DinFontUtils' alternate typeface.
 */
package com.ixrovio.streaming.room.pendantcontainer.roundroom

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class RoundRoomGooutDialog : BaseDialogFragment() {

    companion object {
        /**
         * Stores timeStr in the arguments under the key time, so it survives the fragment being
         * recreated from its arguments.
         */
        fun newInstance(timeStr: String): RoundRoomGooutDialog {
            AppMethodBeat.i(42141);
            val dialog = RoundRoomGooutDialog()
            val args = Bundle()
            args.putString("time", timeStr)
            dialog.arguments = args
            AppMethodBeat.o(42141);
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_goout
    }

    override fun initView() {
        AppMethodBeat.i(42148);
        // Falls back to 00:00 when the time key is absent; a null arguments bundle leaves the text
        // null.
        requireView().findViewById<TextView>(R.id.tvTime).text = arguments?.getString("time", "00:00")
        DinFontUtils.applyAlternateTypeface(requireView().findViewById<TextView>(R.id.tvTime))
        IconFontUtils.applyIconFontWithResId(requireView().findViewById(R.id.close), R.string.live_icon_close)
        bindClickListeners()
        AppMethodBeat.o(42148);
    }

    private fun bindClickListeners() {
        AppMethodBeat.i(42149);
        requireView().findViewById<LuxButton>(R.id.btnEnd).setOnClickListener {
            val liveId = LiveRepository.getInstance().liveRoomId
            // The room id is read when the button is tapped, and the request is tied to the dialog
            // through addDisposable.
            addDisposable(
                StreamApi.queryLiveRoomStatus(liveId)
                    .subscribeWith(object : ApiSubscriber<Boolean>() {
                        override fun onData(rst: Boolean) {
                            AppMethodBeat.i(42143);
                            onEndSuccess(rst)
                            AppMethodBeat.o(42143);
                        }

                        private fun onEndSuccess(t: Boolean) {
                            AppMethodBeat.i(42142);
                            leaveRoundRoom()
                            AppMethodBeat.o(42142);
                        }

                        // A failed status query still leaves the round room, so End always leads
                        // to leaving once a response or an error arrives, given an attached
                        // context.
                        override fun onFailure(t: Throwable) {
                            AppMethodBeat.i(42144);
                            leaveRoundRoom()
                            AppMethodBeat.o(42144);
                        }
                    })
            )
            AutoTrackerHelper.trackViewSelected(it)
        }

        requireView().findViewById<LuxButton>(R.id.btnRecreate).setOnClickListener {
            context?.let {
                dismiss()
                RoundRoomGoOutComponent.toPersonalRoomPush(it)
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
        // Close only dismisses, with no request or navigation, and records the click.
        requireView().findViewById<TextView>(R.id.close).setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
        AppMethodBeat.o(42149);
    }

    private fun leaveRoundRoom() {
        AppMethodBeat.i(42150);
        context?.let {
            dismiss()
            RoundRoomGoOutComponent.backLiveActivity(it)
        }
        AppMethodBeat.o(42150);
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * Callable only while the dialog has a view, since requireView throws otherwise; the typeface
     * is reapplied after each text change.
     */
    fun setTimeText(str: String) {
        AppMethodBeat.i(42151);
        requireView().findViewById<TextView>(R.id.tvTime).text = str
        DinFontUtils.applyAlternateTypeface(requireView().findViewById<TextView>(R.id.tvTime))
        AppMethodBeat.o(42151);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42156);
        super.onDestroyView()
        AppMethodBeat.o(42156);
    }
}
