/*
 * Holds one link record with its ids, a type code, a creation time and two avatar strings, and
 * makes it Parcelable so it can be passed through Android Parcels. writeToParcel writes the eight
 * fields in constructor order, and CREATOR.createFromParcel reads them back in exactly that order.
 * Adding, removing or reordering a field therefore means changing both places together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class RTPLinkData(
    var linkId: Long,
    var anchorUid: String,
    var uid: String,
    var userId: String,
    var type: Int,
    var createTime: Long,
    var anchorAvatar: String,
    var userAvatar: String
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    /**
     * The write sequence is long, three strings, int, long, two strings. A Parcel stores no field
     * names, so the reader depends on this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39315)
        dest.writeLong(linkId)
        dest.writeString(anchorUid)
        dest.writeString(uid)
        dest.writeString(userId)
        dest.writeInt(type)
        dest.writeLong(createTime)
        dest.writeString(anchorAvatar)
        dest.writeString(userAvatar)
        AppMethodBeat.o(39315)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RTPLinkData> {
            override fun createFromParcel(source: Parcel): RTPLinkData {
                AppMethodBeat.i(39295)
                val linkId = source.readLong()
                // The !! throws NullPointerException if a null string was read at this position.
                // The non-null String fields keep writeToParcel from writing one.
                val anchorUid = source.readString()!!
                val uid = source.readString()!!
                val userId = source.readString()!!
                val type = source.readInt()
                val createTime = source.readLong()
                val anchorAvatar = source.readString()!!
                val userAvatar = source.readString()!!
                val result =  RTPLinkData(linkId,anchorUid,uid,userId,type,createTime,anchorAvatar,userAvatar)
                AppMethodBeat.o(39295)
                return result
            }

            override fun newArray(size: Int): Array<RTPLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
