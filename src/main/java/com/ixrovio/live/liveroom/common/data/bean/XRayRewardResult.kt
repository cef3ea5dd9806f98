/*
 * Carries the success flag, tooth number and an optional GiftRewardResult through a Parcel, with
 * the write and read sides keeping one field order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult

data class XRayRewardResult(val success: Boolean, val toothNo: Int, val rewardResult: GiftRewardResult?) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(40171)
    // The Boolean is written as 1 or 0, and reading treats any nonzero as true.
    parcel.writeInt(if (success) 1 else 0)
    parcel.writeInt(toothNo)
    // A 1 flag followed by the nested fields, or a lone 0, tells createFromParcel whether to call
    // GiftRewardResult.CREATOR.
    if (rewardResult != null) {
      parcel.writeInt(1)
      rewardResult.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    AppMethodBeat.o(40171)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<XRayRewardResult> {
    override fun createFromParcel(parcel: Parcel): XRayRewardResult {
      AppMethodBeat.i(40165)
      val xRayRewardResult = XRayRewardResult(
        parcel.readInt() != 0,
        parcel.readInt(),
        if (parcel.readInt() != 0) GiftRewardResult.CREATOR.createFromParcel(parcel) else null
      )
      AppMethodBeat.o(40165)
      return xRayRewardResult
    }

    override fun newArray(size: Int): Array<XRayRewardResult?> {
      return arrayOfNulls(size)
    }
  }
}
