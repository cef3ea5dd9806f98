/*
 * Carries one live room's display data across an Android Parcel: the anchor, cover, title, hot
 * value and ids. writeToParcel and CREATOR.createFromParcel must keep the same field order, and
 * hotValue is sent as a presence flag followed by its value.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class WakeUpLiveBean(
  val universeNo: String?,
  val anchorName: String?,
  val anchorAvatar: String?,
  val coverImg: String?,
  val hotValue: Int?,
  val anchorUid: String?,
  val liveId: String?,
  val liveRoomId: String?,
  val title: String?,
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(40163)
    parcel.writeString(universeNo)
    parcel.writeString(anchorName)
    parcel.writeString(anchorAvatar)
    parcel.writeString(coverImg)
    // A 1 flag goes before the value and a lone 0 marks null; for example, hotValue 120 writes 1
    // then 120, while null writes just 0.
    if (hotValue != null) {
      parcel.writeInt(1)
      parcel.writeInt(hotValue)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(anchorUid)
    parcel.writeString(liveId)
    parcel.writeString(liveRoomId)
    parcel.writeString(title)
    AppMethodBeat.o(40163)
  }


  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<WakeUpLiveBean> {
    override fun createFromParcel(parcel: Parcel): WakeUpLiveBean {
      AppMethodBeat.i(40157)
      val wakeUpLiveBean = WakeUpLiveBean(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
          // Reads the value only when the flag is nonzero, matching writeToParcel, so anchorUid
          // and the later strings stay aligned.
          if (it != 0) {
            parcel.readInt()
          } else {
            null
          }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
      AppMethodBeat.o(40157)
      return wakeUpLiveBean
    }

    override fun newArray(size: Int): Array<WakeUpLiveBean?> {
      return arrayOfNulls(size)
    }
  }
}
