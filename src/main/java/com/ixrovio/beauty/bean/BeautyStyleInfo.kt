/*
 * Describes one beauty style: its id, its name, delete and edit flags, and three nested parts for
 * filter, basic and makeup settings. writeToParcel writes the fields in declaration order, encodes
 * each flag as the int 1 or 0, and hands the parcel to each nested part's writeToParcel so that
 * their data follows inline. createFromParcel reads in the same order and calls each nested
 * CREATOR at the matching position. equals, hashCode and toString cover all seven fields.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BeautyStyleInfo(
    var id: String,
    var canDelete: Boolean = false,
    var canEdit: Boolean = false,
    var styleName: String,
    val styleFilter: BeautyStyleFilterInfo,
    var styleBasic: BeautyStyleBasicInfo,
    var styleMakeup: BeautyStyleMakeupInfo
) : Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23131);
        parcel.writeString(id)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (canDelete) 1 else 0)
        parcel.writeInt(if (canEdit) 1 else 0)
        parcel.writeString(styleName)
        // Nested parts are written inline with no length or marker, so the reader must call their
        // creators in exactly this order: filter, basic, makeup.
        styleFilter.writeToParcel(parcel, 0)
        styleBasic.writeToParcel(parcel, 0)
        styleMakeup.writeToParcel(parcel, 0)
        AppMethodBeat.o(23131);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeautyStyleInfo> {
        override fun createFromParcel(parcel: Parcel): BeautyStyleInfo {
            AppMethodBeat.i(23111);
            // Constructor arguments are evaluated left to right, which is what makes these
            // positional reads match the write order; reordering the arguments would misread the
            // parcel.
            var beautyStyleInfo = BeautyStyleInfo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                BeautyStyleFilterInfo.CREATOR.createFromParcel(parcel),
                BeautyStyleBasicInfo.CREATOR.createFromParcel(parcel),
                BeautyStyleMakeupInfo.CREATOR.createFromParcel(parcel)
            )
            AppMethodBeat.o(23111);
            return beautyStyleInfo
        }

        override fun newArray(size: Int): Array<BeautyStyleInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        AppMethodBeat.i(23125);
        var str = "BeautyStyleInfo(id=$id, canDelete=$canDelete, canEdit=$canEdit, styleName=$styleName, styleFilter=$styleFilter, styleBasic=$styleBasic, styleMakeup=$styleMakeup)"
        AppMethodBeat.o(23125);
        return str
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(23127);
        var result = id.hashCode()
        // Each flag adds 1 or 0 to the running hash. For example, an id hash h with canDelete true
        // and canEdit false gives (31 * h + 1) * 31 + 0 before styleName is mixed in.
        result = 31 * result + (if (canDelete) 1 else 0)
        result = 31 * result + (if (canEdit) 1 else 0)
        result = 31 * result + styleName.hashCode()
        result = 31 * result + styleFilter.hashCode()
        result = 31 * result + styleBasic.hashCode()
        result = 31 * result + styleMakeup.hashCode()
        AppMethodBeat.o(23127);
        return result
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(23129);
        var res = true
        if (this === other) {
            AppMethodBeat.o(23129);
            return res
        }
        if (other !is BeautyStyleInfo) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (id != other.id) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (canDelete != other.canDelete) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (canEdit != other.canEdit) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (styleName != other.styleName) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (styleFilter != other.styleFilter) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (styleBasic != other.styleBasic) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        if (styleMakeup != other.styleMakeup) {
            res = false
            AppMethodBeat.o(23129);
            return res
        }
        AppMethodBeat.o(23129);
        return res
    }
}
