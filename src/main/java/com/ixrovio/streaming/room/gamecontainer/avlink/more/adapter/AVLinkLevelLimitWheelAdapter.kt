/*
 * Supplies wheel-picker rows from a list of level numbers, putting each row's text into the
 * member_count_tv view of stm_picker_item_text; a null list gives zero rows.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.elralix.ui.widget.spinnerwheel.adapters.AbstractWheelTextAdapter

class AVLinkLevelLimitWheelAdapter(context: Context?, dataSource: ArrayList<Int>?) :
    AbstractWheelTextAdapter(context, R.layout.stm_picker_item_text, R.id.member_count_tv) {

    private var levelItems: ArrayList<Int>? = null

    init {
        this.levelItems = dataSource
    }

    override fun getItemsCount(): Int {
        AppMethodBeat.i(40369)
        val size = levelItems?.size ?: 0
        AppMethodBeat.o(40369)
        return size
    }

    override fun getItemText(index: Int): CharSequence? {
        AppMethodBeat.i(40371)
        // The index must be in 0 until getItemsCount(). For [0, 10], index 0 gives the no-limit
        // label, and index 1 gives 10 followed by the level suffix.
        val lv = levelItems?.get(index)
        val text = if (lv != null && lv != 0) {
            lv.toString() + "级"
        } else {
            "不限制"
        }
        AppMethodBeat.o(40371)
        return text
    }
}
