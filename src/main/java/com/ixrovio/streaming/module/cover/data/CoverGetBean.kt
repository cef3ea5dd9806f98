/*
 * Holds a cover record: a category id, two nullable image strings with a separate audit status for
 * each, and a non-null uid. It travels through an Android Parcel, where writeToParcel and
 * createFromParcel must agree on field order.
 */
package com.ixrovio.streaming.module.cover.data

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 *Description: 封面模型
 */
data class CoverGetBean(
    public var topCategoryId: Int,

    public var coverImg: String?,

    public var coverImgSquare: String?,

    public var coverImgAuditStatus: Int,

    public var coverImgSquareAuditStatus: Int,

    public var uid: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order int, string, string, int, int, string; createFromParcel reads in the
     * same order, so reordering either side shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34851)
        parcel.writeInt(topCategoryId)
        parcel.writeString(coverImg)
        parcel.writeString(coverImgSquare)
        parcel.writeInt(coverImgAuditStatus)
        parcel.writeInt(coverImgSquareAuditStatus)
        parcel.writeString(uid)
        AppMethodBeat.o(34851)
    }

    companion object CREATOR : Parcelable.Creator<CoverGetBean> {
        override fun createFromParcel(parcel: Parcel): CoverGetBean {
            AppMethodBeat.i(34821)
            // The two image strings may come back null, but uid uses !!, so a null written in that
            // slot throws NullPointerException here.
            val coverGetBean = CoverGetBean(
                parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(),
                parcel.readInt(), parcel.readString()!!
            )
            AppMethodBeat.o(34821)
            return coverGetBean
        }

        override fun newArray(size: Int): Array<CoverGetBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The init block only records a trace entry and exit.
     */
    init {
        AppMethodBeat.i(34834)
        AppMethodBeat.o(34834)
    }


}
