/*
 * Stores a filter type name and a strength as a Parcelable value, with defaults used when a caller
 * omits either argument. Writing puts the type string before the float, and reading takes them
 * back in that order, so both sides must change together. Equality compares the type with != and
 * the strength with Float.compare.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BeautyStyleFilterInfo(
    var filterType: String = "默认",
    var filterStrength: Float = 0.5f
) : Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23109);
        parcel.writeString(filterType)
        parcel.writeFloat(filterStrength)
        AppMethodBeat.o(23109);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeautyStyleFilterInfo> {
        override fun createFromParcel(parcel: Parcel): BeautyStyleFilterInfo {
            AppMethodBeat.i(23100);
            // filterType is non-null, so a null string in the parcel fails at the !! rather than
            // falling back to the default.
            var beautyStyleFilterInfo = BeautyStyleFilterInfo(parcel.readString()!!, parcel.readFloat())
            AppMethodBeat.o(23100);
            return beautyStyleFilterInfo
        }
        override fun newArray(size: Int): Array<BeautyStyleFilterInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        AppMethodBeat.i(23106);
        var str = "BeautyStyleFilterInfo(filterType=$filterType, filterStrength=$filterStrength)"
        AppMethodBeat.o(23106);
        return str
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(23107);
        var result = filterType.hashCode()
        // Float.hashCode is based on the float's bits, which is the same view Float.compare takes
        // in equals below, so values that equals treats as equal also hash equally.
        result = 31 * result + filterStrength.hashCode()
        AppMethodBeat.o(23107);
        return result
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(23108);
        var res = true
        if (this === other){
            AppMethodBeat.o(23108);
            return res
        }
        if (other !is BeautyStyleFilterInfo){
            res = false
            AppMethodBeat.o(23108);
            return res
        }
        if (filterType != other.filterType){
            res = false
            AppMethodBeat.o(23108);
            return res
        }
        // Unlike ==, Float.compare treats NaN as equal to NaN and treats -0.0f as unequal to 0.0f.
        if (java.lang.Float.compare(filterStrength, other.filterStrength) != 0){
            res = false
            AppMethodBeat.o(23108);
            return res
        }
        AppMethodBeat.o(23108);
        return res
    }
}
