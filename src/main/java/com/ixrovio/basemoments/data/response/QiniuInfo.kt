/*
 * Carries four upload-related strings (token, business type, file name and prefix) and makes them
 * Parcelable so the object can travel inside a Parcel. writeToParcel writes the four strings in a
 * fixed order, and CREATOR.createFromParcel reads them back in that same order into the
 * constructor. Changing the order in one place without the other would silently swap fields.
 */
package com.ixrovio.basemoments.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class QiniuInfo(token: String, businessType: String, fileName: String, prefix: String) : Parcelable {
    var token: String
    var businessType: String
    var fileName: String
    var prefix: String

    init {
        AppMethodBeat.i(5748)
        this.token = token
        this.businessType = businessType
        this.fileName = fileName
        this.prefix = prefix
        AppMethodBeat.o(5748)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(5753)
        dest.writeString(token)
        dest.writeString(businessType)
        dest.writeString(fileName)
        dest.writeString(prefix)
        AppMethodBeat.o(5753)
    }

    /**
     * A companion object named CREATOR is exposed to Java as the static CREATOR field that the
     * Parcelable contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<QiniuInfo> {
        override fun createFromParcel(parcel: Parcel): QiniuInfo {
            AppMethodBeat.i(5728)
            // Each !! throws if a slot reads back as null, which writeToParcel does not produce
            // because all four properties are non-null Strings.
            val info = QiniuInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            AppMethodBeat.o(5728)
            return info
        }

        /**
         * Hands the framework an array of the requested size filled with nulls, which it then
         * fills itself.
         */
        override fun newArray(size: Int): Array<QiniuInfo?> {
            return arrayOfNulls(size)
        }
    }
}
