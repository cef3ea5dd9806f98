/*
 * Moves a pair of nullable strings, scheme and type, through an Android Parcel: writeToParcel
 * writes scheme then type, and the Creator published as the static CREATOR field reads them back
 * in that order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @desc  客服信息
 */
data class CustomerServiceInfo(var scheme: String?, var type: String?) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(32693);
    parcel.writeString(scheme)
    parcel.writeString(type)
    AppMethodBeat.o(32693);
  }


  class Creator : Parcelable.Creator<CustomerServiceInfo> {
    override fun createFromParcel(parcel: Parcel): CustomerServiceInfo {
      AppMethodBeat.i(32678);
      // Swapping these reads would silently exchange scheme and type, since both are strings.
      val CustomerServieinfo =CustomerServiceInfo(parcel.readString(), parcel.readString())
      AppMethodBeat.o(32678);
      return CustomerServieinfo
    }

    override fun newArray(size: Int): Array<CustomerServiceInfo?> {
      return arrayOfNulls(size)
    }

  }

  companion object {
    @JvmField
    val CREATOR = Creator()
  }

}
