/*
 * Binds BackMusic items to rows with a name, an artist and an action icon. pageKind decides the
 * icon's role: on KIND_1 pages every row shows a remove icon, while on other kinds the icon is
 * hidden when favorite is 1 and shown otherwise. A click on the icon passes the row's item to
 * likeRemoveClick and then reports the view to the tracker. Selected items get blue name and
 * artist text.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.BackMusic
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 背景音乐列表
 */
class BackMusicAdapter(
    data: MutableList<BackMusic>?,
    private val pageKind: Int,
    private val likeRemoveClick: (data: BackMusic) -> Unit
) :
    BaseQuickAdapter<BackMusic, BaseViewHolder>(R.layout.stm_item_music_choice, data) {

    override fun convert(holder: BaseViewHolder, item: BackMusic) {
        AppMethodBeat.i(43759);
        if (pageKind == PageKind.KIND_1) {
            holder.itemView.findViewById<ImageView>(R.id.addLikeRemove)
                .setBackgroundResource(R.drawable.stm_icon_backmusic_remove)
        } else {
            // Visibility is set in both branches because recycled rows keep whatever the previous
            // item left.
            if (item.favorite == 1) {
                holder.itemView.findViewById<ImageView>(R.id.addLikeRemove).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.addLikeRemove).visibility =
                    View.VISIBLE
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.addLikeRemove).setOnClickListener {
            likeRemoveClick.invoke(item)
            AutoTrackerHelper.trackViewSelected(
                it
            )
        }
        holder.itemView.findViewById<TextView>(R.id.name).text = item.musicName
        holder.itemView.findViewById<TextView>(R.id.singer).text = item.artistName

        // The colors are reset on every bind, so a recycled row does not keep a previous item's
        // selected blue.
        var textColor = Color.parseColor("#FF222222")
        var sigerTextColor = Color.parseColor("#FF666666")
        if (item.isSelected) {
            textColor = Color.parseColor("#FF5283FF")
            sigerTextColor = Color.parseColor("#CC5283FF")
        }
        holder.itemView.findViewById<TextView>(R.id.name).setTextColor(textColor)
        holder.itemView.findViewById<TextView>(R.id.singer).setTextColor(sigerTextColor)
        AppMethodBeat.o(43759);
    }
}
