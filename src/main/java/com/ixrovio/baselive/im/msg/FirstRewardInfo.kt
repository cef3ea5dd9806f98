/*
 * Parcelable first-reward entry holding a score, uid, avatar and nickname. Its init block only
 * emits a trace pair.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FirstRewardInfo(val firstRewardScore: Int, val uid: String, val avatar: String, val nickname: String) : Parcelable {

    init {
        AppMethodBeat.i(20504)
        AppMethodBeat.o(20504)
    }
}
