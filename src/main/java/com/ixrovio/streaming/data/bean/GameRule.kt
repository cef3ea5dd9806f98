/*
 * Pairs a required scene string with an optional ruleUrl and writes them to a Parcel as two
 * strings, scene first. createFromParcel reads them back in the same order. equals and hashCode
 * cover both fields, matching what the data class would generate.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GameRule(
    var scene: String,
    var ruleUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameRule> {
            override fun createFromParcel(parcel: Parcel): GameRule {
                AppMethodBeat.i(33389)
                // A null first string fails the !! with NullPointerException, while a null ruleUrl
                // is kept.
                val GameRule = GameRule(parcel.readString()!!, parcel.readString())
                AppMethodBeat.o(33389)
                return GameRule
            }

            override fun newArray(size: Int): Array<GameRule?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(33411)
        // Any object that is not a GameRule, including null, gives false.
        val result = if (this === other) true else other is GameRule && (this.scene == other.scene && this.ruleUrl == other.ruleUrl)
        AppMethodBeat.o(33411)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(33409)
        // For scene "a" (hash 97) and a null ruleUrl, this gives 31 * 97 + 0 = 3007.
        val hashCode = 31 * this.scene.hashCode() + (this.ruleUrl?.hashCode() ?: 0)
        AppMethodBeat.o(33409)
        return hashCode
    }

    override fun toString(): String {
        AppMethodBeat.i(33406)
        val string = "GameRule(scene=" + this.scene + ", ruleUrl=" + this.ruleUrl + ")"
        AppMethodBeat.o(33406)
        return string
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(33413)
        dest.writeString(this.scene)
        dest.writeString(this.ruleUrl)
        AppMethodBeat.o(33413)
    }

}
