/*
 * Adapter for the row of emoticon tab images. Each row loads its image URL and shows the
 * tvNavigator marker only at the selected position, which starts at 0.
 */
package com.ixrovio.live.liveroom.chatcontainer.sendmessage

import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class EmotionNavigatorAdapter(private val images: ArrayList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.live_emotions_pager_title, images) {

    private var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: String?) {
        AppMethodBeat.i(33940)
        holder.itemView.findViewById<YppImageView>(R.id.yIvContent).loadUrl(item)
        // Compares with adapterPosition at bind time, so the marker follows the position, not the
        // image.
        if (selectedPosition == holder.adapterPosition) {
            holder.itemView.findViewById<TextView>(R.id.tvNavigator).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvNavigator).visibility = View.GONE
        }
        AppMethodBeat.o(33940)
    }

    fun getImages(): ArrayList<String> {
        return images
    }

    /**
     * 当前选中的表情Tab 序号
     */
    fun setSelectedPosition(position: Int) {
        AppMethodBeat.i(33942)
        selectedPosition = position
        // Rebinds every row, so both the old and the new selection update. A value outside the
        // list leaves no row marked.
        notifyDataSetChanged()
        AppMethodBeat.o(33942)
    }
}
