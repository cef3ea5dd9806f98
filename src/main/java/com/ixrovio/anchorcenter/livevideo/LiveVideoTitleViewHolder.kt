/*
 * Renders a section title row in a multi-type recycler list. The delegate supplies its layout id,
 * and convert casts each generic entity to LiveVideoSimple before bindTitle fills the title and an
 * optional second line in parentheses. bindTitle can also be called directly when the caller
 * already holds a LiveVideoSimple.
 */
package com.ixrovio.anchorcenter.livevideo

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class LiveVideoTitleViewHolder : ItemViewDelegate<MultiItemEntity> {

    companion object {
        fun newInstance(): LiveVideoTitleViewHolder {
            AppMethodBeat.i(8564)
            val newInstance = LiveVideoTitleViewHolder()
            AppMethodBeat.o(8564)
            return newInstance
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_item_live_video_title
    }


    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, position: Int){
        AppMethodBeat.i(8566)
        // This cast throws ClassCastException if the adapter routes any other MultiItemEntity
        // here, so the delegate must only be registered for LiveVideoSimple title items.
        bindTitle(holder, item as LiveVideoSimple, position)
        AppMethodBeat.o(8566)
    }

    fun bindTitle(holder: BaseViewHolder, item: LiveVideoSimple, position: Int) {
        AppMethodBeat.i(8565)
        val tvTitle: TextView = holder.itemView.findViewById(R.id.tvTitle)
        tvTitle.text = item.title
        // TextUtils.isEmpty treats null and "" alike, so both hide the second view; otherwise the
        // value is shown wrapped in parentheses, e.g. "abc" becomes "(abc)".
        if (TextUtils.isEmpty(item.coverUrl))
            holder.itemView.findViewById<TextView>(R.id.tvTitleDate).visibility = View.GONE
        else {
            holder.itemView.findViewById<TextView>(R.id.tvTitleDate).text = "(${item.coverUrl})"
            // Visibility is set back explicitly because a recycled holder may still be GONE from
            // an earlier item.
            holder.itemView.findViewById<TextView>(R.id.tvTitleDate).visibility = View.VISIBLE
        }
        AppMethodBeat.o(8565)
    }

}
