/*
 * Describes one PK link seat (nickname, avatar, state, role) and writes it to a Parcel and reads
 * it back; CREATOR must read the fields in the same order that writeToParcel writes them.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PKLinkSeatInfo(
	var nickName: String? = "",
	var avatarUrl: String? = "",
	var state: PKLinkSeatState,
	var role: Int = 1
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		AppMethodBeat.i(44097)
		parcel.writeString(nickName)
		parcel.writeString(avatarUrl)
		// The enum is stored by its name, so renaming a PKLinkSeatState constant stops parcels
		// written under the old name from being read.
		parcel.writeString(state.name)
		parcel.writeInt(role)
		AppMethodBeat.o(44097)
	}

	companion object {
		@JvmField
		final val CREATOR = object : Parcelable.Creator<PKLinkSeatInfo> {
			override fun createFromParcel(parcel: Parcel): PKLinkSeatInfo {
				AppMethodBeat.i(44088)
				var pkLinkSeatInfo = PKLinkSeatInfo(parcel.readString(),parcel.readString(),
					PKLinkSeatState.valueOf(parcel.readString()!!),parcel.readInt()
				)
				AppMethodBeat.o(44088)
				return pkLinkSeatInfo
			}

			override fun newArray(byte: Int): Array<PKLinkSeatInfo?> = arrayOfNulls(byte)
		}
	}
}
