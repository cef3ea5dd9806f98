/*
 * Binds a section heading row in the same list. bindView casts the entity to HomeItemInfo, and
 * bindItem writes its title into tvSubheading.
 */
package com.ixrovio.live.pages.adapter.holder

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class SubHeadingItemViewHolder : ItemViewDelegate<MultiItemEntity> {


    override fun getLayoutId(): Int {
        return R.layout.live_subheading_layout
    }

    override fun bindView(holder: BaseViewHolder, entity: MultiItemEntity?, itemPosition: Int) {
        AppMethodBeat.i(50523);
        bindItem(holder, entity as HomeItemInfo?, itemPosition)
        AppMethodBeat.o(50523);
    }

    fun bindItem(holder: BaseViewHolder, info: HomeItemInfo?, itemPosition: Int) {
        AppMethodBeat.i(50522);
        val tvSubheading = holder.itemView.findViewById<TextView>(R.id.tvSubheading)
        // A null info sets null text instead of returning early, so a recycled heading never shows
        // a stale title.
        tvSubheading.text = info?.title
        AppMethodBeat.o(50522);
    }
}
