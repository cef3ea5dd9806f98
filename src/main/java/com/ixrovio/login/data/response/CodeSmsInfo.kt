/*
 * Holds the four nullable strings of a verification-code SMS response and moves them through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.ixrovio.login.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * des : 验证码短信回报
 */
data class CodeSmsInfo(val checkResult: String?,val mobileEnc: String?,val mobileHide: String?,val mobileSign: String?): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(1256);
        // Fields are written as checkResult, mobileEnc, mobileHide, mobileSign. createFromParcel
        // reads them by position in this order, so reordering either side silently swaps values.
        parcel.writeString(checkResult)
        parcel.writeString(mobileEnc)
        parcel.writeString(mobileHide)
        parcel.writeString(mobileSign)
        AppMethodBeat.o(1256);
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CodeSmsInfo> {
            override fun createFromParcel(parcel: Parcel): CodeSmsInfo {
                AppMethodBeat.i(1250);
                // Each readString fills the next constructor parameter in write order, and a null
                // that was written reads back as null.
                val codeSmsInfo = CodeSmsInfo(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString())
                AppMethodBeat.o(1250);
                return codeSmsInfo
            }

            override fun newArray(size: Int): Array<CodeSmsInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
