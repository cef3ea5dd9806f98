/*
 * Holds one barrage history entry, its content and its time text, and lets it be written to and
 * rebuilt from a Parcel.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 类描述：弹幕记录
 *
 */
data class BarrageRecord(
        /**
         * 弹幕内容
         */
        val barrageContent: String,

        /**
         * 弹幕时间
         */
        val barrageTime: String
) :Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return  0
    }

    /**
     * Writes content first and then time; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38783)
        parcel.writeString(barrageContent)
        parcel.writeString(barrageTime)
        AppMethodBeat.o(38783)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BarrageRecord> {
            override fun createFromParcel(parcel: Parcel): BarrageRecord {
                AppMethodBeat.i(38776)
                // The !! assertions make a null string in the parcel throw instead of building a
                // record.
                return BarrageRecord(parcel.readString()!!, parcel.readString()!!)
                        .also { AppMethodBeat.o(38776)}
            }

            override fun newArray(size: Int): Array<BarrageRecord?> {
                return arrayOfNulls(size)
            }
        }
    }
}
