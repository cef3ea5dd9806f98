/*
 * Describes a license file by its download location, an md5 string and an optional supplier, and
 * moves the three across a Parcel as strings in the order fileUrl, md5, supplier. createFromParcel
 * depends on that same order, so any field change must touch writeToParcel and the creator
 * together. equals, hashCode and toString are written out by hand over all three fields.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Desc 许可信息
 */
data class LicenseInfo(
    var fileUrl: String,  // 许可信息文件下载地址
    var md5: String,
    var supplier: String? // 许可提供者
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LicenseInfo> {
            override fun createFromParcel(parcel: Parcel): LicenseInfo {
                AppMethodBeat.i(33448)
                // fileUrl and md5 are required, so a null in either of the first two slots throws
                // NullPointerException at the !!, while supplier may stay null.
                val licenseInfo = LicenseInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString())
                AppMethodBeat.o(33448)
                return licenseInfo
            }

            override fun newArray(size: Int): Array<LicenseInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(33469)
        val result = if (this === other) true
                    else if (other is LicenseInfo) this.fileUrl == other.fileUrl &&
                                                            this.md5 == other.md5 &&
                                                            this.supplier == other.supplier
                    else false
        AppMethodBeat.o(33469)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(33467)
        val result = this.fileUrl.hashCode()
        // Expands to 961 * fileUrl hash + 31 * md5 hash + supplier hash, with a null supplier
        // counting as 0.
        val hashCode = 31 * (31 * result + this.md5.hashCode()) + (this.supplier?.hashCode() ?: 0)
        AppMethodBeat.o(33467)
        return hashCode
    }

    override fun toString(): String {
        AppMethodBeat.i(33465)
        val string = "LicenseInfo(fileUrl=" + this.fileUrl + ", md5=" + this.md5 + ", supplier=" + this.supplier + ")"
        AppMethodBeat.o(33465)
        return string
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(33472)
        dest.writeString(this.fileUrl)
        dest.writeString(this.md5)
        dest.writeString(this.supplier)
        AppMethodBeat.o(33472)
    }
}
