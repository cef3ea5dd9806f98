/*
 * Holds one anchor entry of a mic list and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed order and createFromParcel reads them back in that
 * same order, so adding or moving a field means changing both methods together. The nullable label
 * list goes out behind a 1/0 presence flag, and the booleans go out as 1/0 ints.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

data class MicAnchorItem(
    var uid: String,
    var gender: Int,
    var username: String,
    var avatar: String,
    var labelList: List<UserLabel>?,
    /**
     * 是否处于排队中 true-排队中 false-已通过
     */
    var isQueued: Boolean,
    /**
     * 是否选中 未选中 false 选中 true
     */
    var isSelect: Boolean = false,
    /**
     * 位置
     */
    var position: Int = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MicAnchorItem> {
        init {
            AppMethodBeat.i(39087)
            AppMethodBeat.o(39087)
        }

        /**
         * The !! on each readString matches the non-null String fields, so a parcel with a null in
         * one of those slots throws here.
         */
        override fun createFromParcel(source: Parcel): MicAnchorItem? {
            AppMethodBeat.i(39051)
            val MicAnchorItem = with(source) {
                MicAnchorItem(
                    uid = readString()!!,
                    gender = readInt(),
                    username = readString()!!,
                    avatar = readString()!!,
                    labelList = if (readInt() != 0) {
                        // The size is read only when the flag was nonzero, mirroring the write
                        // side.
                        val size = readInt()
                        val tags = ArrayList<UserLabel>(size)
                        for (i in 0 until size) {
                            // Each label comes back through readSerializable and a cast, matching
                            // writeSerializable in writeToParcel.
                            tags.add(readSerializable() as UserLabel)
                        }
                        tags
                    } else null,
                    isQueued = readInt() != 0,
                    isSelect = readInt() != 0,
                    position = readInt(),
                )
            }
            AppMethodBeat.o(39051)
            return MicAnchorItem
        }

        override fun newArray(size: Int): Array<MicAnchorItem?> {
            return arrayOfNulls<MicAnchorItem>(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39085)
        dest.run {
            writeString(uid)
            writeInt(gender)
            writeString(username)
            writeString(avatar)
            // Two labels write 1, 2, label, label, and null writes only 0. An empty list writes 1,
            // 0 and reads back as an empty list rather than null.
            if (labelList != null) {
                writeInt(1)
                writeInt(labelList!!.size)
                for (item in labelList!!) {
                    writeSerializable(item)
                }
            } else {
                writeInt(0)
            }
            // createFromParcel turns any nonzero int back into true.
            writeInt(if (isQueued) 1 else 0)
            writeInt(if (isSelect) 1 else 0)
            writeInt(position)
        }
        AppMethodBeat.o(39085)
    }
}
