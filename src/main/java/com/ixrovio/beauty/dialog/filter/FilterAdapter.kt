/*
 * Binds filter names to list rows and loads each row's icon from a URL derived from its name. One
 * selected row is marked by text color, a stroke mask overlay and the row's selected state. The
 * selection is kept as a position, and setSelectedPosition rebinds every row so both the old and
 * the new selected rows refresh.
 */
package com.ixrovio.beauty.dialog.filter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.R
import com.ixrovio.beauty.utils.BeautyConvertUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class FilterAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.beauty_item_filter, data) {

    /**
     * Starts at 0, so the first row shows as selected until a caller sets another position, and no
     * range check is made.
     */
    private var selectedPosition: Int = 0

    init {
        AppMethodBeat.i(23238)
        AppMethodBeat.o(23238)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        AppMethodBeat.i(23235)
        // The holder's current adapter position is compared with selectedPosition, so the
        // highlight follows the position and not the name.
        val pos = helper.adapterPosition
        val selected = pos == selectedPosition

        val textView : TextView = helper.getView(R.id.textView) as TextView
        textView.setText(item)
        if (selected) {
            textView.setTextColor(Color.parseColor("#ff5283ff"))
        } else {
            textView.setTextColor(Color.parseColor("#111111"))
        }
        val imageViewMask = helper.getView(R.id.imageViewMask) as ImageView
        if (selected) {
            imageViewMask.setVisibility(View.VISIBLE)
            imageViewMask.setImageResource(R.drawable.beauty_style_bg_stroke)
        } else {
            // The mask is hidden but keeps its image, since only the selected branch sets it.
            imageViewMask.setVisibility(View.GONE)
        }

        val imageView =  helper.getView(R.id.imageView) as YppImageView
        imageView.loadUrl(BeautyConvertUtil.getFilterIcon(item))
        helper.itemView.isSelected = selected
        AppMethodBeat.o(23235)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        AppMethodBeat.i(23237)
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
        AppMethodBeat.o(23237)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }
}
