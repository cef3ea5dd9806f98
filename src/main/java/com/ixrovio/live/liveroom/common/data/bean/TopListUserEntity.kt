/*
 * Describes one user entry with a contribution total and writes it to a Parcel field by field, and
 * CREATOR reads the same sequence back. The optional label list is written as a presence flag,
 * then a count, then each label serialized on its own, and enableInvisible comes after it. Each
 * read must stay in step with its matching write, or every later field shifts.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

class TopListUserEntity(
    var uid: String,
    var username: String,
    var avatar: String,
    var avatarFrame: String?,
    var gender: Int,
    var levelIcon: String,
    var contribution: Long,
    var labelList: List<UserLabel>?,
    var enableInvisible: Int,
) : Parcelable {

    /**
     * True only when enableInvisible is 0. Any other value, such as 1, gives false.
     */
    fun isVisibleGender() = enableInvisible == 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39908)
        parcel.run {
            writeString(uid)
            writeString(username)
            writeString(avatar)
            writeString(avatarFrame)
            writeInt(gender)
            writeString(levelIcon)
            writeLong(contribution)
            // Example: two labels write 1, then 2, then two serialized objects. A null list writes
            // a single 0, which reads back as null rather than an empty list.
            labelList?.let { list ->
                writeInt(1)
                writeInt(list.size)
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    writeSerializable(iterator.next())
                }
            } ?: writeInt(0)
            writeInt(enableInvisible)
        }
        AppMethodBeat.o(39908)
    }

    companion object CREATOR : Parcelable.Creator<TopListUserEntity> {
        override fun createFromParcel(parcel: Parcel): TopListUserEntity {
            AppMethodBeat.i(39892)
            val userEntity = parcel.run {
                TopListUserEntity(readString()!!,
                                  readString()!!,
                                  readString()!!,
                                  readString(),
                                  readInt(),
                                  readString()!!,
                                  readLong(),
                                  if (readInt() == 0) null else ArrayList<UserLabel>().apply {
                                      val size = readInt()
                                      for (index in 0 until size) {
                                          add(readSerializable() as UserLabel)
                                      }
                                  },
                                  readInt())
            }
            AppMethodBeat.o(39892)
            return userEntity
        }

        override fun newArray(size: Int): Array<TopListUserEntity?> {
            return arrayOfNulls(size)
        }
    }
}
