/*
 * Middle-tier reward panel built like the low tier but with one more slot. The constructor
 * inflates the middle layout into the view, and five getters expose the noble, gift, live-enter,
 * diamond and chat-room-enter slots through findCachedView. Only getSpecialGoodsView keeps the
 * base null, so a giftType 5 reward is skipped here while giftType 8 lands in the middleNoble
 * slot.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R

class RechargeMiddleView : RechargeView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(30626)
        // Because inflation happens inside the constructor, every middle-tier getter can find its
        // slot as soon as the view exists. Each slot id is resolved on first request and then
        // served from the cache once found.
        View.inflate(context, R.layout.live_middle_recharge_view, this)
        AppMethodBeat.o(30626)
    }

    override fun getNobleGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(30621)
        return (findCachedView(R.id.middleNoble) as RechargeGoodsView?).also {
            AppMethodBeat.o(30621)
        }
    }

    override fun getGiftGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(30622)
        return (findCachedView(R.id.middleGift) as RechargeGoodsView?).also {
            AppMethodBeat.o(30622)
        }
    }

    override fun getLiveEnterView(): RechargeEnterView? {
        AppMethodBeat.i(30623)
        return (findCachedView(R.id.middleLiveEnter) as RechargeEnterView?).also {
            AppMethodBeat.o(30623)
        }
    }

    override fun getDiamondGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(30624)
        return (findCachedView(R.id.middleDiamond) as RechargeGoodsView?).also {
            AppMethodBeat.o(30624)
        }
    }

    override fun getChatRoomEnterView(): RechargeEnterView? {
        AppMethodBeat.i(30625)
        return (findCachedView(R.id.middleChatRoomEnter) as RechargeEnterView?).also {
            AppMethodBeat.o(30625)
        }
    }
}
