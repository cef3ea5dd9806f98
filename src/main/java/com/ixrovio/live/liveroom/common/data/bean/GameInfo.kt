/*
 * Holds game info as seven strings for passing in a Parcel. writeToParcel writes them in
 * declaration order, and CREATOR reads them back positionally in that same order. Only scene is
 * non-null. It is read with !!, so a parcel whose first string is null throws
 * NullPointerException. The other fields default to null and stay null through a round trip.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @描述    游戏信息
 */
data class GameInfo(
        var scene: String,
        var icon: String? = null,
        var name: String? = null,
        var scheme: String? = null,
        var svgaUrl: String? = null,
        var tagImg: String? = null,
        var ext: String? = null
) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Order here is the wire format. A new field must be added at the same position in
         * createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(scene)
                parcel.writeString(icon)
                parcel.writeString(name)
                parcel.writeString(scheme)
                parcel.writeString(svgaUrl)
                parcel.writeString(tagImg)
                parcel.writeString(ext)
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<GameInfo> {

                        // The arguments are positional. Each readString maps in turn to scene,
                        // icon, name, scheme, svgaUrl, tagImg and ext.
                        override fun createFromParcel(parcel: Parcel): GameInfo {
                                return GameInfo(
                                        parcel.readString()!!,
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<GameInfo?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
