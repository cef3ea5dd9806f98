/*
 * Holds one red packet's base info and converts it to and from an Android Parcel so it can be
 * passed between components. writeToParcel writes every property in constructor order, and
 * CREATOR.createFromParcel reads them back by position straight into the constructor, so both
 * sequences must stay in the same order. Both methods are wrapped in AppMethodBeat.i/o calls that
 * share one number per method.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * The constructor parameter order is also the parcel read order. The appearance fields are var
 * with null defaults, so they can be filled in after construction.
 */
data class RedPacketBaseInfoBean(
    val status: Int,
    val canReceiveTime: Long,  // 红包生效时间戳
    val senderAvatar: String, // 发送方头像
    val senderName: String, // 发送方昵称
    val amount: Long, // 红包总金额
    val count: Int, // 红包总个数
    val endTime: Long, // 红包过期时间戳
    val redpacketNum: String, // 红包单号
    val conditionType: Int, // 条件类型
    val conditionValue: String,  // 条件值
    val startCountDown: Long, // 开始抢倒计时
    val conditionTypeDesc: String, // 条件描述
    val queueSize: Int, // 排队人数
    val title: String?, //红包标题
    val desc: String?, //红包描述
    var pendantGif: String? = null,   //挂件素材
    var dialogBackground: String? = null, //Dialog背景
    var dialogUpCover: String? = null, //Dialog红色开关
    var dialogUpCoverError: String? = null, //Dialog黑色开关
    var dialogUnderCover: String? = null, //Dialog灰色开关
    var dialogButton: String? = null, //Dialog按钮图片
    var dialogButtonGif: String? = null, //Dialog按钮Gif
    var buttonColor: String? = null, //Dialog按钮文字色值
) : Parcelable {
    /**
     * Returning 0 reports no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is not used. Each write here must line up with the read at the same position in
     * createFromParcel, or every later field is read from the wrong offset.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39388)
        dest.run {
            writeInt(status)
            writeLong(canReceiveTime)
            writeString(senderAvatar)
            writeString(senderName)
            writeLong(amount)
            writeInt(count)
            writeLong(endTime)
            writeString(redpacketNum)
            writeInt(conditionType)
            writeString(conditionValue)
            writeLong(startCountDown)
            writeString(conditionTypeDesc)

            writeInt(queueSize)
            // From here on the strings may be null, and Parcel.writeString accepts null.
            writeString(title)
            writeString(desc)
            writeString(pendantGif)
            writeString(dialogBackground)
            writeString(dialogUpCover)
            writeString(dialogUpCoverError)
            writeString(dialogUnderCover)
            writeString(dialogButton)
            writeString(dialogButtonGif)
            writeString(buttonColor)

        }
        AppMethodBeat.o(39388)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketBaseInfoBean> = object : Parcelable.Creator<RedPacketBaseInfoBean> {
            override fun createFromParcel(source: Parcel): RedPacketBaseInfoBean {
                AppMethodBeat.i(39380)
                source.run {
                    // The twenty-three reads match the writes one for one. The !! on the first
                    // five strings throws NullPointerException if the parcel holds null in those
                    // slots.
                    val redPacketBaseInfoBean = RedPacketBaseInfoBean(
                        readInt(),
                        readLong(),
                        readString()!!,
                        readString()!!,
                        readLong(),
                        readInt(),
                        readLong(),
                        readString()!!,
                        readInt(),
                        readString()!!,
                        readLong(),
                        readString()!!,
                        readInt(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString()
                    )
                    AppMethodBeat.o(39380)
                    return redPacketBaseInfoBean
                }
            }

            // Parcelable.Creator needs this to build an array of the given size, left filled with
            // nulls.
            override fun newArray(size: Int): Array<RedPacketBaseInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
