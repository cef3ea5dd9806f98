/*
 * Supplies the recharge-gear pages for the dialog's pager. Each item's itemType picks one of three
 * providers. All three are RechargeItemProvider instances, each with its own low, middle or high
 * layout.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import com.ixrovio.live.R
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.MultipleItemRvAdapter
import com.elralix.ui.recycleview.entity.MultiItemEntity

class FirstRechargeGearsAdapter : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(null) {
    companion object {
        const val TYPE_LOW = 0
        const val TYPE_MIDDLE = 1
        const val TYPE_HIGH = 2
    }

    /**
     * The view type comes straight from the item, so each entity must carry 0, 1 or 2 to find a
     * registered provider.
     */
    override fun getViewType(data: MultiItemEntity): Int {
        return data.itemType
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(RechargeItemProvider(R.layout.live_item_low_recharge, TYPE_LOW))
        mProviderDelegate.registerProvider(RechargeItemProvider(R.layout.live_item_middle_recharge, TYPE_MIDDLE))
        mProviderDelegate.registerProvider(RechargeItemProvider(R.layout.live_item_high_recharge, TYPE_HIGH))
    }

    init {
        finishInitialize()
    }
}
