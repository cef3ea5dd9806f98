package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *认证信息
 *
 */
@Parcelize
data class IdentityAuthInfo constructor(
    var uid: String,
    var status: String,
    var name: String,
    var certNo: String,
    var authFailReason: String
) : Parcelable
