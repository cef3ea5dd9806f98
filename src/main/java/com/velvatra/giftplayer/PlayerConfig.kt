/*
 * Describes one playback request: which player renders it, the url, optional key-value extras and
 * a repeat count. The Builder collects the same values step by step, and build turns them into a
 * config.
 */
package com.velvatra.giftplayer

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

open class PlayerConfig(
    @PlayerType val playerType : Int,
    val url : String,
    val extraInfo: Map<String, String>? = null,
    @RepeatType val repeat: Int = RepeatType.DEFAULT) : Serializable {


    class Builder constructor(@PlayerType private val playerType: Int) {
        private var url: String? = null
        private var extraInfo: Map<String, String>? = null
        private var repeat: Int = RepeatType.DEFAULT

        fun setUrl(url: String): Builder {
            AppMethodBeat.i(8751);
            this.url = url
            AppMethodBeat.o(8751);
            return this
        }

        /**
         * The map is kept by reference, so later changes to it show up in the built config.
         */
        fun setExtraInfo(extraInfo: Map<String, String>): Builder {
            AppMethodBeat.i(8753);
            this.extraInfo = extraInfo
            AppMethodBeat.o(8753);
            return this
        }

        fun setRepeat(repeat: Int): Builder {
            this.repeat = repeat
            return this
        }

        /**
         * build throws NullPointerException when setUrl was never called. playerType comes from
         * the constructor, and repeat defaults to RepeatType.DEFAULT, which is 1.
         */
        @Throws(NullPointerException::class)
        fun build(): PlayerConfig {
            AppMethodBeat.i(8756);
            val config = PlayerConfig(
                playerType,
                url ?: throw NullPointerException(),
                extraInfo,
                repeat
            )
            AppMethodBeat.o(8756);
            return config
        }
    }
}
