/*
 * Implements RechargeView's view getters for the high tier. init inflates live_high_recharge_view
 * into this view, and each override looks up one slot by its id in that layout, so the ids here
 * must match the XML. This init runs after RechargeView's constructor, so the getters return null
 * until inflation has happened. They also return null if an id is missing from the layout.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.util.AttributeSet
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R

class RechargeHighView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RechargeView(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(29944)
        inflate(context, R.layout.live_high_recharge_view, this)
        AppMethodBeat.o(29944)
    }

    /**
     * Each getter runs a fresh findViewById on every call; nothing is cached.
     */
    override fun getNobleGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(29938)
        val returnValue = findViewById<RechargeGoodsView>(R.id.highNoble)
        AppMethodBeat.o(29938)
        return returnValue
    }

    override fun getGiftGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(29939)
        val returnValue = findViewById<RechargeGoodsView>(R.id.highGift)
        AppMethodBeat.o(29939)
        return returnValue
    }

    override fun getLiveEnterView(): RechargeEnterView? {
        AppMethodBeat.i(29940)
        val returnValue = findViewById<RechargeEnterView>(R.id.highLiveEnter)
        AppMethodBeat.o(29940)
        return returnValue
    }

    override fun getDiamondGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(29941)
        val returnValue = findViewById<RechargeGoodsView>(R.id.highDiamond)
        AppMethodBeat.o(29941)
        return returnValue
    }

    override fun getSpecialGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(29942)
        val returnValue = findViewById<RechargeGoodsView>(R.id.highBubble)
        AppMethodBeat.o(29942)
        return returnValue
    }

    override fun getChatRoomEnterView(): RechargeEnterView? {
        AppMethodBeat.i(29943)
        val returnValue = findViewById<RechargeEnterView>(R.id.highChatRoomEnter)
        AppMethodBeat.o(29943)
        return returnValue
    }
}
