/*
 * Carries a PK link's two room infos, stage, duration, optional buff info and start time across
 * Android Parcels. writeToParcel and CREATOR.createFromParcel walk the six fields in the same
 * order, with the other room's info before this room's, so both sides must be edited together.
 * Nested objects go through writeParcelable and readParcelable with this class's class loader.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.PKBuffInfo
import com.ixrovio.baselive.im.msg.RoomPkInfo

data class AVPKLinkData(
        val otherRoomPkInfo: RoomPkInfo,
        val myRoomPkInfo: RoomPkInfo,
        val pkStage: Int,
        val duration: Int,
        val pkBuffInfo: PKBuffInfo?,
        val startTime: Long
) :Parcelable{
        override fun describeContents(): Int {
                return 0
        }
        init {
                AppMethodBeat.i(36523)
                AppMethodBeat.o(36523)
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                AppMethodBeat.i(36551)
                parcel.writeParcelable(otherRoomPkInfo,flags)
                parcel.writeParcelable(myRoomPkInfo,flags)
                parcel.writeInt(pkStage)
                parcel.writeInt(duration)
                // writeParcelable records a null marker for a missing buff, and readParcelable
                // turns that marker back into null. Because of this, no separate presence flag is
                // needed here, unlike the ranking lists in AVLinkSharkData.
                parcel.writeParcelable(pkBuffInfo,flags)
                parcel.writeLong(startTime)
                AppMethodBeat.o(36551)
        }
        /**
         * The paired 36554 calls in the two init blocks enclose the creation of CREATOR.
         */
        companion object {
                init {
                        AppMethodBeat.i(36554)
                }

                @JvmField val CREATOR = object : Parcelable.Creator<AVPKLinkData> {
                        // Takes a non-null Parcel directly, whereas the other creators accept
                        // Parcel? and unwrap it with !!.
                        override fun createFromParcel(source: Parcel): AVPKLinkData {
                                AppMethodBeat.i(35421)
                                val parcel = source
                                // Both room infos are required, so a null read fails at !! with
                                // NullPointerException; they must be read in the order other room
                                // first, then this room.
                                val otherRoomPkInfo: RoomPkInfo = parcel.readParcelable(AVPKLinkData::class.java.classLoader)!!
                                val myRoomPkInfo: RoomPkInfo = parcel.readParcelable(AVPKLinkData::class.java.classLoader)!!
                                val pkStage: Int = parcel.readInt()
                                val duration: Int = parcel.readInt()
                                // This field stays nullable, so a null written by writeToParcel
                                // comes back as null.
                                val pkBuffInfo: PKBuffInfo? = parcel.readParcelable(AVPKLinkData::class.java.classLoader)
                                val startTime: Long = parcel.readLong()

                                return AVPKLinkData(
                                        otherRoomPkInfo,
                                        myRoomPkInfo,
                                        pkStage,
                                        duration,
                                        pkBuffInfo,
                                        startTime
                                ).also { AppMethodBeat.o(35421) }
                        }

                        override fun newArray(size: Int): Array<AVPKLinkData?> {
                                return arrayOfNulls(size)
                        }

                }

                init {
                        AppMethodBeat.o(36554)
                }
        }
}
