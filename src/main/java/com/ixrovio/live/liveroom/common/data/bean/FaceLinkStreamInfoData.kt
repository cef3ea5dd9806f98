package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @description：视频连线拉流数据
 */
@Parcelize
data class FaceLinkStreamInfoData(var streamId: String, var pullStreamUrl: String) : Parcelable
