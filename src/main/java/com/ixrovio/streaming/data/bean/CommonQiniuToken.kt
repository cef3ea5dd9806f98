/*
 * Carries a token string and a prefix string through an Android Parcel: writeToParcel writes both,
 * and the Creator published as the static CREATOR field reads them back in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class CommonQiniuToken(var unifyToken: String?, var prefix: String?) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(32674);
    parcel.writeString(unifyToken)
    parcel.writeString(prefix)
    AppMethodBeat.o(32674);
  }


  class Creator : Parcelable.Creator<CommonQiniuToken> {
    override fun createFromParcel(parcel: Parcel): CommonQiniuToken {
      AppMethodBeat.i(32669);
      // Arguments evaluate left to right, so the first string read becomes unifyToken.
      var commonQiniuToken = CommonQiniuToken(parcel.readString(), parcel.readString())
      AppMethodBeat.o(32669);
      return commonQiniuToken
    }

    override fun newArray(size: Int): Array<CommonQiniuToken?> {
      return arrayOfNulls(size)
    }

  }


  companion object {
    @JvmField
    val CREATOR = Creator()
  }
}
