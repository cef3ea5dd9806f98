/*
 * Shows a row of round, center-cropped avatars for online users, one per URL string.
 */
package com.ixrovio.live.liveroom.common.adapter

import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

class OnlineUserAvatarAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>
(R.layout.live_item_online_count, data) {


    override fun convert(holder: BaseViewHolder, item: String) {
        AppMethodBeat.i(34557);
        bindAvatar(holder, item)
        AppMethodBeat.o(34557);
    }

    protected fun bindAvatar(holder: BaseViewHolder, avatar: String) {
        AppMethodBeat.i(34556);
        // The ?. calls mean a layout without ivOnlineAvatar binds nothing instead of throwing.
        // Circle type 1 is set before the URL loads.
        holder.itemView.findViewById<YppImageView>(R.id.ivOnlineAvatar)?.setCircleType(1)?.loadUrl(avatar)
        holder.itemView.findViewById<YppImageView>(R.id.ivOnlineAvatar)?.scaleType = ImageView.ScaleType.CENTER_CROP
        AppMethodBeat.o(34556);
    }
}
