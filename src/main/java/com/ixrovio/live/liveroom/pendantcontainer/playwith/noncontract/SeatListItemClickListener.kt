/*
 * Handles a tap on one seat in a list. It finds the tapped seat in the component's SeatInfoList by
 * the view's tag and tracks its one-based position and status. It then branches on the seat state
 * to show a toast, ask for permission and take the seat, or open the seat's operation sheet.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class SeatListItemClickListener(private val index:Int,private val context: Context,private val component: XYZNonContractSeatOperationComponent, val list: ArrayList<SeatInfo>, private val layout: LinearLayout) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Every exit of onClick must reach AppMethodBeat.o with the same number, so an early return
    // added here must call it first.
    AppMethodBeat.i(49674);
    // the clicked seat is matched by the seat id stored in the view's tag
    val seatInfo = component.acquire(SeatInfoList::class.java)?.list?.firstOrNull { it.seatId == v?.tag }
    // If v is null or no seat matches the tag, only the view-selected tracking below runs.
    seatInfo?.let {
      val keyMap: MutableMap<String, String> = HashMap()
      // Index 0 is reported as "1".
      keyMap["index"] = (index+1).toString()
      // Elvis binds tighter than ==, so this is (seatPrice ?: 0) == 0, and a missing panel or a
      // price of 0 both count as free play.
      val isFreePlay= component.acquire(NonContractPanelInfo::class.java)?.seatPrice ?: 0 == 0
      keyMap["state"] = PlayWithConvertUtils.getSeatStatusCode(it,isFreePlay)
      YppTracker.trackPage("ElementId-9BHDA9CF", "PageId-H89A69BG", keyMap)
      // State 1 only warns when someone other than the live user holds the seat; otherwise the tap
      // does nothing.
      if(it.seatState==1){
        if(!it.seatUserInfo.uid.isLiveUserId()){
          LuxToast.showIconToast("麦位被占用，请稍后再试")
        }
      }else if(it.seatState==4){
        if(!it.seatUserInfo.uid.isLiveUserId()){
          LuxToast.showIconToast("麦位被占用，请稍后再试")
        }else{
          component.checkPermission(it.seatId,{component.upSeat(it.seatId)},{})
        }
      }else if(it.seatState==0){
        val myInfo=component.acquire(NonContractMyInfo::class.java)
        if(myInfo?.isSeatEngaged()?:false){
          LuxToast.showIconToast("暂不支持更换座位")
        }else{
          component.checkPermission(it.seatId,{component.upSeat(it.seatId)},{})
        }
      }else if(it.seatState==2){
        // Any state other than 0, 1, 2 or 4 gets tracking only.
        component.showOperationSheet(it)
      }
    }
    AutoTrackerHelper.trackViewSelected(v);
    AppMethodBeat.o(49674);
  }
}
