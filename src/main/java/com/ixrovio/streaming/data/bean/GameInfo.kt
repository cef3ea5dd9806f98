/*
 * Holds a scene key with optional icon, name, schema and svgaUrl strings, and serializes them as
 * five strings in a fixed order. writeToParcel and CREATOR.createFromParcel must keep that order
 * (scene, icon, name, schema, svgaUrl) in step, because the values are read back by position
 * alone. equals, hashCode and toString are spelled out by hand with the same field order a data
 * class would use.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GameInfo(
    var scene: String,
    var icon: String? = null,
    var name: String? = null,
    var schema: String? = null,
    var svgaUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameInfo> {
            override fun createFromParcel(parcel: Parcel): GameInfo {
                AppMethodBeat.i(33344)
                // scene is non-null, so a null read in the first slot throws NullPointerException
                // at the !!, while the other four keep nulls as they are.
                val GameInfo =
                    GameInfo(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
                AppMethodBeat.o(33344)
                return GameInfo
            }

            override fun newArray(size: Int): Array<GameInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(33379)
        val result = if (this === other) true
                else if (other is GameInfo) this.scene == other.scene && this.icon == other.icon && this.name == other.name && this.schema == other.schema && this.svgaUrl == other.svgaUrl
                else false
        AppMethodBeat.o(33379)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(33378)
        // Folds the fields left to right with factor 31, counting nulls as 0 and wrapping on Int
        // overflow. With all four optional fields null, the result is 923521 (31^4) times
        // scene.hashCode().
        val hashCode =
            31 * (31 * (31 * (31 * this.scene.hashCode() + (this.icon?.hashCode() ?: 0)) + (this.name?.hashCode() ?: 0)) + (this.schema?.hashCode()
                ?: 0)) + (this.svgaUrl?.hashCode() ?: 0)
        AppMethodBeat.o(33378)
        return hashCode
    }

    override fun toString(): String {
        AppMethodBeat.i(33377)
        val string =
            "GameInfo(scene=" + this.scene + ", icon=" + this.icon + ", name=" + this.name + ", schema=" + this.schema + ", svgaUrl=" + this.svgaUrl + ")"
        AppMethodBeat.o(33377)
        return string
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(33382)
        dest.writeString(this.scene)
        dest.writeString(this.icon)
        dest.writeString(this.name)
        dest.writeString(this.schema)
        dest.writeString(this.svgaUrl)
        AppMethodBeat.o(33382)
    }

}
