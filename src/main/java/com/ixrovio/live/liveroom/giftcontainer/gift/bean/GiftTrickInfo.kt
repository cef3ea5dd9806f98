/*
 * Carries the optional effect settings for one gift (video file lists with checksums, sticker,
 * treasure, scheme, trajectory, progress bar, background, rocket, world, graffiti and custom
 * effects) and makes them Parcelable so the object can move between Android components.
 * writeToParcel and Creator.createFromParcel must stay in lockstep. Each nullable nested object or
 * Boolean is written as a 1/0 presence int followed by its contents, and lists of objects also
 * write a count. The reader consumes those ints in the same order. AppMethodBeat.i and
 * AppMethodBeat.o calls with a shared id bracket each method body.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GiftRewardMessage

data class GiftTrickInfo(
        val mp4List: List<String>? = null,
        val md5List: List<String>? = null,
        val levelChanged: Boolean? = false,
        val stickerEffect: StickerEffectInfo? = null,
        val treasureEffect: TreasureEffectInfo? = null,
        val giftScheme: GiftSchemeInfo? = null,
        val giftTrajectory: GiftTrajectory? = null,
        val giftProgressbar: GiftProgressbar? = null,
        val giftBackground: GiftBackgroundInfo? = null,
        val md5: String? = null,
        val batchId: String? = null,
        //火箭东效
        val rocketEffect: List<RocketGiftInfo>? = null,
        // 世界礼物效果配置
        val worldEffect: List<WorldGiftInfo>? = null,
        val graffitiEffect: GraffitiEffectInfo? = null,
        val isCustomGift: Boolean? = false,
        val customGiftEffect: GiftRewardMessage.CustomGiftEffect? = null
) : Parcelable {
    companion object {
        init {
            AppMethodBeat.i(47758);
        }

        @JvmField
        val CREATOR = Creator()
        init {
            AppMethodBeat.o(47758);
        }
    }

    class Creator : Parcelable.Creator<GiftTrickInfo> {
        override fun createFromParcel(parcel: Parcel): GiftTrickInfo {
            AppMethodBeat.i(47750);
            // The arguments follow the exact write order of writeToParcel, so moving or adding one
            // field on only one side shifts every later read and corrupts the rest of the object.
            val giftTrickInfo = GiftTrickInfo(
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) StickerEffectInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) (TreasureEffectInfo::class.java.getField("CREATOR").get(null) as Parcelable.Creator<TreasureEffectInfo>).createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GiftSchemeInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GiftTrajectory.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GiftProgressbar.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GiftBackgroundInfo.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // For a two-entry rocketEffect the writer emits 1, 2, entry, entry, and
                        // this branch reads the 1, then the count 2, then loops twice. An empty
                        // list round-trips as 1, 0 and comes back empty rather than null.
                        var count = parcel.readInt()
                        ArrayList<RocketGiftInfo>(count).apply {
                            while (count != 0) {
                                add(RocketGiftInfo.CREATOR.createFromParcel(parcel))
                                count--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var count = parcel.readInt()
                        ArrayList<WorldGiftInfo>(count).apply {
                            while (count != 0) {
                                // The CREATOR is fetched by reflection on every iteration, and its
                                // generic cast is unchecked.
                                add((WorldGiftInfo::class.java.getField("CREATOR").get(null) as Parcelable.Creator<WorldGiftInfo>).createFromParcel(parcel))
                                count--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) GraffitiEffectInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    customGiftEffect = parcel.readParcelable(GiftTrickInfo::class.java.classLoader)
            )
            AppMethodBeat.o(47750);
            return giftTrickInfo
        }

        /**
         * The framework uses this to build typed arrays; the slots start as null.
         */
        override fun newArray(size: Int): Array<GiftTrickInfo?> {
            return arrayOfNulls<GiftTrickInfo>(size)
        }
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47757);
        // writeStringList accepts null, and createStringArrayList then reads it back as null, so
        // these two lists need no separate presence flag.
        parcel.writeStringList(mp4List)
        parcel.writeStringList(md5List)
        // This flag keeps null distinct from false: null writes 0, false writes 1,0 and true
        // writes 1,1.
        if (levelChanged != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (levelChanged) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (stickerEffect != null) {
            parcel.writeInt(1)
            // Nested objects are written inline without their class name, so the reader must call
            // that type's CREATOR directly at the same position.
            stickerEffect!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (treasureEffect != null) {
            parcel.writeInt(1)
            treasureEffect!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (giftScheme != null) {
            parcel.writeInt(1)
            giftScheme!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (giftTrajectory != null) {
            parcel.writeInt(1)
            giftTrajectory!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (giftProgressbar != null) {
            parcel.writeInt(1)
            giftProgressbar!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (giftBackground != null) {
            parcel.writeInt(1)
            giftBackground!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeString handles null itself, so md5 and batchId are read back with plain readString
        // calls and have no flag.
        parcel.writeString(md5)
        parcel.writeString(batchId)
        if (rocketEffect != null) {
            parcel.writeInt(1)
            parcel.writeInt(rocketEffect!!.size)
            rocketEffect!!.forEach { it ->
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (worldEffect != null) {
            parcel.writeInt(1)
            parcel.writeInt(worldEffect!!.size)
            worldEffect!!.forEach { it ->
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (graffitiEffect != null) {
            parcel.writeInt(1)
            graffitiEffect!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // isCustomGift uses the same three-way encoding as levelChanged and is read back before
        // customGiftEffect.
        if (isCustomGift != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isCustomGift) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable stores the class name with the value, so readParcelable needs a class
        // loader to rebuild it; this is the only field written that way, and it is read last.
        parcel.writeParcelable(customGiftEffect, flags)
        AppMethodBeat.o(47757);
    }
}
