/*
 * Holds the descriptive data for a gift and lets it travel through a Parcel. writeToParcel writes
 * eight strings and a string list in field order, then a 0/1 marker followed by the nested
 * WeekStarGiftInfo, and Creator.createFromParcel reads them back in exactly that order. Any field
 * added or moved must be changed in both places. The CREATOR field is where the Android framework
 * finds the Creator when it rebuilds instances.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * <pre>
 *     desc   : [礼物描述]
 * </pre>
 */
data class GiftDepict(
    var depict: String? = null,
    var linkUrl: String? = null,
    var linkTitle: String? = null,
    var bgImg: String? = null,
    var linkBgImg: String? = null,
    var boxGiftImgs: List<String>? = null,
    var icon: String? = null,
    var dynamicIcon: String? = null,
    var weekStarGiftDepict: WeekStarGiftInfo? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47581)
        parcel.writeString(depict)
        parcel.writeString(linkUrl)
        parcel.writeString(linkTitle)
        parcel.writeString(bgImg)
        parcel.writeString(linkBgImg)
        parcel.writeStringList(boxGiftImgs)
        parcel.writeString(icon)
        parcel.writeString(dynamicIcon)
        // A presence marker goes before the nested object so the reader knows whether to parse
        // one; a null value writes only 0.
        weekStarGiftDepict?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(47581)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GiftDepict> {
        override fun createFromParcel(parcel: Parcel): GiftDepict {
            AppMethodBeat.i(47574)
            // Arguments are read by position in constructor order, matching writeToParcel. The
            // last one reads the marker and, if it is non-zero, looks up WeekStarGiftInfo's static
            // CREATOR by reflection to parse the nested object.
            val giftDepict = GiftDepict(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) (WeekStarGiftInfo::class.java.getField("CREATOR").get(null) as Parcelable.Creator<WeekStarGiftInfo>).createFromParcel(parcel) as WeekStarGiftInfo else null
            )
            AppMethodBeat.o(47574)
            return giftDepict
        }

        override fun newArray(size: Int): Array<GiftDepict?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftDepict> = Creator()
    }
}
