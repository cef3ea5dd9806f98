/*
 * Parcelable holder of a user's uid, avatar and username.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SharkUserInfo(
    val uid: String,
    val avatar: String,
    val username: String
) : Parcelable
