/*
 * Carries one makeup style as seven parts (lips, blush, face, brow, eyeshadow, eyeliner, eyelash),
 * each a name plus a float strength, and moves it across an Android Parcel. writeToParcel writes
 * each part's name and then its strength in a fixed order, and Creator reads the values back in
 * that same order. Each traced body opens with AppMethodBeat.i and closes with AppMethodBeat.o
 * using the same number.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BeautyStyleMakeupInfo(
    var lipsName: String = "",
    var lipsStrength: Float = 0f,
    var blushName: String = "",
    var blushStrength: Float = 0f,
    var faceName: String = "",
    var faceStrength: Float = 0f,
    var browName: String = "",
    var browStrength: Float = 0f,
    var eyeshadowName: String = "",
    var eyeshadowStrength: Float = 0f,
    var eyelinerName: String = "",
    var eyelinerStrength: Float = 0f,
    var eyelashName: String = "",
    var eyelashStrength: Float = 0f
): Parcelable {
    /**
     * Zero flags that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, so a new field needs a
     * matching change in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = AppMethodBeat.i(23185).run {
        parcel.writeString(this@BeautyStyleMakeupInfo.lipsName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.lipsStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.blushName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.blushStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.faceName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.faceStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.browName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.browStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.eyeshadowName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.eyeshadowStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.eyelinerName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.eyelinerStrength)

        parcel.writeString(this@BeautyStyleMakeupInfo.eyelashName)
        parcel.writeFloat(this@BeautyStyleMakeupInfo.eyelashStrength)

        AppMethodBeat.o(23185)
    }

    class Creator: Parcelable.Creator<BeautyStyleMakeupInfo> {
        override fun createFromParcel(parcel: Parcel): BeautyStyleMakeupInfo = AppMethodBeat.i(23136).run {
            // Arguments are positional and follow the write order. readString()!! throws if a
            // string slot reads back null.
            BeautyStyleMakeupInfo(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat()
            ).apply {
                // apply returns the built object after the trace call is closed.
                AppMethodBeat.o(23136)
            }
        }

        /**
         * Slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<BeautyStyleMakeupInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = AppMethodBeat.i(23187).let {
            return@let com.ixrovio.beauty.bean.BeautyStyleMakeupInfo.Creator().apply {
                AppMethodBeat.o(23187)
            }
        }
    }
}
