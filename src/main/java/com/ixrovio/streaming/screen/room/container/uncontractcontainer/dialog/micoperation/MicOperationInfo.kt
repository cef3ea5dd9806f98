/*
 * Parcelable list row: label resource, label text and the operation code it triggers.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MicOperationInfo(
    val fontRes: Int,
    val operationName: String,
    val operationType: Int
) : Parcelable
