/*
 * Low-tier reward panel whose constructor inflates its own layout into itself. Four getters
 * resolve the diamond, gift, live-enter and chat-room-enter slots through the inherited
 * findCachedView. The noble and special getters are not overridden, so
 * RechargeView.fillRewardGifts drops rewards of giftType 8 and 5 for this tier.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R

class RechargeLowView : RechargeView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(30076)
        // Inflation runs after RechargeView's init has set descColor and clipChildren. It must
        // happen before any getter call, because findCachedView looks the slots up inside this
        // inflated layout.
        View.inflate(context, R.layout.live_low_recharge_view, this)
        AppMethodBeat.o(30076)
    }

    override fun getDiamondGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(30072)
        return (findCachedView(R.id.lowDiamond) as RechargeGoodsView?).also {
            AppMethodBeat.o(30072)
        }
    }

    override fun getGiftGoodsView(): RechargeGoodsView? {
        AppMethodBeat.i(30073)
        return (findCachedView(R.id.lowGift) as RechargeGoodsView?).also {
            AppMethodBeat.o(30073)
        }
    }

    override fun getLiveEnterView(): RechargeEnterView? {
        AppMethodBeat.i(30074)
        return (findCachedView(R.id.lowLiveEnter) as RechargeEnterView?).also {
            AppMethodBeat.o(30074)
        }
    }

    override fun getChatRoomEnterView(): RechargeEnterView? {
        AppMethodBeat.i(30075)
        return (findCachedView(R.id.lowChatRoomEnter) as RechargeEnterView?).also {
            AppMethodBeat.o(30075)
        }
    }
}
