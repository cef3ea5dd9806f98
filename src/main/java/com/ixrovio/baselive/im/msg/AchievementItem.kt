/*
 * Holds one achievement entry and carries it across Android Parcels. writeToParcel writes the
 * fields in a fixed order, and the nested Creator reads them back in exactly that order, so adding
 * or moving a field means changing both sides together. Nullable rewards, received and gamePlay
 * are each written with a 1/0 presence flag first, so null survives the round trip. Each
 * RewardItem is written by its own writeToParcel and read back through RewardItem.CREATOR. Both
 * methods are wrapped in AppMethodBeat.i/o calls that share one numeric id.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 个人成就实体类
 */
data class AchievementItem(
    /**
     * 图标
     */
    var icon: String = "",
    /**
     * 标题
     */
    var name: String? = "",
    /**
     * 奖励列表
     */
    var rewards: ArrayList<RewardItem>? = null,
    /**
     * 领取按钮标题
     */
    var btnDesc: String? = null,
    /**
     * 底部文案
     */
    var bottomContent: String? = null,
    /**
     * 是否收到奖励
     */
    var received: Boolean? = null,
    /**
     * 伊甸园的 URL
     */
    var jumpEdenUrl: String? = null,
    /**
     * 任务的跳转字符串
     */
    var jumpTaskString: String? = null,
    /**
     * 任务跳转 地址
     */
    var jumpTaskUrl: String? = null,
    /**
     * 气泡内容
     */
    var bubbleString: String?=null,
    /**
     * 跳转玩法类型
     */
    var gamePlay: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18407)
        parcel.writeString(icon)
        parcel.writeString(name)
        // Layout is flag, count, then items. For example, two rewards write 1, 2, item, item, and
        // null writes a single 0. An empty list writes 1, 0 and is read back as an empty list, not
        // null.
        if (rewards != null) {
            parcel.writeInt(1)
            parcel.writeInt(rewards!!.size)
            for (item in rewards!!) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(btnDesc)
        parcel.writeString(bottomContent)
        // True writes 1, 1, false writes 1, 0, and null writes only 0.
        if (received != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (received!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(jumpEdenUrl)
        parcel.writeString(jumpTaskString)
        parcel.writeString(jumpTaskUrl)
        parcel.writeString(bubbleString)
        // Same flag-then-value layout as received; null gamePlay writes just 0.
        if (gamePlay != null) {
            parcel.writeInt(1)
            parcel.writeInt(gamePlay!!)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(18407)
    }


    class Creator : Parcelable.Creator<AchievementItem> {
        override fun createFromParcel(parcel: Parcel): AchievementItem {
            AppMethodBeat.i(18356)

            // Because icon is a non-null field, writeToParcel never writes null here, so the !!
            // holds for parcels that writeToParcel produced.
            val icon = parcel.readString()!!
            val name = parcel.readString()

            // Reads the presence flag written for rewards; the count is read only when the flag is
            // non-zero.
            val hasRewards = parcel.readInt() != 0
            val rewards = if (hasRewards) {
                val size = parcel.readInt()
                ArrayList<RewardItem>(size).apply {
                    repeat(size) {
                        add(RewardItem.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val btnDesc = parcel.readString()
            val bottomContent = parcel.readString()
            // The flag must be read before the value, matching the write order. A flag of 0 yields
            // null without consuming a second int.
            val received = if (parcel.readInt() != 0) parcel.readInt() != 0 else null

            val jumpEdenUrl = parcel.readString()
            val jumpTaskString = parcel.readString()
            val jumpTaskUrl = parcel.readString()
            val bubbleString = parcel.readString()

            // 1, 7 yields 7, while 0 yields null.
            val gamePlay = if (parcel.readInt() != 0) parcel.readInt() else null

            AppMethodBeat.o(18356)
            return AchievementItem(
                icon = icon,
                name = name,
                rewards = rewards,
                btnDesc = btnDesc,
                bottomContent = bottomContent,
                received = received,
                jumpEdenUrl = jumpEdenUrl,
                jumpTaskString = jumpTaskString,
                jumpTaskUrl = jumpTaskUrl,
                bubbleString = bubbleString,
                gamePlay = gamePlay
            )
        }

        override fun newArray(size: Int): Array<AchievementItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AchievementItem> = Creator()
    }
}
