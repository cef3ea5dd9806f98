package com.ixrovio.streaming.data.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The prompt the server sends with a new room, shown to the host once the room is entered.
 */
@Parcelize
data class PopupData(
    var title: String? = null,
    var content: String? = null
) : Parcelable
