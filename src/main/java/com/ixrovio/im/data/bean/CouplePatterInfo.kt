/*
 * Holds eight nullable strings: source and target business names, an image, two link URLs, a
 * title, content and a link title. It implements PatternInfo, so it can be passed wherever that
 * type is expected. Each field is parcelled as one string in constructor order and rebuilt by
 * Creator from the same sequence.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

 data class CouplePatterInfo (
        var fromBusinessName :String?,
        var businessName :String?,
        var image :String?,
        var linkUrl :String?,
        var fromLinkUrl :String?,
        var title :String?,
        var content :String?,
        var linkTitle :String?

 ):Parcelable,PatternInfo{



         override fun describeContents(): Int = 0

         /**
          * The write order is the constructor order. Adding a field means inserting a writeString
          * here and a readString at the same position in Creator, or every later field shifts.
          */
         override fun writeToParcel(parcel: Parcel, i: Int) = parcel.run {
                 AppMethodBeat.i(12875)
                 writeString(fromBusinessName)
                 writeString(businessName)
                 writeString(image)
                 writeString(linkUrl)
                 writeString(fromLinkUrl)
                 writeString(title)
                 writeString(content)
                 writeString(linkTitle)
                 AppMethodBeat.o(12875)
         }


         class Creator : Parcelable.Creator<CouplePatterInfo> {
                 override fun createFromParcel(parcel: Parcel): CouplePatterInfo {
                         AppMethodBeat.i(12461)
                         return parcel.run {
                                 // Eight positional reads fill the constructor parameters in
                                 // order. One read too few would shift every later value, leaving
                                 // linkTitle null and putting title into fromLinkUrl.
                                 CouplePatterInfo(
                                         readString(), readString(), readString(),readString(),
                                         readString(),readString(),readString(),
                                         readString()
                                 ).also { AppMethodBeat.o(12461) }
                         }
                 }

                 /**
                  * Returns an array of nulls of the requested size, for the framework to fill.
                  */
                 override fun newArray(size: Int): Array<CouplePatterInfo?> = arrayOfNulls(size)
         }

         companion object {
                 @JvmField
                 val CREATOR = Creator()
         }
}
