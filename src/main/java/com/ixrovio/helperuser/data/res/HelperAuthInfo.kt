/*
 * Parcelable login result whose fields may be null and can be reassigned.
 */
package com.ixrovio.helperuser.data.res

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HelperAuthInfo(var accessToken: String? = null, var accId: String? = null) : Parcelable
