/*
 * Holds one gift's settings and state as a mutable data class that can be passed through an
 * Android Parcel. Its optional nested parts (description, extra, fans, number config, noble,
 * experience card, graffiti and goods) are each nullable. The helper methods derive lock state,
 * week-star status, a click trace code and batch behaviour from those parts. writeToParcel and
 * CREATOR.createFromParcel share one wire format: every field is written and read in the same
 * order, with a 0/1 int ahead of each nullable nested object. equals, hashCode and toString are
 * written out by hand over the same property list, so all of them must change together when a
 * property is added.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero

/**
 * Every property is a var, including select, so instances are edited in place. Because equals and
 * hashCode read these vars, changing one changes the object's hash while it sits in a hashed
 * collection.
 */
data class GiftDetailInfo(
        var giftId: Int,
        var giftName: String,

        var giftImg: String,

        var giftDynamicImg: String,
        var tagImg: String,
        var price: Int,

        var giftDepict: GiftDepict? = null,
        var giftExtra: GiftExtra? = null,

        var giftFans: GiftFans? = null,


        var select: Boolean = false,

        var giftNumConfig: GiftNumConfig? = null,

        var freeCountDown: String? = null,

        var trickType: Int,

        var giftType: Int,

        var poolId: Int,

        var freeRunning: Boolean,
        var drawCount: Int,

        var giftNoble: GiftNoble? = null,
        var enableSuperCombo: Boolean = false,
        var giftNobleExperienceCard: GoodsCheckInfoBean? = null,
        var giftGraffiti: GraffitiInfo? = null,
        var goodsInfo: GoodsInfoBean? = null
) : Parcelable {
    /**
     * Reports true if any of the noble, fans or graffiti parts marks the gift locked. A missing
     * part goes through booleanOrFalse, so a gift with none of the three counts as unlocked.
     */
    fun isLock(): Boolean {
        AppMethodBeat.i(47584)
        // The AppMethodBeat.o call sits inside also, so it runs after the whole OR expression has
        // been evaluated and just before the value is returned.
        return ((giftNoble?.isLock).booleanOrFalse || (giftFans?.isLock()).booleanOrFalse || (giftGraffiti?.isLock).booleanOrFalse)
                .also { AppMethodBeat.o(47584) }
    }

    fun isWeekStar(): Boolean {
        // Matches a single trickType code. Any other value, including 0, gives false.
        return trickType == 40
    }

    fun clickTraceType(): String {
        // Branches are checked from top to bottom, so an experience card takes priority over
        // trickType. A gift with both a card and trickType 3 yields "3", not "2", and a gift with
        // neither yields "1".
        return when {
            giftNobleExperienceCard != null -> {
                "3"
            }
            trickType == 3 -> {
                "2"

            }
            else -> {
                "1"
            }
        }
    }

    fun hasBatchReward(): Boolean {
        AppMethodBeat.i(47585)
        // True when there are no preset number options and no positive extra count, or when the
        // extra is free whatever the rest says. For example, an empty giftNumbers list with count
        // 0 gives true, while the same list with count 3 gives false unless isFree is set. A null
        // giftNumConfig counts as empty through isNullOrEmpty.
        return ((giftNumConfig?.giftNumbers.isNullOrEmpty() && giftExtra?.count.intOrZero <= 0) || (giftExtra?.isFree).booleanOrFalse)
                .also { AppMethodBeat.o(47585) }
    }

    fun checkGiftNumberConfig() {
        AppMethodBeat.i(47586)
        // Only a positive extra count triggers any change. With a count of 0 or below, the number
        // config is left exactly as it was.
        if (giftExtra?.count.intOrZero > 0) {
            giftNumConfig.let {
                if (it == null) {
                    // With count 5 and no config yet, a fresh config is built from true and an
                    // empty list, so later reads find a config holding a list rather than no
                    // config at all.
                    giftNumConfig = GiftNumConfig(true, arrayListOf())
                } else {
                    // a null list is left as it is; only an existing empty list is replaced
                    if (it.giftNumbers?.isNullOrEmpty().booleanOrFalse) {
                        it.giftNumbers = arrayListOf()
                    }
                }
            }
        }
        AppMethodBeat.o(47586)
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel carries no special contents such as file descriptors.
        return 0
    }




    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftDetailInfo> {
            override fun createFromParcel(parcel: Parcel): GiftDetailInfo {
                AppMethodBeat.i(47583)
                // Reads fields in exactly the order writeToParcel writes them. Moving, adding or
                // removing a read without the matching write shifts every later value and corrupts
                // the rest of the object.
                return GiftDetailInfo(
                        giftId = parcel.readInt(),
                        giftName = parcel.readString(),
                        giftImg = parcel.readString(),
                        giftDynamicImg = parcel.readString(),
                        tagImg = parcel.readString(),
                        price = parcel.readInt(),
                        giftDepict = if (parcel.readInt() == 0) {
                            // A 0 flag means writeToParcel stored null here and wrote no nested
                            // fields, so nothing more is read for this property before the next
                            // one.
                            null
                        } else {
                            GiftDepict.CREATOR.createFromParcel(parcel)
                        },
                        giftExtra = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GiftExtra.CREATOR.createFromParcel(parcel)
                        },
                        giftFans = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GiftFans.CREATOR.createFromParcel(parcel)
                        },
                        select = parcel.readInt() != 0,
                        giftNumConfig = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GiftNumConfig.CREATOR.createFromParcel(parcel)
                        },
                        freeCountDown = parcel.readString(),
                        trickType = parcel.readInt(),
                        giftType = parcel.readInt(),
                        poolId = parcel.readInt(),
                        freeRunning = parcel.readInt() != 0,
                        drawCount = parcel.readInt(),
                        giftNoble = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GiftNoble.CREATOR.createFromParcel(parcel)
                        },
                        enableSuperCombo = parcel.readInt() != 0,
                        giftNobleExperienceCard = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GoodsCheckInfoBean.CREATOR.createFromParcel(parcel)
                        },
                        giftGraffiti = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GraffitiInfo.CREATOR.createFromParcel(parcel)
                        },
                        goodsInfo = if (parcel.readInt() == 0) {
                            null
                        } else {
                            GoodsInfoBean.CREATOR.createFromParcel(parcel)
                        }
                ).also { AppMethodBeat.o(47583) }
            }

            override fun newArray(size: Int): Array<GiftDetailInfo?> {
                // Returns an array of the requested size, filled with nulls, for the Parcelable
                // framework to fill in.
                return arrayOfNulls(size)
            }
        }

    }




    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(47597)
        // The identity check comes first. Otherwise another GiftDetailInfo is equal only when
        // every constructor property matches, with nested objects compared through their own
        // equals; any other type gives false.
        return if (this === other) {
            true
        } else {
            if (other is GiftDetailInfo) {
                giftId == other.giftId &&
                        giftName == other.giftName &&
                        giftImg == other.giftImg &&
                        giftDynamicImg == other.giftDynamicImg &&
                        tagImg == other.tagImg &&
                        price == other.price &&
                        giftDepict == other.giftDepict &&
                        giftExtra == other.giftExtra &&
                        giftFans == other.giftFans &&
                        select == other.select &&
                        giftNumConfig == other.giftNumConfig &&
                        freeCountDown == other.freeCountDown &&
                        trickType == other.trickType &&
                        giftType == other.giftType &&
                        poolId == other.poolId &&
                        freeRunning == other.freeRunning &&
                        drawCount == other.drawCount &&
                        giftNoble == other.giftNoble &&
                        enableSuperCombo == other.enableSuperCombo &&
                        giftNobleExperienceCard == other.giftNobleExperienceCard &&
                        giftGraffiti == other.giftGraffiti &&
                        goodsInfo == other.goodsInfo
            } else
                false
        }.also { AppMethodBeat.o(47597) }
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(47596)
        // Starts from giftId and folds in each later property with a multiplier of 31, in the same
        // property order that equals uses. Null parts add 0, booleans add 1 or 0, and Int overflow
        // wraps around. For giftId 7, the next step gives 31 * 7 + giftName.hashCode(), which is
        // 217 plus the name's hash.
        var result = giftId
        result = 31 * result + giftName.hashCode()
        result = 31 * result + giftImg.hashCode()
        result = 31 * result + giftDynamicImg.hashCode()
        result = 31 * result + tagImg.hashCode()
        result = 31 * result + price
        result = 31 * result + (giftDepict?.hashCode() ?: 0)
        result = 31 * result + (giftExtra?.hashCode() ?: 0)
        result = 31 * result + (giftFans?.hashCode() ?: 0)
        result = 31 * result + (if (select) 1 else 0)
        result = 31 * result + (giftNumConfig?.hashCode() ?: 0)
        result = 31 * result + (freeCountDown?.hashCode() ?: 0)
        result = 31 * result + trickType
        result = 31 * result + giftType
        result = 31 * result + poolId
        result = 31 * result + (if (freeRunning) 1 else 0)
        result = 31 * result + drawCount
        result = 31 * result + (giftNoble?.hashCode() ?: 0)
        result = 31 * result + (if (enableSuperCombo) 1 else 0)
        result = 31 * result + (giftNobleExperienceCard?.hashCode() ?: 0)
        result = 31 * result + (giftGraffiti?.hashCode() ?: 0)
        result = 31 * result + (goodsInfo?.hashCode() ?: 0)
        return result.also { AppMethodBeat.o(47596) }
    }

    override fun toString(): String {
        AppMethodBeat.i(47595)
        // Lists every property as name=value in declaration order, with absent nested parts
        // printed as null.
        return "GiftDetailInfo(" +
                "giftId=$giftId, " +
                "giftName=$giftName, " +
                "giftImg=$giftImg, " +
                "giftDynamicImg=$giftDynamicImg, " +
                "tagImg=$tagImg, " +
                "price=$price, " +
                "giftDepict=$giftDepict, " +
                "giftExtra=$giftExtra, " +
                "giftFans=$giftFans, " +
                "select=$select, " +
                "giftNumConfig=$giftNumConfig, " +
                "freeCountDown=$freeCountDown, " +
                "trickType=$trickType, " +
                "giftType=$giftType, " +
                "poolId=$poolId, " +
                "freeRunning=$freeRunning, " +
                "drawCount=$drawCount, " +
                "giftNoble=$giftNoble, " +
                "enableSuperCombo=$enableSuperCombo, " +
                "giftNobleExperienceCard=$giftNobleExperienceCard, " +
                "giftGraffiti=$giftGraffiti, " +
                "goodsInfo=$goodsInfo" +
                ")".also { AppMethodBeat.o(47595) }
    }

    /**
     * Writes in the fixed order that createFromParcel reads. Ints and strings go in directly,
     * booleans become 1 or 0, and each nullable nested object is preceded by 1 when present or 0
     * when null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47598)
        parcel.writeInt(giftId)
        parcel.writeString(giftName)
        parcel.writeString(giftImg)
        parcel.writeString(giftDynamicImg)
        parcel.writeString(tagImg)
        parcel.writeInt(price)
        if (giftDepict == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because giftDepict is a mutable property, so the null check above
            // does not smart-cast it. The same pattern repeats for every nested object below, each
            // written with flags 0.
            giftDepict!!.writeToParcel(parcel, 0)
        }
        if (giftExtra == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftExtra!!.writeToParcel(parcel, 0)
        }
        if (giftFans == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftFans!!.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (select) 1 else 0)
        if (giftNumConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftNumConfig!!.writeToParcel(parcel, 0)
        }
        parcel.writeString(freeCountDown)
        parcel.writeInt(trickType)
        parcel.writeInt(giftType)
        parcel.writeInt(poolId)
        parcel.writeInt(if (freeRunning) 1 else 0)
        parcel.writeInt(drawCount)
        if (giftNoble == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftNoble!!.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (enableSuperCombo) 1 else 0)
        if (giftNobleExperienceCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftNobleExperienceCard!!.writeToParcel(parcel, 0)
        }
        if (giftGraffiti == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftGraffiti!!.writeToParcel(parcel, 0)
        }
        if (goodsInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            goodsInfo!!.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(47598)
    }







}
