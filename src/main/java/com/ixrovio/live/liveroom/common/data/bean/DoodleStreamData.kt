package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * @description：开始推流入参
 */
@Keep
@Parcelize
data class DoodleStreamData(
    var group: Int = 0,
    var index:Int = 0,
    var stream: String//流地址
) : Parcelable
