/*
 * Parcelable identity-auth record returned by UserService, with every field non-null and mutable.
 */
package com.ixrovio.userinfo.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IdentityAuthInfo(
    var uid: String,
    var status: String,
    var name: String,
    var certNo: String,
    var authFailReason: String
) : Parcelable
