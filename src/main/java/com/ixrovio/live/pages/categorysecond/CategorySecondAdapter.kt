/*
 * Binds second-level category entries into a grid of square icons with titles, and reports taps to
 * one optional listener. The icon size is computed once per adapter from the screen width. It is
 * applied twice: to the image view's layout params when a holder is created, and as the image
 * loader's override size on each bind. Each bind replaces the row's click handler, so a recycled
 * row reports the item it currently shows.
 */
package com.ixrovio.live.pages.categorysecond

import android.view.ViewGroup
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class CategorySecondAdapter : BaseQuickAdapter<CategorySecondInfo, BaseViewHolder>(R.layout.live_category_second_list_item) {

    private var itemClickListener: ((CategorySecondInfo) -> Unit)? = null

    // Side length of the square icon in the five-column grid
    var itemSize: Int = (LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(12f) * 2) / 5 - LuxScreenUtil.dp2px(13f) * 2

    init {
        AppMethodBeat.i(50727)
        AppMethodBeat.o(50727)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        AppMethodBeat.i(50723)
        val holder = super.onCreateViewHolder(parent, viewType)
        val ivImage = holder.getView<YppImageView>(R.id.categorySecondItemIv)
        // Falls back to new params when the view has none, so the width and height can be set in
        // every case.
        val params = ivImage.layoutParams ?: ViewGroup.LayoutParams(itemSize, itemSize)
        params.width = itemSize
        params.height = itemSize
        ivImage.layoutParams = params
        AppMethodBeat.o(50723)
        return holder
    }

    override fun convert(holder: BaseViewHolder, item: CategorySecondInfo?) {
        AppMethodBeat.i(50725)
        // A null item leaves the holder as created, with no title, icon or click handler set here.
        item?.apply {
            val ivImage = holder.getView<YppImageView>(R.id.categorySecondItemIv)
            ivImage.setOverrideSize(itemSize, itemSize)
            ivImage.loadUrl(item.icon)
            val tvTitle = holder.getView<TextView>(R.id.categorySecondItemTv)
            tvTitle.text = item.name ?: ""
            holder.itemView.setOnClickListener {
                AppMethodBeat.i(50722)
                // `this` is the bound item from apply. The listener field is read at click time,
                // so a listener set after binding still receives taps.
                itemClickListener?.invoke(this)
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(50722)
            }
        }
        AppMethodBeat.o(50725)
    }

    fun setItemClickListener(listener: ((CategorySecondInfo) -> Unit)?) {
        itemClickListener = listener
    }
}
