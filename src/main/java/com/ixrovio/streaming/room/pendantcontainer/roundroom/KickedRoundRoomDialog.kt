/*
 * Shows a dialog that touching outside cannot dismiss, offering two ways out of a round room. End
 * queries the current live room's status and then leaves through
 * RoundRoomGoOutComponent.backLiveActivity. Recreate dismisses the dialog and opens a
 * personal-room push. Both buttons report the click to AutoTrackerHelper.
 */
package com.ixrovio.streaming.room.pendantcontainer.roundroom

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class KickedRoundRoomDialog : BaseDialogFragment() {
    
    companion object {
        fun newInstance(): KickedRoundRoomDialog {
            AppMethodBeat.i(42043);
            val dialog = KickedRoundRoomDialog()
            AppMethodBeat.o(42043);
            return dialog
        }
    }
    
    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_kicked_round_room
    }
    
    override fun initView() {
        AppMethodBeat.i(42058);
        requireView().findViewById<LuxButton>(R.id.btnEnd).setOnClickListener {
            // The room id is read from LiveRepository at click time, and the status request is
            // tied to the dialog through addDisposable.
            val liveId = LiveRepository.getInstance().liveRoomId
            addDisposable(
                StreamApi.queryLiveRoomStatus(liveId)
                    .subscribeWith(object : ApiSubscriber<Boolean>() {
                        // Success and failure both end in leaveRoundRoom, so the returned Boolean
                        // does not change which screen follows.
                        override fun onData(o: Boolean) {
                            AppMethodBeat.i(42048);
                            onEndSuccess(o)
                            AppMethodBeat.o(42048);
                        }
                        
                        private fun onEndSuccess(t: Boolean) {
                            AppMethodBeat.i(42046);
                            leaveRoundRoom()
                            AppMethodBeat.o(42046);
                        }
                        
                        override fun onFailure(t: Throwable) {
                            AppMethodBeat.i(42049);
                            leaveRoundRoom()
                            AppMethodBeat.o(42049);
                        }
                    })
            )
            AutoTrackerHelper.trackViewSelected(it)
        }
        requireView().findViewById<LuxButton>(R.id.btnRecreate).setOnClickListener {
            // With no attached context the dialog stays open and no navigation happens, but the
            // click is still tracked.
            context?.let {
                dismiss()
                RoundRoomGoOutComponent.toPersonalRoomPush(it)
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
        AppMethodBeat.o(42058);
    }
    
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
    
    /**
     * Dismisses before navigating back; if the response arrives after the dialog has lost its
     * context, nothing happens.
     */
    private fun leaveRoundRoom() {
        AppMethodBeat.i(42060);
        context?.let {
            dismiss()
            RoundRoomGoOutComponent.backLiveActivity(it)
        }
        AppMethodBeat.o(42060);
    }
    
    override fun onDestroyView() {
        AppMethodBeat.i(42067);
        super.onDestroyView()
        AppMethodBeat.o(42067);
    }
    
}
