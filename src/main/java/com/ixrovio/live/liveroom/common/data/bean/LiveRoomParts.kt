/*
 * Holds optional extra room data: a single nullable CpLoveInfo that Gson fills from the JSON key
 * "valentineBanner". It carries that value through a Parcel. writeToParcel hands the value to
 * writeParcelable, and createFromParcel reads it back, so a null cpLove comes back as null.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.annotations.SerializedName
import com.ixrovio.baselive.im.msg.CpLoveInfo

/**
 * 直播间附加信息实体类
 */
data class LiveRoomParts(
    @SerializedName("valentineBanner")
    var cpLove: CpLoveInfo? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LiveRoomParts> {
        override fun createFromParcel(parcel: Parcel): LiveRoomParts {
            AppMethodBeat.i(38970)
            // The class loader is passed so the parcel can find CpLoveInfo's creator when it
            // rebuilds the nested object.
            val liveRoomParts = with(parcel){
                LiveRoomParts(
                    readParcelable<CpLoveInfo>(LiveRoomParts::class.java.classLoader),
                )
            }
            AppMethodBeat.o(38970)
            return liveRoomParts
        }

        override fun newArray(size: Int): Array<LiveRoomParts?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38981)
        // This is the only field written. A new property must be added here and in
        // createFromParcel in the same order.
        parcel.writeParcelable(cpLove, flags)
        AppMethodBeat.o(38981)
    }
}
