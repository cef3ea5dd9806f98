/*
 * Carries the base price, count, total and add-on list into the dialog's arguments as a
 * Parcelable. writeToParcel and Creator.createFromParcel must keep the same order: three ints, the
 * list size, then each PriceInfo in its own format. Any new field must be added at the same
 * position on both sides.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class CustomizationBasicInfo(
    val giftPrice: Int,
    val giftCount: Int,
    val totalPrice: Int,

    val priceArray: ArrayList<PriceInfo>

):Parcelable{

    override fun describeContents(): Int {
       return 0
    }

    class Creator : Parcelable.Creator<CustomizationBasicInfo> {
        override fun createFromParcel(parcel: Parcel): CustomizationBasicInfo {
            AppMethodBeat.i(46342)
            val giftPrice = parcel.readInt()
            val giftCount = parcel.readInt()
            val totalPrice = parcel.readInt()
            // The size prefix says how many PriceInfo records follow; a size of 2 makes the loop
            // read two name/price pairs.
            val size = parcel.readInt()
            val priceArray = ArrayList<PriceInfo>(size)
            repeat(size) {
                // Items are read through PriceInfo.CREATOR directly, with no class-name header.
                // This matches writeToParcel, which calls each item's writeToParcel itself.
                priceArray.add(PriceInfo.CREATOR.createFromParcel(parcel))
            }
            val value = CustomizationBasicInfo(giftPrice, giftCount, totalPrice, priceArray)
            AppMethodBeat.o(46342)
            return value
        }

        override fun newArray(size: Int): Array<CustomizationBasicInfo?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomizationBasicInfo> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(46349)
        parcel.writeInt(giftPrice)
        parcel.writeInt(giftCount)
        parcel.writeInt(totalPrice)
        // The size is written before the items so the reader knows how many records to consume.
        parcel.writeInt(priceArray.size)
        priceArray.forEach {
            it.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(46349)
    }


}
