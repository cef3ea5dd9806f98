/*
 * Holds a nullable md5 and url pair and implements Parcelable by hand. writeToParcel writes md5
 * and then url, and CREATOR reads them back in that same order, so swapping either side would put
 * each value in the other field. equals, hashCode and toString are also written out, and each is
 * wrapped in AppMethodBeat.i and AppMethodBeat.o calls that use one id per method.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BeautyPreloadConfig(
    var md5: String?,
    var url: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22720);
        parcel.writeString(md5)
        parcel.writeString(url)
        AppMethodBeat.o(22720);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeautyPreloadConfig> {
        /**
         * readString returns null where null was written, so a null md5 or url survives the round
         * trip.
         */
        override fun createFromParcel(parcel: Parcel): BeautyPreloadConfig {
            AppMethodBeat.i(22706);
            val beautyPreloadConfig = BeautyPreloadConfig(parcel.readString(), parcel.readString())
            AppMethodBeat.o(22706);
            return beautyPreloadConfig
        }

        override fun newArray(size: Int): Array<BeautyPreloadConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        AppMethodBeat.i(22715);
        var str = "BeautyPreloadConfig(md5=$md5, url=$url)"
        AppMethodBeat.o(22715);
        return str
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(22716);
        // A null field hashes as 0, so md5 = null and url = null give 31 * 0 + 0 = 0.
        var result = md5?.hashCode()?:0
        result = 31 * result + (url?.hashCode()?:0)
        AppMethodBeat.o(22716);
        return result
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(22718);
        var res = true
        // Every return path calls AppMethodBeat.o with the method's id before returning, so each i
        // call is paired with an o call.
        if (this === other){
            AppMethodBeat.o(22718);
            return res
        }
        if (other !is BeautyPreloadConfig){
            res = false
            AppMethodBeat.o(22718);
            return res
        }
        if (md5 != other.md5){
            res = false
            AppMethodBeat.o(22718);
            return res
        }
        if (url != other.url){
            res = false
            AppMethodBeat.o(22718);
            return res
        }
        AppMethodBeat.o(22718);
        return res
    }
}
