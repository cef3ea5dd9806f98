/*
 * Builds the SEI text for a game session. start and update edit a FlappyBokeBody, getJson
 * serializes it under a "flappyboke" key and caches the result, and getSeiMessage wraps that
 * payload in an SEIPackage with a header before turning the whole package into JSON. start and
 * update clear the cache so the next fetch re-serializes, and update changes nothing until start
 * has created a body. resetSei drops the package, body and cache but leaves counter as it is.
 */
package com.ixrovio.streaming.sei

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.velvatra.sona.component.video.SEIProvider

object SEIFlappyBoke : SEIProvider {

    const val TICKET_GIFT_ID = 1
    const val SCORE_GIFT_ID = 2
    const val HEALTH_GIFT_ID = 3
    const val SHIELD_GIFT_ID = 4
    const val MISSILE_GIFT_ID = 5
    const val MISSILE_USER_ID = 6

    data class FlappyBokeBody(
        var gameId: String? = null,       //游戏id
        var state: Int? = null,            //游戏状态
        var difficulty: String? = null,   //本局游戏的难度
        var helpStartTime: Long? = null,  //求助开始时的时间戳
        var game: String? = null,         //游戏数据
        var supportCount: Int? = null,     //求助已有多少人支持
        //支付方式
        var feeType:String? = null)
        : Parcelable {

        /**
         * Each nullable number is written as a flag int: 1 followed by the value, or 0 alone. This
         * tells the reader whether a value follows, so createFromParcel must read the fields in
         * this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(45789)
            parcel.run {
                writeString(gameId)

                if (state != null) {
                    writeInt(1)
                    writeInt(state!!)
                } else {
                    writeInt(0)
                }

                writeString(difficulty)

                if (helpStartTime != null) {
                    writeInt(1)
                    writeLong(helpStartTime!!)
                } else {
                    writeInt(0)
                }

                writeString(game)

                if (supportCount != null) {
                    writeInt(1)
                    writeInt(supportCount!!)
                } else {
                    writeInt(0)
                }

                writeString(feeType)
            }
            AppMethodBeat.o(45789)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<FlappyBokeBody> {
            /**
             * Mirrors writeToParcel: for state, a flag of 0 yields null without consuming a value,
             * and any other flag makes it read the next int.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                AppMethodBeat.i(45763)
                FlappyBokeBody(
                    gameId = readString(),
                    state = if (readInt() != 0) readInt() else null,
                    difficulty = readString(),
                    helpStartTime = if (readInt() != 0) readLong() else null,
                    game = readString(),
                    supportCount = if (readInt() != 0) readInt() else null,
                    feeType = readString()
                ).also {
                    AppMethodBeat.o(45763)
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<FlappyBokeBody?>(size)
        }
    }

    /** Sequence number of the SEI packets; it advances with each new payload. */
    private var counter = 0

    private var seiPackage: SEIPackage? = null
    private var body: FlappyBokeBody? = null
    private var json: String? = null
    private val gson = Gson()

    override fun getSeiMessage(): String {
        AppMethodBeat.i(45793)
        val data = getJson()
        var seiPack = seiPackage
        // The header takes the counter's current value; the counter advances only when the
        // payload changes.
        if (seiPack == null) {
            // 第一次发送填header
            seiPack = SEIPackage()
            seiPackage = seiPack
            seiPack.h = SEIHeader.CREATOR.run {
                SEIHeader(
                    1,
                    0,
                    0,
                    0,
                    data.length,
                    counter,
                    System.currentTimeMillis()
                )
            }
        } else {
            // 已有包, 直接用旧的.
            seiPack.h?.also {
                // Compares with the payload stored on the previous fetch. With no start or update
                // in between, the payloads match and counter stays the same. When h is null, none
                // of these header fields change.
                if (seiPack.b == data) {
                    // 和上次的payload一样, d=1, counter不变.
                    it.d = 1
                } else {
                    // 更新数据, counter+1
                    counter++
                    it.d = 0
                }
                it.l = data.length
                it.n = counter
                it.ts = System.currentTimeMillis()
            }
        }

        // The payload is stored after the comparison above, so the next fetch compares against
        // this one.
        seiPackage?.b = data

        val result = gson.toJson(seiPackage)
        AppMethodBeat.o(45793)
        return result
    }

    override fun resetSei() {
        seiPackage = null
        body = null
        json = null
    }

    fun start(gameId: String, difficulty: String?, feeType: String) {
        AppMethodBeat.i(45827)
        json = null
        body = FlappyBokeBody(gameId = gameId, state = 1, difficulty = difficulty, feeType = feeType)
        AppMethodBeat.o(45827)
    }

    fun update(state: Int? = null, game: String? = null, supportCount: Int? = null, helpStartTime: Long? = null) {
        AppMethodBeat.i(45828)
        json = null

        // Only non-null arguments overwrite fields, so update(state = 2) keeps game and
        // supportCount as they were. With no body this changes nothing, but the cache has still
        // been cleared.
        state?.also { body?.state = it }

        game?.also { body?.game = it }

        supportCount?.also { body?.supportCount = it }

        helpStartTime?.also { body?.helpStartTime = it }

        AppMethodBeat.o(45828)
    }

    private fun getJson(): String {
        AppMethodBeat.i(45830)
        // The cached string is reused until start, update or resetSei sets it to null. With no
        // body the method returns an empty string.
        if (json == null) {
            body?.also {
                json = gson.toJson(mapOf("flappyboke" to it))
            }
        }

        json?.also {
            AppMethodBeat.o(45830)
            return it
        }

        AppMethodBeat.o(45830)
        return ""
    }
}
