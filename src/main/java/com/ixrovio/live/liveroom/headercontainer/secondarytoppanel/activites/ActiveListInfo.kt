/*
 * Holds one rank entry, a list name and a rank text, and carries it through a Parcel. The creator
 * reads the two strings back in the order writeToParcel writes them, listName then rank, so
 * changing the order on one side alone would swap the fields.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ActiveListInfo(val listName: String?, val rank: String?) : Parcelable{

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActiveListInfo> {
            override fun createFromParcel(parcel: Parcel): ActiveListInfo {
                AppMethodBeat.i(48881);
                val activeListInfo = ActiveListInfo(parcel.readString(), parcel.readString())
                AppMethodBeat.o(48881);
                return activeListInfo
            }

            override fun newArray(size: Int): Array<ActiveListInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Either field may be null; writeString accepts null and readString returns it, so a null
     * survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(48887);
        parcel.writeString(listName)
        parcel.writeString(rank)
        AppMethodBeat.o(48887);
    }
}
