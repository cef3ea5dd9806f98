/*
 * Holds a set of beauty and face-shaping strength values as mutable floats and lets Android pass
 * them between components through a Parcel. writeToParcel flattens all 31 fields in declaration
 * order, and Creator.createFromParcel rebuilds an instance by reading the same 31 floats back in
 * that order. Writing and reading are tied only by position, so both lists must stay in step with
 * the constructor.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Only six defaults are nonzero: the redden, smooth and whiten strengths and the enlarge-eye,
 * shrink-face and shrink-jaw strengths. Every other field starts at 0.0f. Being a data class, it
 * also gets equals, hashCode and copy over all 31 fields.
 */
data class BeautyStyleBasicInfo(
        var reddenStrength: Float = 0.36f,
        var smoothStrength: Float = 0.74f,
        var whitenStrength: Float = 0.20f,
        var deheightlightStrength: Float = 0.0f,
        var constractStrength: Float = 0.0f,
        var saturatiStrength: Float = 0.0f,

        var enlargeEyeStrength: Float = 0.4f,
        var shrinkFaceStrength: Float = 0.3f,
        var shrinkJawStrength: Float = 0.1f,
        var narrowFaceStrength: Float = 0.0f,
        var narrowNoseStrength: Float = 0.0f,
        var noseLengthStrength: Float = 0.0f,
        var chinLengthStrength: Float = 0.0f,
        var mouthSizeStrength: Float = 0.0f,
        var philtrumLengthStrength: Float = 0.0f,
        var hairlineHeightStrength: Float = 0.0f,
        var faceShapeStrength: Float = 0.0f,
        var eyeDistanceStrength: Float = 0.0f,
        var eyeAngleStrength: Float = 0.0f,
        var openCanthusStrength: Float = 0.0f,
        var profileRhinoplastyStrength: Float = 0.0f,
        var brightEyeStrength: Float = 0.0f,
        var darkCirclesStrength: Float = 0.0f,
        var removeNasolabialFoldsStrength: Float = 0.0f,
        var whiteTeethStrength: Float = 0.0f,
        var appleMulesStrength: Float = 0.0f,

        var beautyRoundEyeRatio: Float = 0.0f,
        var beautyShrinkCheekBoneRatio: Float = 0.0f,
        var beautySharpenStrength: Float = 0.0f,
        var beautyOpenExternalCanThusRatio: Float = 0.0f,
        var beautyThinnerHeadRatio: Float = 0.0f
) : Parcelable {

    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes one float per field with no tag or count, in declaration order. A new field needs a
    // writeFloat here at the same position as its constructor parameter, plus a matching readFloat
    // in Creator; otherwise every value after it lands in the wrong field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23098)
        parcel.writeFloat(reddenStrength)
        parcel.writeFloat(smoothStrength)
        parcel.writeFloat(whitenStrength)
        parcel.writeFloat(deheightlightStrength)
        parcel.writeFloat(constractStrength)
        parcel.writeFloat(saturatiStrength)
        parcel.writeFloat(enlargeEyeStrength)
        parcel.writeFloat(shrinkFaceStrength)
        parcel.writeFloat(shrinkJawStrength)
        parcel.writeFloat(narrowFaceStrength)
        parcel.writeFloat(narrowNoseStrength)
        parcel.writeFloat(noseLengthStrength)
        parcel.writeFloat(chinLengthStrength)
        parcel.writeFloat(mouthSizeStrength)
        parcel.writeFloat(philtrumLengthStrength)
        parcel.writeFloat(hairlineHeightStrength)
        parcel.writeFloat(faceShapeStrength)
        parcel.writeFloat(eyeDistanceStrength)
        parcel.writeFloat(eyeAngleStrength)
        parcel.writeFloat(openCanthusStrength)
        parcel.writeFloat(profileRhinoplastyStrength)
        parcel.writeFloat(brightEyeStrength)
        parcel.writeFloat(darkCirclesStrength)
        parcel.writeFloat(removeNasolabialFoldsStrength)
        parcel.writeFloat(whiteTeethStrength)
        parcel.writeFloat(appleMulesStrength)
        parcel.writeFloat(beautyRoundEyeRatio)
        parcel.writeFloat(beautyShrinkCheekBoneRatio)
        parcel.writeFloat(beautySharpenStrength)
        parcel.writeFloat(beautyOpenExternalCanThusRatio)
        parcel.writeFloat(beautyThinnerHeadRatio)
        // This is the closing call for the i call at the top, with the same id. An early return
        // added between them would skip it.
        AppMethodBeat.o(23098)
    }

    // Reads the parcel back positionally, without checking how many floats are present.
    class Creator : Parcelable.Creator<BeautyStyleBasicInfo> {
        override fun createFromParcel(parcel: Parcel): BeautyStyleBasicInfo {
            AppMethodBeat.i(22734)
            // Kotlin evaluates the arguments left to right, so the nth readFloat fills the nth
            // constructor parameter. For example, the first read goes to reddenStrength and the
            // 31st to beautyThinnerHeadRatio, matching the order used by writeToParcel.
            val createFromParcel = BeautyStyleBasicInfo(
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
            )
            AppMethodBeat.o(22734)
            return createFromParcel
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<BeautyStyleBasicInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BeautyStyleBasicInfo>

        /**
         * CREATOR is assigned exactly once, when the companion object is initialized, with a
         * single shared Creator instance.
         */
        init {
            AppMethodBeat.i(23099)
            CREATOR = Creator()
            AppMethodBeat.o(23099)
        }
    }

}
