/*
 * Holds four mutable, nullable identifiers (business, code, template and message) and carries them
 * through a Parcel as four strings in declaration order. Because readString is positional,
 * writeToParcel and createFromParcel must list the fields in the same order. As a data class it
 * also compares and copies on all four fields.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BusinessData(var businessId: String?,  // 业务ID
                        var businessCode: String?, // 业务编码
                        var templateId: String?,  // 模版ID
                        var messageId: String?) : Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) = parcel.run {
        AppMethodBeat.i(12430)
        writeString(businessId)
        writeString(businessCode)
        writeString(templateId)
        writeString(messageId)
        AppMethodBeat.o(12430)
    }


    class Creator : Parcelable.Creator<BusinessData> {
        override fun createFromParcel(parcel: Parcel): BusinessData {
            AppMethodBeat.i(12416)
            // The four reads map one to one onto businessId, businessCode, templateId and
            // messageId.
            return parcel.run { BusinessData(
                    readString(), readString(), readString(), readString()
            ).also { AppMethodBeat.o(12416)} }
        }

        override fun newArray(size: Int): Array<BusinessData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
