/*
 * Holds a room's accompany queue and seat state so it can pass through a Parcel. writeToParcel
 * writes the fields in constructor order: booleans become 1 or 0, and each nullable nested value
 * gets a 1/0 presence flag first. Creator.createFromParcel reads them back in exactly that order,
 * so the two methods must always change together. equals, hashCode and toString compare, hash and
 * print the seat array by content, and each wraps its work in paired AppMethodBeat.i/o calls.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanyInfoBean(
    var queueCount: Int = 0,
    var queueSize: Int = 0,
    var waitingMinute: Int = 0,
    var queueStatus: Int = 0,
    var freeJump: Boolean = false,
    var gameInfo: AccompanyGameInfoBean? = null,
    var accompanySeatList: Array<AccompanySeatInfoBean>? = null,
    var accompanyAvailable: Boolean = false,
    var existCutIn: Boolean = false,
    var cover: String = "",
    var wapUrl: String = "",
    var isGaming: Boolean = false,
    var isQueueIn: Boolean = false,
    var queueIndex: Int = 0,
    var isNewUser: Boolean = false
) : Parcelable {

    /**
     * The order of writes here is the wire format, and createFromParcel must read the same
     * sequence of values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(queueCount)
        parcel.writeInt(queueSize)
        parcel.writeInt(waitingMinute)
        parcel.writeInt(queueStatus)
        parcel.writeInt(if (freeJump) 1 else 0)

        // Copying the var into a local lets the null check smart-cast, since a property could
        // change between the check and its use.
        val gameInfo = gameInfo
        if (gameInfo != null) {
            parcel.writeInt(1) // 标记非null
            gameInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0) // 标记null
        }

        // The layout is flag, size, then each seat. A null array writes only 0, while an empty
        // array writes 1 then 0, so the two stay distinct after reading.
        val accompanySeatList = accompanySeatList
        if (accompanySeatList != null) {
            parcel.writeInt(1) // 标记非null
            parcel.writeInt(accompanySeatList.size)
            for (seat in accompanySeatList) {
                seat.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0) // 标记null
        }

        parcel.writeInt(if (accompanyAvailable) 1 else 0)
        parcel.writeInt(if (existCutIn) 1 else 0)
        // cover and wapUrl have non-null types, so parcels written here always hold strings, and
        // the reader's !! holds for them.
        parcel.writeString(cover)
        parcel.writeString(wapUrl)
        parcel.writeInt(if (isGaming) 1 else 0)
        parcel.writeInt(if (isQueueIn) 1 else 0)
        parcel.writeInt(queueIndex)
        parcel.writeInt(if (isNewUser) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin evaluates the constructor arguments left to right, so each read fills the positional
     * parameter that matches its write.
     */
    class Creator : Parcelable.Creator<AccompanyInfoBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyInfoBean {
            return AccompanyInfoBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) AccompanyGameInfoBean.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    // The size is read only after a nonzero presence flag. Array calls
                    // createFromParcel once per index, in order.
                    val size = parcel.readInt()
                    Array(size) { AccompanySeatInfoBean.CREATOR.createFromParcel(parcel) }
                } else null,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        /**
         * The framework uses this to allocate typed arrays. Slots start null and are filled by the
         * caller.
         */
        override fun newArray(size: Int): Array<AccompanyInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccompanyInfoBean> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        // Every return path calls AppMethodBeat.o with the same id as the opening i call,
        // including both early returns.
        AppMethodBeat.i(24156)
        if (this === other) {
            AppMethodBeat.o(24156)
            return true
        }

        if (other !is AccompanyInfoBean) {
            AppMethodBeat.o(24156)
            return false
        }

        // The seat arrays are compared element by element, and two null arrays count as equal.
        // gameInfo uses its own equals.
        return (queueCount == other.queueCount &&
            queueSize == other.queueSize &&
            waitingMinute == other.waitingMinute &&
            queueStatus == other.queueStatus &&
            freeJump == other.freeJump &&
            gameInfo == other.gameInfo &&
            java.util.Arrays.equals(accompanySeatList, other.accompanySeatList) &&
            accompanyAvailable == other.accompanyAvailable &&
            existCutIn == other.existCutIn &&
            cover == other.cover &&
            wapUrl == other.wapUrl &&
            isGaming == other.isGaming &&
            isQueueIn == other.isQueueIn &&
            queueIndex == other.queueIndex &&
            isNewUser == other.isNewUser).also { AppMethodBeat.o(24156) }
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(24154)
        // Each step multiplies by 31 and adds the next field, with overflow wrapping. For example,
        // queueCount 2 and queueSize 3 give 2*31+3 = 65. contentHashCode keeps this consistent
        // with the Arrays.equals check.
        var result = queueCount
        result = 31 * result + queueSize
        result = 31 * result + waitingMinute
        result = 31 * result + queueStatus
        result = 31 * result + (if (freeJump) 1 else 0)
        result = 31 * result + (gameInfo?.hashCode() ?: 0)
        result = 31 * result + (accompanySeatList?.contentHashCode() ?: 0)
        result = 31 * result + (if (accompanyAvailable) 1 else 0)
        result = 31 * result + (if (existCutIn) 1 else 0)
        result = 31 * result + cover.hashCode()
        result = 31 * result + wapUrl.hashCode()
        result = 31 * result + (if (isGaming) 1 else 0)
        result = 31 * result + (if (isQueueIn) 1 else 0)
        result = 31 * result + queueIndex
        result = 31 * result + (if (isNewUser) 1 else 0)
        return result.also { AppMethodBeat.o(24154) }
    }

    override fun toString(): String {
        AppMethodBeat.i(24152)
        // contentToString lists each seat. A null array prints as null.
        return "AccompanyInfoBean(queueCount=$queueCount, queueSize=$queueSize, waitingMinute=$waitingMinute, queueStatus=$queueStatus, freeJump=$freeJump, gameInfo=$gameInfo, accompanySeatList=${accompanySeatList?.contentToString()}, accompanyAvailable=$accompanyAvailable, existCutIn=$existCutIn, cover=$cover, wapUrl=$wapUrl, isGaming=$isGaming, isQueueIn=$isQueueIn, queueIndex=$queueIndex, isNewUser=$isNewUser)".also { AppMethodBeat.o(24152) }
    }
}
