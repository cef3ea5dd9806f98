/*
 * Click callback that is Parcelable so it can be written into a parcel together with
 * UniverseShareItem.
 */
package com.ixrovio.streaming.share

import android.os.Parcelable
import android.view.View

interface ShareItemClickListener : Parcelable {
    fun onClick(v: View)
}
