/*
 * Carries one stream quality option through a Parcel, with writeToParcel and
 * CREATOR.createFromParcel handling the same eight fields in the same order. Each nullable Long
 * gets an Int presence flag before its value, while the six strings rely on writeString, which can
 * carry null.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class LiveQuality(
        var label: String?,
        var id: Long?,
        var level: Long?,
        var fps: String?,
        var rate: String?,
        var resolution: String?,
        var desc: String?,
        var remark: String?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(33508);
    parcel.run {
      writeString(label)
      // For id = 720 the parcel gets Int 1 then Long 720, while a null id leaves only Int 0, so
      // the reader skips readLong.
      id?.let {
        writeInt(1);writeLong(it)
      } ?: writeInt(0)
      level?.let {
        writeInt(1);writeLong(it)
      } ?: writeInt(0)
      writeString(fps)
      writeString(rate)
      writeString(resolution)
      writeString(desc)
      writeString(remark)
    }
    AppMethodBeat.o(33508);
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR = object : Parcelable.Creator<LiveQuality> {
      override fun createFromParcel(parcel: Parcel): LiveQuality {
        AppMethodBeat.i(33502);
        val entity = parcel.run {
          LiveQuality(
                  label = readString(),
                  id = if (readInt() != 0) readLong() else null,
                  level = if (readInt() != 0) readLong() else null,
                  fps = readString(),
                  rate = readString(),
                  resolution = readString(),
                  desc = readString(),
                  remark = readString()
          )
        }
        AppMethodBeat.o(33502);
        return entity
      }

      override fun newArray(size: Int): Array<LiveQuality?> = arrayOfNulls(size)
    }

  }
}
