/*
 * Handles a tap on the current user's own seat button, based on the NonContractMyInfo passed in.
 * An occupied seat leads, by game state, to one of four things: confirming an end to play, doing
 * nothing, saying the host is busy, or requesting play. An unoccupied seat asks for permission to
 * take a seat.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class UpSeatClickListener(private val component: XYZNonContractSeatOperationComponent, val info: NonContractMyInfo) : View.OnClickListener {
  override fun onClick(v: View?) {
    AppMethodBeat.i(49688);
    if(info.isSeatOccupied()){
      if(info.gameState==2){
        // Without a context from the component, no dialog is shown and only the tracking at the
        // end runs.
        component.getContext()?.let {
          LuxAlertDialog.Builder(it)
              .setMessage("结束后，将不再进行开黑，是否确认结束")
              .setPositiveButton("确定") { dialog, which ->
                component.endPlay()
                AutoTrackerHelper.trackDialogClick(dialog, which)
              }
              .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
                AutoTrackerHelper.trackDialogClick(dialog, which)
              }
              .show()
        }
      }else if(info.gameState==1){
        AutoTrackerHelper.trackViewSelected(v);
        // Early returns repeat the closing calls so that AppMethodBeat.i and .o stay paired.
        AppMethodBeat.o(49688);
        return
      }else if(component.acquire(SeatInfoList::class.java)?.list?.firstOrNull { it.gameState==2 }!=null){
        component.getContext()?.let {
          LuxAlertDialog.Builder(it)
              .setMessage("主播当前和他人正在一起玩，请在主播结束后再试")
              .setPositiveButton("知道了") { dialog, which ->
                dialog.dismiss()
                AutoTrackerHelper.trackDialogClick(dialog, which)
              }
              .show()
        }
      }else{
        // The seat id comes from a freshly acquired NonContractMyInfo, not from info, and is empty
        // if none exists.
        component.intendPlay(component.acquire(NonContractMyInfo::class.java)?.seatId?:"")
        YppTracker.trackPage("ElementId-HBBH69C5", "PageId-H89A69BG", null)
      }
    }else{
      if(info.seatState==1){
        AutoTrackerHelper.trackViewSelected(v);
        AppMethodBeat.o(49688);
        return
      }
      component.checkPermission("",{component.upSeat()},{})
      // (seatPrice ?: 0) == 0 is tracked as "1", and any other price as "2".
      val isFreePlay=component.acquire(NonContractPanelInfo::class.java)?.seatPrice ?: 0 ==0
      YppTracker.trackPage("ElementId-83E75EHG","PageId-H89A69BG","state",if(isFreePlay)1.toString() else 2.toString())
    }
    AutoTrackerHelper.trackViewSelected(v);
    AppMethodBeat.o(49688);
  }
}
