/*
 * Holds a live stream's title, cover images, risk ids, background and category choices, and
 * flattens them into a Parcel for passing between Android components. writeToParcel and
 * Creator.createFromParcel handle the same fields in the same order. Nullable Longs and the two
 * category objects are prefixed with a 1 or 0 presence int. anchorStimulation is declared outside
 * the constructor, so it is neither written nor restored.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.BackChoice

data class AuthorInfo(
        var title: String? = null,
        var coverImg: String? = null,
        var coverImgSquare: String? = null,
        var coverLiveRiskId: Long? = 0L,
        var titleLiveRiskId: Long? = 0L,
        var background: BackChoice? = null,
        var category: LiveCategories? = null,
        var lastTopCategory: LastTopCategory? = null
        ) : Parcelable {
    // 开播激励提示（按一级频道）
    var anchorStimulation: List<StimulationBean>? = null

    override fun describeContents(): Int {
        val describeContents = 0
        return describeContents
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(32116)
        dest.writeString(title)
        dest.writeString(coverImg)
        dest.writeString(coverImgSquare)
        // The risk ids default to 0L, which is written as marker 1 followed by 0. Only an explicit
        // null produces the single 0.
        if(coverLiveRiskId!=null) {dest.writeInt(1);dest.writeLong(coverLiveRiskId!!)}
        else dest.writeInt(0)
        if(titleLiveRiskId!=null) {dest.writeInt(1);dest.writeLong(titleLiveRiskId!!)}
        else dest.writeInt(0)
        // writeParcelable records the object's class along with its data, so the reader must pass
        // a class loader to rebuild background.
        dest.writeParcelable(background,flags)
        // category and lastTopCategory write their fields inline instead of through
        // writeParcelable. Reading must therefore call their CREATORs directly after checking the
        // marker.
        if(category!=null) {dest.writeInt(1);category!!.writeToParcel(dest,0)}
        else dest.writeInt(0)
        if(lastTopCategory!=null) {dest.writeInt(1);lastTopCategory!!.writeToParcel(dest,0)}
        else dest.writeInt(0)
        AppMethodBeat.o(32116)
    }

    class Creator:Parcelable.Creator<AuthorInfo> {
        override fun createFromParcel(parcel: Parcel): AuthorInfo {
            AppMethodBeat.i(32097)
            val model = AuthorInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt()!=0) parcel.readLong() else null,
                    if(parcel.readInt()!=0) parcel.readLong() else null,
                    parcel.readParcelable(AuthorInfo::class.java.classLoader),
                    if(parcel.readInt()!=0) LiveCategories.CREATOR.createFromParcel(parcel) else null,
                    if(parcel.readInt()!=0) LastTopCategory.CREATOR.createFromParcel(parcel) else null
            )
            AppMethodBeat.o(32097)
            return model
        }

        override fun newArray(size: Int): Array<AuthorInfo?> {
            val newArr = arrayOfNulls<AuthorInfo>(size)
            return newArr
        }
    }
    companion object {
        @JvmField val CREATOR:Parcelable.Creator<AuthorInfo>
        init{
            AppMethodBeat.i(32117)
            CREATOR = Creator()
            AppMethodBeat.o(32117)
        }
    }
}
