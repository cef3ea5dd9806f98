/*
 * Bundles a link session's state, result flag, tooth list, both sides' rankings, two gift infos
 * and start time, and moves them across Android Parcels. writeToParcel lays the fields out in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so adding or
 * reordering a field means changing both sides together. Tooth items are written inline through
 * Tooth's own writer and CREATOR. Ranking users and gifts go through writeParcelable and
 * readParcelable with this class's class loader.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.SharkGiftInfo
import com.ixrovio.baselive.im.msg.SharkRankUser

data class AVLinkSharkData(
    val state:Int,
    val result:Boolean,
    val toothList:List<Tooth>,
    val ourSideRank:List<SharkRankUser>?,
    val otherSideRank:List<SharkRankUser>?,
    val biscuitGift:SharkGiftInfo,
    val perspectiveGift:SharkGiftInfo,
    val linkStartTime:Long
):Parcelable {
    /**
     * Runs on every construction, including the one at the end of createFromParcel.
     */
    init {
        AppMethodBeat.i(35397)
        AppMethodBeat.o(35397)
    }
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(35403)
        parcel.writeInt(state)
        // The Boolean is stored as 1 or 0 because it is written with writeInt.
        parcel.writeInt(if (result) 1 else 0)
        // The size goes first so the reader knows how many Tooth records follow, since the items
        // carry no header of their own.
        parcel.writeInt(toothList.size)
        toothList.forEach {
            it.writeToParcel(parcel, 0)
        }
        // Each nullable ranking list is preceded by a presence flag: null writes only 0, while a
        // list of two users writes 1, then 2, then the two users.
        if (ourSideRank!=null){
            parcel.writeInt(1)
            parcel.writeInt(ourSideRank.size)
            ourSideRank.forEach {
                parcel.writeParcelable(it, flags)
            }
        }else{
            parcel.writeInt(0)
        }
        if (otherSideRank != null) {
            parcel.writeInt(1)
            parcel.writeInt(otherSideRank.size)
            otherSideRank.forEach {
                parcel.writeParcelable(it, flags)
            }
        }else{
            parcel.writeInt(0)
        }
        parcel.writeParcelable(biscuitGift, flags)
        parcel.writeParcelable(perspectiveGift, flags)
        parcel.writeLong(linkStartTime)
        AppMethodBeat.o(35403)
    }

    /**
     * The two init blocks run in declaration order around CREATOR's initializer, so the paired
     * 35404 calls enclose its creation.
     */
    companion object {
        init {
            AppMethodBeat.i(35404)
        }

        @JvmField
        val CREATOR=object :Parcelable.Creator<AVLinkSharkData>{
            override fun createFromParcel(source: Parcel?): AVLinkSharkData {
                AppMethodBeat.i(35396)
                // A null Parcel fails here with NullPointerException through the !! operator.
                val parcel = source!!
                val state = parcel.readInt()
                // Any nonzero value reads as true, matching the 1 or 0 that writeToParcel stored.
                val result = parcel.readInt() != 0
                val toothList: List<Tooth>
                val ourSideRank:List<SharkRankUser>?
                val otherSideRank:List<SharkRankUser>?
                val biscuitGift: SharkGiftInfo
                val perspectiveGift: SharkGiftInfo
                val linkStartTime:Long
                // MutableList calls its lambda once per index in order, so each call consumes the
                // next Tooth record from the parcel.
                parcel.readInt().also { toothList = MutableList(it) {
                    Tooth.CREATOR.createFromParcel(parcel)
                } }
                // Presence flag, followed by the list size and its items when present
                parcel.readInt().also {ourSideRank = when(it){
                    0 -> null
                    else ->  MutableList(parcel.readInt()) {
                        parcel.readParcelable(AVLinkSharkData::class.java.classLoader)
                    }
                } }
                parcel.readInt().also { otherSideRank = when(it){
                    0 -> null
                    else ->MutableList(parcel.readInt()) {
                        parcel.readParcelable(AVLinkSharkData::class.java.classLoader)
                    }
                } }
                // Both gifts are always written from non-null fields, and the !! operator turns a
                // null read into an exception instead of a null field.
                biscuitGift = parcel.readParcelable(AVLinkSharkData::class.java.classLoader)!!
                perspectiveGift = parcel.readParcelable(AVLinkSharkData::class.java.classLoader)!!
                linkStartTime = parcel.readLong()
                return AVLinkSharkData(state,result,toothList,ourSideRank,otherSideRank,biscuitGift,perspectiveGift,linkStartTime).also { AppMethodBeat.o(35396) }
            }

            override fun newArray(size: Int): Array<AVLinkSharkData?> {
                return arrayOfNulls(size)
            }

        }

        init {
            AppMethodBeat.o(35404)
        }
    }
}
