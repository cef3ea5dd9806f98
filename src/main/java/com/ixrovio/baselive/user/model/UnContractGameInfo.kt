/*
 * Describes a game as a Parcelable, with its icon, name, id, background images and a schema
 * string. writeToParcel and Creator.createFromParcel walk the fields in the same order.
 * ReBroadcastInfo embeds this record inline after its own flag, so any change to the order or
 * types here also shifts that outer format. Only gameId carries a presence flag, and the string
 * fields rely on Parcel's own handling of null strings.
 */
package com.ixrovio.baselive.user.model

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class UnContractGameInfo(
        /**
         * app图标
         */
        val appIcon: String? = null,
        /**
         * app名称
         */
        val gameName: String? = null,
        /**
         * 游戏id
         */
        val gameId: Int? = null,
        /**
         * 横屏图
         */
        val appHengBackground: String? = "",
        /**
         * 竖屏图
         */
        val appBackground: String? = "",
        /**
         * 助手图
         */
        val assistantBackground: String? = "",
        /**
         * 接力图
         */
        val appRelayBackground: String? = "",
        /**
         * 游戏schema
         */
        val gameSchema: String? = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnContractGameInfo?>

        init {
            AppMethodBeat.i(32242)
            CREATOR = Creator()
            AppMethodBeat.o(32242)
        }
    }

    class Creator : Parcelable.Creator<UnContractGameInfo?> {
        /**
         * Every argument is given explicitly, so the empty-string defaults are unused here, and a
         * null background written by writeToParcel is read back as null.
         */
        override fun createFromParcel(parcel: Parcel): UnContractGameInfo? {
            AppMethodBeat.i(32222)
            val `object` = UnContractGameInfo(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
            AppMethodBeat.o(32222)
            return `object`
        }

        override fun newArray(size: Int): Array<UnContractGameInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No end marker is written, so the reader of an enclosing parcel continues right after
     * gameSchema.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32241)
        parcel.writeString(appIcon)
        parcel.writeString(gameName)
        // gameId writes flag 1 and then the id, so 7 becomes 1 then 7, while null becomes a single
        // 0.
        if (gameId != null) {
            parcel.writeInt(1)
            parcel.writeInt(gameId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(appHengBackground)
        parcel.writeString(appBackground)
        parcel.writeString(assistantBackground)
        parcel.writeString(appRelayBackground)
        parcel.writeString(gameSchema)
        AppMethodBeat.o(32241)
    }
}
