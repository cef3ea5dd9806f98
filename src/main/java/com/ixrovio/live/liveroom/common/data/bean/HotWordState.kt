package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *热词
 *
 */
@Parcelize
data class HotWordState(val text: String?, var state: Int = 0) : Parcelable
