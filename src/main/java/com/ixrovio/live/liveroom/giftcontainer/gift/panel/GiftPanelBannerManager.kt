/*
 * Passes a gift's week-star description to a lazily inflated detail view, with the gift id as
 * text. It can also hide that view again.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.panel

import android.view.ViewGroup
import android.view.ViewStub
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.view.WeekStarDetailView

class GiftPanelBannerManager(private val rootView: ViewGroup) {

    // The week star view is only inflated from its stub on first use
    private val weekStarView: WeekStarDetailView? by lazy {
        (rootView.findViewById<ViewStub>(R.id.weekStarStub))?.inflate() as? WeekStarDetailView
    }

    fun showGiftDetail(giftDetailInfo: GiftDetailInfo) {
        // Without a week-star description, nothing is shown and the stub stays uninflated.
        giftDetailInfo.giftDepict?.weekStarGiftDepict?.let {
            weekStarView?.showWeekStar(it, giftDetailInfo.giftId.toString())
        }
    }

    /**
     * Calling this first still inflates the stub, because it reads the lazy view.
     */
    fun clearWeekStar() { weekStarView?.hide() }
}
