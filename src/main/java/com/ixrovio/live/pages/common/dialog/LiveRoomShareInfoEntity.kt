/*
 * Parcelable holder of the data shown when a live room is shared, passed into ShareLiveRoomDialog
 * through its arguments. writeToParcel and the private Parcel constructor must agree field for
 * field. The order is eight nullable strings, two ints, one string and the isSquare flag stored as
 * an int. The CREATOR companion rebuilds instances from that stream.
 */
package com.ixrovio.live.pages.common.dialog

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class LiveRoomShareInfoEntity(
    var schemaUrl: String?,
    /**
     * 主播名称
     */
    var anchorName: String?,
    /**
     * 主播头像
     */
    var anchorAvatar: String?,
    /**
     * 用户名称
     */
    var userName: String?,
    /**
     * 直播状态
     */
    var liveStatus: String?,
    /**
     * 直播标题
     */
    var liveTitle: String?,
    /**
     * 直播封面
     */
    var liveCover: String?,
    /**
     * 直播间id
     */
    var liveRoomId: String?,
    /**
     * 直播类型
     */
    var liveType: Int,
    //一级分类
    var topCategoryId: Int,
    var coverImgSquare: String?,
    var isSquare: Boolean

) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. A flag int of 0 becomes false, and any non-zero value becomes true.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50760);
        parcel.writeString(schemaUrl)
        parcel.writeString(anchorName)
        parcel.writeString(anchorAvatar)
        parcel.writeString(userName)
        parcel.writeString(liveStatus)
        parcel.writeString(liveTitle)
        parcel.writeString(liveCover)
        parcel.writeString(liveRoomId)
        parcel.writeInt(liveType)
        parcel.writeInt(topCategoryId)
        parcel.writeString(coverImgSquare)
        // Encodes the Boolean as 1 or 0, matching the != 0 check in the reading constructor.
        parcel.writeInt(if (isSquare) 1 else 0)
        AppMethodBeat.o(50760);
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that the Parcelable mechanism
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoomShareInfoEntity> {
        override fun createFromParcel(parcel: Parcel): LiveRoomShareInfoEntity {
            AppMethodBeat.i(50759);
            val entity = LiveRoomShareInfoEntity(parcel)
            AppMethodBeat.o(50759);
            return entity
        }

        /**
         * Supplies a correctly typed array of nulls for the parcel framework to fill.
         */
        override fun newArray(size: Int): Array<LiveRoomShareInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
