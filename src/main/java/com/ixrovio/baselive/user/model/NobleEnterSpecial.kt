/*
 * Parcelable and Serializable record of three optional image strings, a noble flag and a stay
 * time. writeToParcel and the nested Creator must use the same field order, and the static CREATOR
 * field exposes the Creator to Android.
 */
package com.ixrovio.baselive.user.model

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

data class NobleEnterSpecial(var leftImg: String? = null,
                             var rightImg: String? = null,
                             var baseImg: String? = null,
                             var isNoble: Boolean = false,
                             var stayTime: Long = 0
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32194);
        parcel.writeString(leftImg)
        parcel.writeString(rightImg)
        parcel.writeString(baseImg)
        // The flag is sent as an int: true writes 1 and false writes 0, and createFromParcel
        // treats any nonzero value as true.
        parcel.writeInt(if (isNoble) 1 else 0)
        parcel.writeLong(stayTime)
        AppMethodBeat.o(32194);
    }

    class Creator : Parcelable.Creator<NobleEnterSpecial> {
        /**
         * Unlike FansMaterialBean, the string reads have no !!, so a null written for an image
         * comes back as null instead of throwing.
         */
        override fun createFromParcel(parcel: Parcel): NobleEnterSpecial {
            AppMethodBeat.i(32181);
            val createFromParcel = NobleEnterSpecial(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readLong())
            AppMethodBeat.o(32181);
            return createFromParcel
        }

        override fun newArray(size: Int): Array<NobleEnterSpecial?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NobleEnterSpecial> = Creator()
    }
}
