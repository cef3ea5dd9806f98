/*
 * Carries a live-room member's profile, such as IDs, name, avatar, level, admin flag, optional
 * noble info, medal, labels and avatar frame, and writes it to or reads it from an Android Parcel.
 * The read order in createFromParcel must match writeToParcel field for field. The nullable
 * nobleInfo and labelList are each preceded by a 1/0 presence flag, while the nullable strings
 * rely on writeString carrying null itself.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.ixrovio.baselive.user.model.UserLabel

data class LiveMember(
    var userId: String,
    var uid: String,
    var accId: String?,
    var gender: Int,
    var username: String,
    var universeNo: String,
    var avatar: String,
    var level: Int,
    var levelIcon: String,
    var levelTitle: String,
    var isAdmin: Boolean,
    var nobleInfo: NobleInfo?,
    var userMedal: String, //勋章
    var labelList: MutableList<UserLabel>?,
    var avatarFrame: String?, //头像框
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(uid)
        // accId may be null; writeString stores that directly, and the matching readString has no
        // non-null assertion.
        parcel.writeString(accId)
        parcel.writeInt(gender)
        parcel.writeString(username)
        parcel.writeString(universeNo)
        parcel.writeString(avatar)
        parcel.writeInt(level)
        parcel.writeString(levelIcon)
        parcel.writeString(levelTitle)
        parcel.writeInt(if (isAdmin) 1 else 0)
        // A 1 flag is followed by nobleInfo's own writeToParcel output, which the reader consumes
        // with NobleInfo.CREATOR, so those two must stay in step.
        if (nobleInfo != null) {
            parcel.writeInt(1)
            nobleInfo!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeString(userMedal)
        // Layout is flag, count, items: two labels give 1, 2, label, label, while null gives a
        // single 0.
        if (labelList != null) {
            parcel.writeInt(1)
            parcel.writeInt(labelList!!.size)
            for (i in labelList!!) {
                // Each UserLabel goes through Java serialization, which is why the reader casts
                // readSerializable back to UserLabel.
                parcel.writeSerializable(i)
            }
        } else {
            parcel.writeInt(0)
        }
        // avatarFrame may be null and is read back with a plain readString, without a presence
        // flag.
        parcel.writeString(avatarFrame)
    }

    companion object CREATOR : Parcelable.Creator<LiveMember> {
        override fun createFromParcel(parcel: Parcel): LiveMember {
            return LiveMember(
                parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0,
                if (parcel.readInt() != 0) NobleInfo.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                if (parcel.readInt() != 0) ArrayList<UserLabel>().apply {
                    // The count is read once when the range is built, so a written size of 0
                    // yields an empty list rather than null.
                    for (item in 0 until parcel.readInt()) {
                        add(
                            parcel.readSerializable() as UserLabel
                        )
                    }
                } else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveMember?> = arrayOfNulls(size)
    }
}
