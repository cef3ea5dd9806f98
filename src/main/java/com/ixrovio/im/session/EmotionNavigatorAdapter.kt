/*
 * Shows a row of image tabs built from URL strings and marks one of them as selected. convert
 * loads each URL and shows the tvNavigator view only on the row whose adapter position equals
 * selectedPosition. setSelectedPosition stores a new index and rebinds every row, so the old
 * marker is hidden and the new one shown.
 */
package com.ixrovio.im.session

import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class EmotionNavigatorAdapter constructor(images: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.im_emotions_pager_title, images) {

    private val images = images

    /**
     * Starts at 0, so the first tab is marked before any call. An index outside the list marks no
     * tab.
     */
    private var selectedPosition: Int = 0

    fun getImages(): ArrayList<String> {
        return this.images
    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        AppMethodBeat.i(16511)
        holder.itemView.findViewById<YppImageView>(R.id.yIvContent).loadUrl(item)
        if (selectedPosition == holder.adapterPosition) {
            holder.itemView.findViewById<TextView>(R.id.tvNavigator).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvNavigator).visibility = View.GONE
        }
        AppMethodBeat.o(16511)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        AppMethodBeat.i(16514)
        this.selectedPosition = selectedPosition
        // A full refresh is used because both the previously selected row and the newly selected
        // row must be rebound.
        notifyDataSetChanged()
        AppMethodBeat.o(16514)
    }
}
