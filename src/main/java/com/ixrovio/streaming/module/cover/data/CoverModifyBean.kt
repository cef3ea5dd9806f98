/*
 * Holds a cover's category id, a nullable image string, an audit status, a risk id and a type as
 * ints. It is passed as a Parcelable with a hand-written, position-based layout.
 */
package com.ixrovio.streaming.module.cover.data

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 *Description: 封面模型
 */
data class CoverModifyBean(
    public var topCategoryId: Int,

    public var coverImg: String?,

    public var auditStatus: Int,

    public var coverRiskId: Int,

    public var type: Int

) : Parcelable {


    companion object CREATOR : Parcelable.Creator<CoverModifyBean> {
        override fun createFromParcel(parcel: Parcel): CoverModifyBean {
            AppMethodBeat.i(34856)
            // Reads in the order writeToParcel writes: int, string, then three ints; only coverImg
            // can be null.
            val coverModifyBean = CoverModifyBean(
                parcel.readInt(), parcel.readString(),
                parcel.readInt(), parcel.readInt(), parcel.readInt()
            )
            AppMethodBeat.o(34856)
            return coverModifyBean
        }

        override fun newArray(size: Int): Array<CoverModifyBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added to the constructor must be written here and read in createFromParcel at the
     * same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34963)
        parcel.writeInt(topCategoryId)
        parcel.writeString(coverImg)
        parcel.writeInt(auditStatus)
        parcel.writeInt(coverRiskId)
        parcel.writeInt(type)
        AppMethodBeat.o(34963)
    }


}
