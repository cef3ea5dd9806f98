/*
 * Describes one live video with every field nullable and serializes it to a Parcel. Strings are
 * written directly. Each nullable number or boolean is preceded by an int presence marker: 1 if
 * present, 0 if absent. The value itself is written only when present. createFromParcel reads a
 * marker and then either the value or null, so the read and write sequences must match field for
 * field.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * The defaults of empty string, 0 and false apply only to omitted arguments. createFromParcel
 * passes every argument, so a field that was null comes back null.
 */
data class LiveVideoInfo(
    var title: String? = "",
    var coverImg: String? = "",
    var duration: Long? = 0L,
    var liveStartTime: String? = "",
    var videoUrl: String? = "",
    var scheduled: Boolean? = false,
    var liveType: Int? = 0,
    var id: Long? = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveVideoInfo> {
            override fun newArray(size: Int): Array<LiveVideoInfo?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): LiveVideoInfo {
                AppMethodBeat.i(7561)
                // Example: duration 90 is written as 1 then 90L, and the reader sees 1 and reads
                // the long. A null duration writes only 0, so the reader moves straight on to
                // liveStartTime.
                val simpleVideoInfo = LiveVideoInfo(
                    title = parcel.readString(),
                    coverImg = parcel.readString(),
                    duration = if (parcel.readInt() != 0) {
                        parcel.readLong()
                    } else {
                        null
                    },
                    liveStartTime = parcel.readString(),
                    videoUrl = parcel.readString(),
                    scheduled = if (parcel.readInt() != 0) {
                        // After its presence marker, scheduled is stored as a second int, 1 or 0,
                        // so a present false takes two ints.
                        parcel.readInt() != 0
                    } else {
                        null
                    },
                    liveType = if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    id = if (parcel.readInt() != 0) {
                        parcel.readLong()
                    } else {
                        null
                    }
                )
                AppMethodBeat.o(7561)
                return simpleVideoInfo
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These are mutable properties, so Kotlin does not smart-cast them. The null check just before
     * each !! keeps that !! from throwing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7588)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        parcel.writeInt(if (duration != null) {
            1
        } else {
            0
        })
        if (duration != null) {
            parcel.writeLong(duration!!)
        }
        parcel.writeString(liveStartTime)
        parcel.writeString(videoUrl)
        parcel.writeInt(if (scheduled != null) {
            1
        } else {
            0
        })
        if (scheduled != null) {
            parcel.writeInt(if (scheduled!!) {
                1
            } else {
                0
            })
        }
        parcel.writeInt(if (liveType != null) {
            1
        } else {
            0
        })
        if (liveType != null) {
            parcel.writeInt(liveType!!)
        }
        parcel.writeInt(if (id != null) {
            1
        } else {
            0
        })
        if (id != null) {
            parcel.writeLong(id!!)
        }
        AppMethodBeat.o(7588)
    }
}
