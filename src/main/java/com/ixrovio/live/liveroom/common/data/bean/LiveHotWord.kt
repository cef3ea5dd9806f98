package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *聊天热词
 *
 */
@Parcelize
data class LiveHotWord(val text: String?) : Parcelable
