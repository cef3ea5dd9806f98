package com.ixrovio.baselive.im.msg

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Desc: “送礼流水行”中的主播，都标明为主持
 */
@Parcelize
data class SpecialContributor(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val identity: Int,
    val anchorUid: String
) :
    Parcelable
