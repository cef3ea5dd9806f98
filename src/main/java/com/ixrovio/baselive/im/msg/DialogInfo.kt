/*
 * Parcelable dialog description with four strings and two optional lists of ImageUrl and
 * LiveButtonInfo. Each list is written as a presence int, then its size, then each item's own
 * fields. The Parcel constructor reads them back in the same order through the item CREATORs.
 * activityId is the only mutable field.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class DialogInfo(
    var activityId: String?,
    val title: String?,
    val content: String?,
    val bgPic: String?,
    val imageList: ArrayList<ImageUrl>?,
    val buttonList: ArrayList<LiveButtonInfo>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            ArrayList<ImageUrl>(size).apply {
                for (i in 0 until size) {
                    this.add(ImageUrl.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            ArrayList<LiveButtonInfo>(size).apply {
                for (i in 0 until size) {
                    this.add(LiveButtonInfo.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(20107)
        parcel.writeString(activityId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(bgPic)
        // Example: two images write 1, then 2, then the fields of both images. A null buttonList
        // then writes a single 0.
        imageList?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: let {
            parcel.writeInt(0)
        }
        buttonList?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: let {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(20107)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DialogInfo> {
        override fun createFromParcel(parcel: Parcel): DialogInfo {
            AppMethodBeat.i(20106)
            val dialogInfo = DialogInfo(parcel)
            AppMethodBeat.o(20106)
            return dialogInfo
        }

        override fun newArray(size: Int): Array<DialogInfo?> {
            return arrayOfNulls(size)
        }
    }
}
