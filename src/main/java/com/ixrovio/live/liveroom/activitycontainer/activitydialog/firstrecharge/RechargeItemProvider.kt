/*
 * Binds one first-recharge reward entry into a list row whose layout and view type are fixed when
 * the provider is constructed. convert first writes the title line from the entry's price and
 * return price. It then passes the entry's liveRewards list to the tier view that viewType picks,
 * and that view sorts each reward into its slot. The layoutRes passed in has to contain the tier
 * view id that matches viewType, or only the title gets bound.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardUnit
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.provider.BaseItemProvider

class RechargeItemProvider(private val layoutRes: Int, private val viewType: Int) : BaseItemProvider<FirstRechargeRewardUnit, BaseViewHolder>() {

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getItemType(): Int {
        return viewType
    }

    override fun convert(helper: BaseViewHolder, data: FirstRechargeRewardUnit?, position: Int) {
        AppMethodBeat.i(30069)
        bindPriceText(helper, data)
        val rewardGifts = data?.liveRewards
        // 0: low tier, 1: middle tier, 2: high tier
        when (viewType) {
            0 -> {
                val rechargeLow = helper.getView(R.id.rechargeLow) as RechargeLowView?
                rechargeLow?.fillRewardGifts(rewardGifts)
            }
            1 -> {
                val rechargeMiddle = helper.getView(R.id.rechargeMiddle) as RechargeMiddleView?
                rechargeMiddle?.fillRewardGifts((rewardGifts))
            }
            2 -> {
                val rechargeHigh = helper.getView(R.id.rechargeHigh) as RechargeHighView?
                rechargeHigh?.fillRewardGifts((rewardGifts))
            }
        }
        AppMethodBeat.o(30069)
    }

    private fun bindPriceText(helper: BaseViewHolder, data: FirstRechargeRewardUnit?) {
        AppMethodBeat.i(30071)
        val tvItemTitle = helper.getView(R.id.tvItemTitle) as TextView
        val priceStr = "${data?.price?.intOrZero()}元"
        val returnPriceStr = "${data?.returnPrice?.intOrZero()}元"
        // The title reads 充, price, ，送, return price, 礼包, with a color call chained right after
        // each amount. For example, price 6 and return price 10 give 充6元，送10元礼包.
        tvItemTitle.text = SpanUtils().append("充").append(priceStr)
                .setForegroundColor(ResourceUtil.getColor(R.color.live_FF1210)).append("，送").append(returnPriceStr)
                .setForegroundColor(ResourceUtil.getColor(R.color.live_FF1210)).append("礼包").create()
        AppMethodBeat.o(30071)
    }
}
