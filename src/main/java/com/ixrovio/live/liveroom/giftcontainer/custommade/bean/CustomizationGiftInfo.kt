/*
 * Carries a customizable gift's id, price, combo switch, extra data, number settings and tabs of
 * options, and flattens all of it into an Android Parcel so it can pass between components.
 * writeToParcel writes the fields in a fixed order and hands nested objects to their own
 * writeToParcel, and Creator.createFromParcel reads them back in that same order. A change to
 * either side must be made on the other too, or every later field is read from the wrong position.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftExtra
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftNumConfig

data class CustomizationGiftInfo(
        val giftId: Int,
        val price: Int,
        val enableSuperCombo: Boolean,
        val giftExtra: GiftExtra,
        val giftNumConfig: GiftNumConfig,
        val customList: List<CustomizationTab>,
        var opId: Int = 0,
        var giftType: Int = 0
) : Parcelable {
        init {
                AppMethodBeat.i(46143)
                AppMethodBeat.o(46143)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                AppMethodBeat.i(46150)
                parcel.writeInt(giftId)
                parcel.writeInt(price)
                // Parcel has no boolean write here, so true is stored as 1 and false as 0, and the
                // reader treats any nonzero int as true.
                parcel.writeInt(if (enableSuperCombo) 1 else 0)
                giftExtra.writeToParcel(parcel, 0)
                giftNumConfig.writeToParcel(parcel, 0)
                // The count goes first so the reader knows how many tabs follow; two tabs give 2
                // and then each tab's fields, and an empty list writes just 0.
                parcel.writeInt(customList.size)
                customList.forEach {
                        it.writeToParcel(parcel, 0)
                }
                // opId and giftType are mutable, so the parcel carries whatever values they hold
                // at write time, not the constructor defaults.
                parcel.writeInt(opId)
                parcel.writeInt(giftType)
                AppMethodBeat.o(46150)
        }

        override fun describeContents(): Int {
                return 0
        }

        class Creator : Parcelable.Creator<CustomizationGiftInfo> {
                override fun createFromParcel(parcel: Parcel): CustomizationGiftInfo {
                        AppMethodBeat.i(46142)
                        val info = CustomizationGiftInfo(
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt() != 0,
                                GiftExtra.CREATOR.createFromParcel(parcel) as GiftExtra,
                                GiftNumConfig.CREATOR.createFromParcel(parcel) as GiftNumConfig,
                                parcel.run {
                                        mutableListOf<CustomizationTab>().apply {
                                                // readInt runs once here, and its result is the tab
                                                // count written before the tabs.
                                                repeat(readInt()) {
                                                        add(CustomizationTab.CREATOR.createFromParcel(parcel))
                                                }
                                        }
                                },
                                parcel.readInt(),
                                parcel.readInt()
                        )
                        AppMethodBeat.o(46142)
                        return info
                }

                override fun newArray(size: Int): Array<CustomizationGiftInfo?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CustomizationGiftInfo>

                init {
                        AppMethodBeat.i(46151)
                        CREATOR = Creator()
                        AppMethodBeat.o(46151)
                }
        }

}
