/*
 * Parcelable record of six non-null strings that are written to and read from a Parcel in one
 * fixed order. The nested Creator, exposed through the static CREATOR field, rebuilds instances by
 * reading in that same order.
 */
package com.ixrovio.baselive.user.model

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class FansMaterialBean(
        var medalCode: String,
        var medalTitle: String,
        var icon: String,
        var label1x: String,
        var label2x: String,
        var label3x: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or values end up in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32160);
        parcel.writeString(medalCode)
        parcel.writeString(medalTitle)
        parcel.writeString(icon)
        parcel.writeString(label1x)
        parcel.writeString(label2x)
        parcel.writeString(label3x)
        AppMethodBeat.o(32160);
    }

    class Creator : Parcelable.Creator<FansMaterialBean> {
        /**
         * Each read uses !!, so a null string in the parcel throws NullPointerException instead of
         * building an instance.
         */
        override fun createFromParcel(parcel: Parcel): FansMaterialBean {
            AppMethodBeat.i(32139);
            val createFromParcel = FansMaterialBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
            AppMethodBeat.o(32139);
            return createFromParcel
        }

        override fun newArray(size: Int): Array<FansMaterialBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is how Android's Parcelable lookup
         * finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FansMaterialBean> = Creator()
    }
}
