/*
 * Bundles five live-room display strings, empty by default; @Parcelize generates its Parcelable
 * implementation.
 */
package com.ixrovio.live.liveroom.common.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayWithBack(
    var titleStr: String  = "",
    var liveCover: String  = "",
    var anchorName: String  = "",
    var hotValue: String  = "",
    var liveUrl: String  = "",
) :Parcelable
