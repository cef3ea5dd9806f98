/*
 * Carries a selected config id, its name and a list of RechargeFansBeanItem entries through a
 * Parcel. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel must read
 * them in that same order. Each list entry is handled by RechargeFansBeanItem's own writer and
 * CREATOR.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class RechargeFansBean(
    var selectedId: Int, //配置表选中的id
    var name: String, //配置表选中model的name
    var items: List<RechargeFansBeanItem>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39350)
        parcel.writeInt(selectedId)
        parcel.writeString(name)
        // The count goes first so the reader knows how many items follow. For example, two items
        // give int, string, 2, then three ints per item.
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(39350)
    }

    class Creator : Parcelable.Creator<RechargeFansBean> {
        override fun createFromParcel(parcel: Parcel): RechargeFansBean {
            AppMethodBeat.i(39341)
            val selectId = parcel.readInt()
            val name = parcel.readString()!!
            val size = parcel.readInt()
            val items = ArrayList<RechargeFansBeanItem>(size)
            for (i in 0 until size) {
                items.add(RechargeFansBeanItem.CREATOR.createFromParcel(parcel))
            }
            val fansBean =
                RechargeFansBean(
                    selectId, name, items
                )
            AppMethodBeat.o(39341)
            return fansBean
        }

        override fun newArray(size: Int): Array<RechargeFansBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeFansBean> = Creator()
    }
}
