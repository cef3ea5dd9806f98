/*
 * Moves one ranked user entry (rank, uid, gender, name, avatar, anchor level and icon, state,
 * optional labels) across Android Parcels. writeToParcel and createFromParcel must keep the same
 * field order. Only labelList carries a presence marker, while the four strings are non-null on
 * both sides. Labels go through Java serialization one by one rather than Parcelable, so UserLabel
 * must stay Serializable.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

import java.util.ArrayList

data class LiveMicSequence(
    var rankNo: Int,
    var uid: String,
    var gender: Int,
    var username: String,
    var avatar: String,
    var anchorLevel: Int,
    var anchorLevelIcon: String,
    var state: Int,
    var labelList: List<UserLabel>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveMicSequence>

        init {
            AppMethodBeat.i(38871)
            CREATOR = object : Parcelable.Creator<LiveMicSequence> {
                override fun createFromParcel(parcel: Parcel): LiveMicSequence {
                    AppMethodBeat.i(38858)
                    val rankNo = parcel.readInt()
                    // The !! relies on writeToParcel writing only non-null strings; a parcel with
                    // a null here throws NullPointerException.
                    val uid = parcel.readString()!!
                    val gender = parcel.readInt()
                    val username = parcel.readString()!!
                    val avatar = parcel.readString()!!
                    val anchorLevel = parcel.readInt()
                    val anchorLevelIcon = parcel.readString()!!
                    val state = parcel.readInt()
                    // Marker 1 is followed by a count, then that many serialized labels; marker 0
                    // means null. Example: two labels are written as 1, 2, label, label.
                    val labelList = if (parcel.readInt() != 0) {
                        val length = parcel.readInt()
                        val result = ArrayList<UserLabel>(length)
                        for (i in 0 until length) {
                            // Each element is cast back to UserLabel; any other object at this
                            // slot raises ClassCastException.
                            result.add(parcel.readSerializable() as UserLabel)
                        }
                        result
                    } else {
                        null
                    }
                    // labelList is passed explicitly, so a null read stays null and an empty list
                    // stays empty.
                    val liveMicSequence = LiveMicSequence(
                        rankNo,
                        uid,
                        gender,
                        username,
                        avatar,
                        anchorLevel,
                        anchorLevelIcon,
                        state,
                        labelList
                    )
                    AppMethodBeat.o(38858)
                    return liveMicSequence
                }

                override fun newArray(size: Int): Array<LiveMicSequence?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(38871)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel exactly, since the parcel holds no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38870)
        parcel.writeInt(rankNo)
        parcel.writeString(uid)
        parcel.writeInt(gender)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeInt(anchorLevel)
        parcel.writeString(anchorLevelIcon)
        parcel.writeInt(state)
        if (labelList != null) {
            parcel.writeInt(1)
            parcel.writeInt(labelList!!.size)
            for (item in labelList!!) {
                parcel.writeSerializable(item)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(38870)
    }

}
