/*
 * Binds the placeholder row shown for an empty list, choosing its image by
 * CommonUtils.isGaigaiApp(): lego_bx_bg_none_no_data when that returns true, otherwise
 * lego_icon_no_data_needs_guide.
 */
package com.ixrovio.live.pages.adapter.holder

import android.widget.ImageView

import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class EmptyViewViewHolder() : ItemViewDelegate<MultiItemEntity> {
    override fun getLayoutId(): Int = R.layout.live_bixin_main_fragment_concern_list_none

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity, position: Int) {
        // The cast throws for entities that are not HomeItemInfo, even though bindEmptyView reads
        // nothing from the item or the position.
        bindEmptyView(holder, entity as HomeItemInfo, position)
    }

    fun bindEmptyView(holder: BaseViewHolder, item: HomeItemInfo?, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.imgNotContent).setImageResource(
            if (CommonUtils.isGaigaiApp()) {
                R.drawable.lego_bx_bg_none_no_data
            } else {
                R.drawable.lego_icon_no_data_needs_guide
            }
        )
    }
}
