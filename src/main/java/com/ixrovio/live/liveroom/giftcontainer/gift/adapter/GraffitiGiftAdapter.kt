/*
 * Binds gifts into GiftPageCellView cells sized at a quarter of the screen width, and keeps null
 * items in the list as hidden cells.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.adapter

import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftPageCellView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil

class GraffitiGiftAdapter : BaseQuickAdapter<GiftDetailInfo?, BaseViewHolder>(R.layout.live_item_graffiti_gift) {

    override fun convert(holder: BaseViewHolder, item: GiftDetailInfo?) {
        bindGift(holder, item)
    }

    protected fun bindGift(helper: BaseViewHolder, info: GiftDetailInfo?) {
        // This is set on every bind, before the null check, so hidden cells get the same width. It
        // uses integer division: a 1080 px screen gives 270 px, and 1081 px also gives 270.
        helper.itemView.layoutParams.width = LuxScreenUtil.getScreenWidth() / 4
        if (info == null) {
            helper.itemView.visibleOrGone(false)
        } else {
            helper.itemView.visibleOrGone(true)
            val giftCellView = helper.itemView
            if (giftCellView is GiftPageCellView) {
                giftCellView.bind(info, true)
            }
        }
    }
}
