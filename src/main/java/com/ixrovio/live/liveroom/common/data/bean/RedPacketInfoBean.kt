/*
 * Holds a red packet's details, its receivers, the current user's receipt and optional fan-club
 * data, and carries them across a Parcel. writeToParcel and CREATOR.createFromParcel must use the
 * same field order. The receiver list is written as a count followed by each entry. Each nullable
 * nested object is preceded by a 1/0 presence flag. isLuckyRp reads the user's amount string to
 * decide whether anything was won.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Description: 红包信息
 */
data class RedPacketInfoBean(
    /**
     * 领取人列表
     */
    val receiverList: List<ReceiverListBean>,
    /**
     * 用户信息相关
     */
    val userReceiverInfo: UserReceiverBean,
    /**
     * 已领取个数
     */
    val receivedCount: Int,
    /**
     * 基本信息
     */
    val baseInfo: RedPacketBaseInfoBean,
    /**
     * 用户状态
     */
    val userStatus: Int,
    /**
     * 不可领取原因
     */
    val noAccessReason: String,

    /**
     * 粉丝团信息
     */
    val fansClubAttraction: FansClubAttraction?,
    /**
     * 粉丝团成员信息
     */
    val fansMemberInfo: FansMemberInfo?
) : Parcelable {

    /**
     * 是否抽中红包（领取金额大于0）
     */
    fun isLuckyRp(): Boolean {
        // The amount is a string parsed as a double; a null or non-numeric value counts as 0.0, so
        // "0.01" gives true while "0" or "abc" gives false.
        return userReceiverInfo != null && (userReceiverInfo.redpacketAmount?.toDoubleOrNull() ?: 0.0) > 0
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many ReceiverListBean entries to
        // read; any reordering of these writes breaks reading.
        parcel.writeInt(receiverList.size)
        receiverList.forEach { it.writeToParcel(parcel, 0) }
        userReceiverInfo.writeToParcel(parcel, 0)
        parcel.writeInt(receivedCount)
        baseInfo.writeToParcel(parcel, 0)
        parcel.writeInt(userStatus)
        parcel.writeString(noAccessReason)

        // A 1/0 flag records whether the optional object follows, because the reader has to decide
        // before it reads whether to call a creator or return null.
        if (fansClubAttraction != null) {
            parcel.writeInt(1)
            fansClubAttraction.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (fansMemberInfo != null) {
            parcel.writeInt(1)
            fansMemberInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RedPacketInfoBean> {
        override fun createFromParcel(parcel: Parcel): RedPacketInfoBean {
            return RedPacketInfoBean(
                mutableListOf<ReceiverListBean>().apply {
                    // This is the count written by writeToParcel; zero leaves the list empty.
                    val listSize = parcel.readInt()
                    repeat(listSize) {
                        add(ReceiverListBean.CREATOR.createFromParcel(parcel))
                    }
                },
                UserReceiverBean.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                RedPacketBaseInfoBean.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else
                    (FansClubAttraction::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as FansClubAttraction,
                if (parcel.readInt() == 0) null else
                    FansMemberInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RedPacketInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
