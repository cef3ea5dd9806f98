/*
 * Holds four nullable settings (an Int, two Booleans and a list of Ints) and moves them through an
 * Android Parcel without losing nulls. writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep: fields are read back in exactly the order they are written, so adding or reordering a
 * field means changing both sides together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AVLinkPrivacySetting (
    var anchorLevel: Int?,
    var sameunion: Boolean?,
    var myfollow: Boolean?,
    var anchorLevelList: ArrayList<Int>?

):Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AVLinkPrivacySetting> {
            override fun createFromParcel(source: Parcel): AVLinkPrivacySetting {
                // The AppMethodBeat.i call and the o call with the same number bracket the method
                // body; the o call must stay before the return.
                AppMethodBeat.i(31996)

                // Each argument first reads the presence flag; a flag of 0 yields null and the
                // value int is not read. Booleans come back as any nonzero int meaning true.
                val avLinkPrivacySetting = AVLinkPrivacySetting(
                    source.run { if (readInt() != 0) readInt() else null },
                    source.run { if (readInt() != 0) readInt() != 0 else null },
                    source.run { if (readInt() != 0) readInt() != 0 else null },
                    source.run {
                        // The list is encoded as flag, element count, then that many ints. For
                        // example, [2, 5] is written as 1, 2, 2, 5. A present but empty list (1,
                        // 0) comes back as an empty list, not null.
                        if (readInt() != 0) {
                            val size = readInt()
                            val result = ArrayList<Int>(size)
                            var index = size
                            // Counts down from size only to know how many ints to consume;
                            // elements are still added in their written order.
                            while (index != 0) {
                                result.add(readInt())
                                index--
                            }
                            result
                        } else
                            null
                    }
                )

                AppMethodBeat.o(31996)
                return avLinkPrivacySetting
            }

            override fun newArray(size: Int): Array<AVLinkPrivacySetting?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable field is written as a presence flag (1/0) followed by its value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(32020)

        // Example: anchorLevel = 3, sameunion = null, myfollow = true, anchorLevelList = null
        // writes 1, 3, 0, 1, 1, 0.
        dest.apply {
            anchorLevel?.apply {
                writeInt(1)
                writeInt(anchorLevel!!)
            } ?: run {
                writeInt(0)
            }
            sameunion?.apply {
                writeInt(1)
                writeInt(if (sameunion!!) 1 else 0)
            } ?: run {
                writeInt(0)
            }
            myfollow?.apply {
                writeInt(1)
                writeInt(if (myfollow!!) 1 else 0)
            } ?: run {
                writeInt(0)
            }
            anchorLevelList?.apply {
                writeInt(1)
                writeInt(anchorLevelList!!.size)
                anchorLevelList!!.forEach {
                    dest.writeInt(it)
                }
            } ?: run {
                writeInt(0)
            }

        }

        AppMethodBeat.o(32020)
    }

}
