/*
 * Holds the state of a live room and moves it across process boundaries through a Parcel, or
 * builds it from a loosely typed map. writeToParcel and createFromParcel must read and write the
 * fields in exactly the same order. Each nullable nested value is preceded by an int presence
 * flag, 1 or 0. valueOf turns the map into JSON and parses it back into a LiveInfo. Each method
 * body starts with an AppMethodBeat.i call and ends with an AppMethodBeat.o call that uses the
 * same id.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.util.base.JsonUtil
import java.text.NumberFormat

data class LiveInfo(
    var status: Int = 0,
    var liveType: Int = 0,
    var landscape: Boolean = false,
    var background: String? = null,
    var faceLinkEnterInfo: FaceAVLink? = null,
    var anchorUid: String? = null,
    var anchorName: String? = null,
    var anchorAvatar: String? = null,
    var anchorShowNo: String? = null,
    var currentBarrageList: List<String>? = null,
    var pullStreamInfoList: List<PullStreamInfo>? = null,
) : Parcelable {
    data class FaceAVLink(
        var hasFaceLink: Boolean?,
        var pullUrl: String?,
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FaceAVLink> {
            override fun createFromParcel(parcel: Parcel): FaceAVLink {
                AppMethodBeat.i(38689)
                return FaceAVLink(
                    hasFaceLink = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    pullUrl = parcel.readString(),
                ).also {
                    AppMethodBeat.o(38689)
                }
            }

            override fun newArray(size: Int): Array<FaceAVLink?> {
                return arrayOfNulls(size)
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(38695)
            // Mirrors createFromParcel: a null hasFaceLink writes only the 0 flag and nothing
            // else.
            hasFaceLink?.also {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
            parcel.writeString(pullUrl)
            AppMethodBeat.o(38695)
        }
    }

    init {
        AppMethodBeat.i(38698)
        AppMethodBeat.o(38698)
    }

    /**
     * The receiver's own fields are never used; the result comes only from the map, and a null map
     * yields an all-default LiveInfo.
     */
    fun valueOf(data: Map<String, Any>?): LiveInfo {
        AppMethodBeat.i(38697)
        if (data == null)
            return LiveInfo().also {
                AppMethodBeat.o(38697)
            }
        val newInfo = data.toMutableMap()
        // Doubles are replaced by their ungrouped text form before the JSON round trip
        newInfo.entries.forEach {
            // The default-locale NumberFormat is used with grouping off, so in an English locale
            // 12345.0 becomes "12345" rather than "12,345". It also keeps at most three fraction
            // digits, so 1.23456 becomes "1.235".
            if (it.value is Double) {
                newInfo[it.key] = NumberFormat.getInstance().also {
                    it.isGroupingUsed = false
                }.format(it.value as Double)
            }
        }
        // Map keys that match property names fill those properties; properties with no matching
        // key keep their constructor defaults.
        return JsonUtil.fromJson(JsonUtil.toJson(newInfo), LiveInfo::class.java).also {
            AppMethodBeat.o(38697)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match createFromParcel field for field, or every later read picks up the
     * wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38704)
        parcel.writeInt(status)
        parcel.writeInt(liveType)
        parcel.writeInt(if (landscape) 1 else 0)
        parcel.writeString(background)
        faceLinkEnterInfo?.also {
            parcel.writeInt(1)
            // The nested object is written inline after flag 1, so the reader continues straight
            // into FaceAVLink.createFromParcel.
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(anchorUid)
        parcel.writeString(anchorName)
        parcel.writeString(anchorAvatar)
        parcel.writeString(anchorShowNo)
        parcel.writeStringList(currentBarrageList)
        // A list is written as flag 1, then its size, then each element serialized. A null list
        // writes only 0, while an empty list writes 1,0.
        pullStreamInfoList?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                parcel.writeSerializable(it)
            }
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(38704)
    }


    companion object CREATOR : Parcelable.Creator<LiveInfo> {
        override fun createFromParcel(parcel: Parcel): LiveInfo {
            AppMethodBeat.i(38688)
            return LiveInfo(
                status = parcel.readInt(),
                liveType = parcel.readInt(),
                landscape = parcel.readInt() != 0,
                background = parcel.readString(),
                faceLinkEnterInfo = if (parcel.readInt() == 0) null else FaceAVLink.createFromParcel(parcel),
                anchorUid = parcel.readString(),
                anchorName = parcel.readString(),
                anchorAvatar = parcel.readString(),
                anchorShowNo = parcel.readString(),
                currentBarrageList = parcel.createStringArrayList(),
                pullStreamInfoList = if (parcel.readInt() == 0) null else {
                    arrayListOf<PullStreamInfo>().also {
                        // A count of 0 yields an empty list, not null, so null and empty stay
                        // distinct after a round trip.
                        repeat(parcel.readInt()) { _ ->
                            it.add(parcel.readSerializable() as PullStreamInfo)
                        }
                    }
                },
            ).also {
                AppMethodBeat.o(38688)
            }
        }

        override fun newArray(size: Int): Array<LiveInfo?> {
            return arrayOfNulls(size)
        }

    }
}
