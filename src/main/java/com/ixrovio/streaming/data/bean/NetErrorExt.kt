/*
 * Carries the error details a network response can attach: whether and how to show a popup, its
 * title, message, two button labels and two URLs, and the hasUnion and exit flags. The companion
 * also holds popupType codes for the video verification cases described on the constants. Each
 * nullable Boolean or Int is parcelled as a presence int, then its value. Strings go straight
 * through writeString and readString, and the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *  错误信息
 */
class NetErrorExt(
        var popupTip: Boolean?,
        var popupType: Int?,
        var hasUnion: Boolean?,
        var popupTitle: String?,
        var popupMsg: String?,
        var popupLeftBtnMsg: String?,
        var popupRightBtnMsg: String?,
        var popupLeftBtnUrl: String?,
        var popupRightBtnUrl: String?,
        var exit: Boolean?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            popupTip?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            popupType?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            hasUnion?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            // The order must match the constructor: three flagged values, six strings, then the
            // flagged exit value.
            writeString(popupTitle)
            writeString(popupMsg)
            writeString(popupLeftBtnMsg)
            writeString(popupRightBtnMsg)
            writeString(popupLeftBtnUrl)
            writeString(popupRightBtnUrl)
            exit?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
        }
    }

    /**
     * Besides creating instances, the companion holds the popupType codes below; nothing in this
     * class checks popupType against them.
     */
    companion object CREATOR : Parcelable.Creator<NetErrorExt> {
        override fun createFromParcel(parcel: Parcel): NetErrorExt {
            return NetErrorExt(parcel)
        }

        override fun newArray(size: Int): Array<NetErrorExt?> {
            return arrayOfNulls(size)
        }

        /**
         * 视频认证出错时 跳转视频认证页面
         */
        const val VIDEO_GUIDE_TYPE = 1
        /**
         * 视频认证结果不通过，扣费会话
         */
        const val VIDEO_NOT_PASS_TEST_TYPE = 2
        /**
         * 视频认证结果不通过，非扣费会话
         */
        const val VIDEO_NOT_PASS_TEST_WITHOUT_PLACE_TYPE = 3
        /**
         * 正在视频认证中（请求视频认证提示文案，跳转视频认证页面）
         */
        const val VIDEO_GO_TEST_TYPE = 4
    }
}
