/*
 * Turns an award payload into a GameAwardInfo by converting the fastjson object to a string and
 * handing it to Gson, and lets that info and its reward entries travel through a Parcel. The
 * Parcel layout is fixed: five strings, a reward count followed by each reward, two strings, a
 * presence flag and then a value for received, four strings, and a presence flag and then a value
 * for gamePlay. createFromParcel must read in exactly the order writeToParcel writes, or every
 * later field shifts.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson

/**
 * 游戏奖励消息
 *
 */
class GameAwardMessage : AbsCRoomMessage(10232) {

    var info: GameAwardInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21207)
        // Gson works from the JSON text, so only keys whose names match the property names fill
        // the info; any other key is ignored.
        info = Gson().fromJson(data.toString(), GameAwardInfo::class.java)
        AppMethodBeat.o(21207)
    }

    /**
     * Returns true for every instance, so each award message opts into whatever filtering the
     * caller applies.
     */
    override fun needFilter(): Boolean {
        return true
    }

    /**
     * The first six properties have no default and must be given; the rest default to null when
     * absent.
     */
    data class GameAwardInfo(
            val title: String,
            val content: String,
            val desc: String,
            val jumpDesc: String,
            val shopUrl: String,
            val rewards: List<GameAwardContent>,
            val btnDesc: String? = null,
            val bottomContent: String? = null,
            val received: Boolean? = null,
            val jumpEdenUrl: String? = null,
            val jumpTaskString: String? = null,
            val jumpTaskUrl: String? = null,
            val bubbleString: String? = null,
            val gamePlay: Int? = null

    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GameAwardInfo> {
                override fun createFromParcel(parcel: Parcel): GameAwardInfo {
                    AppMethodBeat.i(20535)
                    // Nullable received and gamePlay are each read as a flag int, then a value
                    // only when the flag is nonzero. For example, received = false arrives as 1, 0
                    // and reads back as false, while a lone 0 reads back as null.
                    val info = GameAwardInfo(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            mutableListOf<GameAwardContent>().apply {
                                // Reads the count written before the rewards, then that many
                                // GameAwardContent entries; a count of 0 yields an empty list.
                                repeat(parcel.readInt()) {
                                    add(GameAwardContent.CREATOR.createFromParcel(parcel))
                                }
                            },
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) parcel.readInt() else null
                    )
                    AppMethodBeat.o(20535)
                    return info
                }

                override fun newArray(size: Int): Array<GameAwardInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(21203)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeString(desc)
            parcel.writeString(jumpDesc)
            parcel.writeString(shopUrl)
            parcel.writeInt(rewards.size)
            // Each reward writes icon then name, the order its own CREATOR reads them back.
            rewards.forEach { it.writeToParcel(parcel, 0) }
            parcel.writeString(btnDesc)
            parcel.writeString(bottomContent)
            // The flag lets the reader tell null from false: null writes only 0, true writes 1, 1.
            if (received != null) {
                parcel.writeInt(1)
                parcel.writeInt(if (received) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(jumpEdenUrl)
            parcel.writeString(jumpTaskString)
            parcel.writeString(jumpTaskUrl)
            parcel.writeString(bubbleString)
            // gamePlay = 3 is written as 1, 3; null writes just 0, so no second int follows.
            if (gamePlay != null) {
                parcel.writeInt(1)
                parcel.writeInt(gamePlay)
            } else {
                parcel.writeInt(0)
            }
            AppMethodBeat.o(21203)
        }
    }

    /**
     * One reward entry, parcelled as icon then name.
     */
    data class GameAwardContent(
            val icon: String,
            val name: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GameAwardContent> {
                override fun createFromParcel(parcel: Parcel): GameAwardContent {
                    AppMethodBeat.i(20526)
                    val content = GameAwardContent(
                            parcel.readString(),
                            parcel.readString()
                    )
                    AppMethodBeat.o(20526)
                    return content
                }

                override fun newArray(size: Int): Array<GameAwardContent?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20533)
            parcel.writeString(icon)
            parcel.writeString(name)
            AppMethodBeat.o(20533)
        }
    }
}
