/*
 * One competition entry (name, rank text, scheme link) as a Parcelable.
 * GrabHeadlinesRefreshMessage builds lists of these from JSON. The three strings are written and
 * read in one fixed order, and that order is the only contract between writeToParcel and
 * createFromParcel.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GrabHeadLinesInfo(
    val competitionName: String? = "",
    val rankDesc: String? = "",
    val schemeUrl: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22523)
        // The order competitionName, rankDesc, schemeUrl must match the three readString calls in
        // createFromParcel.
        parcel.writeString(competitionName)
        parcel.writeString(rankDesc)
        parcel.writeString(schemeUrl)
        AppMethodBeat.o(22523)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GrabHeadLinesInfo> {
        override fun createFromParcel(parcel: Parcel): GrabHeadLinesInfo {
            AppMethodBeat.i(22516)
            val grabHeadLinesInfo = GrabHeadLinesInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            AppMethodBeat.o(22516)
            return grabHeadLinesInfo
        }

        override fun newArray(size: Int): Array<GrabHeadLinesInfo?> {
            return arrayOfNulls(size)
        }
    }
}
