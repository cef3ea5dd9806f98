/*
 * Binds hot-word text into pill-shaped rows. The view holder styles each row once, when it is
 * created. bindWord only sets the text, so the background and height stay fixed across recycling.
 */
package com.ixrovio.live.liveroom.common.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.HotWordState
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil

class HotWordsAdapter : BaseQuickAdapter<HotWordState, HotWordsAdapter.HotWordViewHolder>(R.layout.live_item_hot_words) {

    override fun convert(holder: HotWordViewHolder, item: HotWordState) {
        AppMethodBeat.i(34549);
        bindWord(holder, item)
        AppMethodBeat.o(34549);
    }

    protected fun bindWord(holder: HotWordViewHolder, state: HotWordState) {
        AppMethodBeat.i(34548);
        val v = holder.itemView.findViewById<TextView>(R.id.content)
        // A null text becomes an empty string, so a recycled row never keeps the previous word.
        v.text = state.text ?: ""
        AppMethodBeat.o(34548);
    }


    class HotWordViewHolder(view: View) : BaseViewHolder(view) {
        init {
            AppMethodBeat.i(34547);
            // Both gradient stops are the same ARGB color with alpha 0xCC (204 of 255, about 80%
            // opaque black), so the fill is flat and not a gradient.
            val vBackground2 = itemView.findViewById<View>(R.id.vBackground2)
            val color = 0xCC000000.toInt()
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(color, color))
            // A 14dp radius on a 28dp-tall row is half the height, which rounds the ends into a
            // pill shape.
            drawable.cornerRadius = LuxScreenUtil.dp2px(14f).toFloat()
            vBackground2.background = drawable
            val v = itemView.findViewById<TextView>(R.id.content)
            // The height is set on the existing layout params object, so it applies the next time
            // the row is laid out.
            val layoutParams = v.layoutParams
            layoutParams.height = LuxScreenUtil.dp2px(28f)
            AppMethodBeat.o(34547);
        }
    }
}
