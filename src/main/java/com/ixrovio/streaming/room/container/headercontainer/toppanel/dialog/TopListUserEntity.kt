/*
 * Holds one top-list user (profile fields, contribution, labels and invisibility flag) so it can
 * be passed through a Parcel. writeToParcel and Creator.createFromParcel must use the same field
 * order: uid, username, avatar, avatarFrame, gender, levelIcon, contribution, label block,
 * enableInvisible. Adding or reordering a field means changing both sides together, or every later
 * read shifts.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

class TopListUserEntity(
    uid: String,
    username: String,
    avatar: String,
    avatarFrame: String?,
    gender: Int,
    levelIcon: String,
    contribution: Long,
    labelList: MutableList<UserLabel>?,
    enableInvisible: Int,
) : Parcelable {
    /**
     * Kotlin runs init blocks and property initializers in declaration order. This opening trace
     * call and the closing one further down therefore bracket all property initialization.
     */
    init {
        AppMethodBeat.i(25078)
    }

    /**
     * Only the setters of uid, username, avatar and levelIcon wrap the assignment in trace calls.
     * Their getters simply return the field.
     */
    var uid: String = uid
        get() = field
        set(value) {
            AppMethodBeat.i(25074)
            field = value
            AppMethodBeat.o(25074)
        }
    var username: String = username
        get() = field
        set(value) {
            AppMethodBeat.i(25075)
            field = value
            AppMethodBeat.o(25075)
        }
    var avatar: String = avatar
        get() = field
        set(value) {
            AppMethodBeat.i(25076)
            field = value
            AppMethodBeat.o(25076)
        }
    var avatarFrame: String? = avatarFrame
    var gender: Int = gender
    var levelIcon: String = levelIcon
        get() = field
        set(value) {
            AppMethodBeat.i(25077)
            field = value
            AppMethodBeat.o(25077)
        }
    var contribution: Long = contribution
    var labelList: MutableList<UserLabel>? = labelList
    var enableInvisible: Int = enableInvisible

    init {
        AppMethodBeat.o(25078)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(25079)
        with(parcel) {
            writeString(uid)
            writeString(username)
            writeString(avatar)
            writeString(avatarFrame)
            writeInt(gender)
            writeString(levelIcon)
            writeLong(contribution)
            // A 1/0 presence flag comes before the count, so a null list (written as just 0) and
            // an empty list (written as 1, 0) stay distinct after a round trip.
            if (labelList != null) {
                writeInt(1)
                writeInt(labelList?.size ?: 0)
                labelList?.forEach {
                    // Each label goes through Java serialization, and createFromParcel casts it
                    // back to UserLabel.
                    writeSerializable(it)
                }
            } else {
                writeInt(0)
            }
            writeInt(enableInvisible)
        }
        AppMethodBeat.o(25079)
    }

    /**
     * True only when enableInvisible is exactly 0. A value such as 1 or -1 gives false.
     */
    val isVisibleGender: Boolean
        get() {
            return enableInvisible == 0
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopListUserEntity>

        init {
            AppMethodBeat.i(25080)
            CREATOR = Creator()
            AppMethodBeat.o(25080)
        }
    }

    class Creator : Parcelable.Creator<TopListUserEntity> {
        override fun createFromParcel(parcel: Parcel): TopListUserEntity {
            AppMethodBeat.i(22643)
            with(parcel) {
                // Kotlin evaluates arguments left to right, so the reads follow the written order.
                // A null in any field except avatarFrame makes the !! throw NullPointerException.
                val result = TopListUserEntity(
                    readString()!!,
                    readString()!!, readString()!!, readString(),
                    readInt(),
                    readString()!!,
                    readLong(),
                    let {
                        // A zero flag gives a null labelList. Otherwise the count is read next,
                        // and exactly that many serialized labels follow it.
                        if (readInt() != 0) {
                            val size = readInt()
                            val labels = ArrayList<UserLabel>(size)
                            for (i in 0 until size) {
                                labels.add(readSerializable() as UserLabel)
                            }
                            labels
                        } else null
                    }, readInt()
                )
                AppMethodBeat.o(22643)
                return result
            }
        }

        /**
         * Returns an array of the requested length with every slot set to null.
         */
        override fun newArray(i: Int): Array<TopListUserEntity?> {
            return arrayOfNulls(i)
        }
    }
}
