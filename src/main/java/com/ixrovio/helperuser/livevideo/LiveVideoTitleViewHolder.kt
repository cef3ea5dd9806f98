/*
 * Binds a header row of the live-video list. It sets the title, then either shows the subtitle in
 * parentheses beside it or hides that view when the subtitle is empty. Instances come from
 * newInstance, and the adapter inflates the layout from getLayoutId.
 */
package com.ixrovio.helperuser.livevideo

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.ixrovio.helperuser.data.res.LiveVideoSimple
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate

class LiveVideoTitleViewHolder : ItemViewDelegate<LiveVideoSimple> {

    override fun getLayoutId(): Int = R.layout.uc_item_live_video_title

    override fun bindView(holder: BaseViewHolder, item: LiveVideoSimple, position: Int) {
        AppMethodBeat.i(18128)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        // TextUtils.isEmpty treats null and "" alike, so headers built without a subtitle (such as
        // the one from addAllHeader) get the date view hidden.
        if (TextUtils.isEmpty(item.subtitle)) {
            val tvTitleDate = holder.itemView.findViewById<TextView>(R.id.tvTitleDate)
            tvTitleDate.visibility = View.GONE
        } else {
            val tvTitleDate = holder.itemView.findViewById<TextView>(R.id.tvTitleDate)
            // The subtitle is wrapped in parentheses, so a subtitle "A-B" shows as "(A-B)".
            tvTitleDate.text = "(${item.subtitle})"
            val tvTitleDate2 = holder.itemView.findViewById<TextView>(R.id.tvTitleDate)
            // Visibility is reset here because a recycled row may have been hidden by an earlier
            // bind.
            tvTitleDate2.visibility = View.VISIBLE
        }

        AppMethodBeat.o(18128)
    }

    companion object {
        fun newInstance(): LiveVideoTitleViewHolder {
            AppMethodBeat.i(17801)
            val liveVideoTitleViewHolder = LiveVideoTitleViewHolder()
            AppMethodBeat.o(17801)
            return liveVideoTitleViewHolder

        }
    }
}
