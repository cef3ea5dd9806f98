/*
 * Binds one row per red-packet receiver: the amount with an icon-font glyph, the name, a circular
 * avatar, and a crown frame. Rows come from the list given to the constructor or passed in later
 * by LostRpView and LuckyRpView through addData.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.ReceiverListBean
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView

class LuckyOneAdapter(data: List<ReceiverListBean>?) : BaseQuickAdapter<ReceiverListBean, BaseViewHolder>(R.layout.live_item_re_lucky_one, data) {

    override fun convert(helper: BaseViewHolder, item: ReceiverListBean) {
        AppMethodBeat.i(50020)

        helper.itemView.apply {
            IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvStartIcon))
            findViewById<TextView>(R.id.tvStartCount).text = item.redpacketAmount
            findViewById<TextView>(R.id.tvName).text = item.name
            findViewById<LuxAvatarView>(R.id.ivAvatar).apply {
                this.setCircle(true).loadAvatar(item.avatar)
            }
            findViewById<ImageView>(R.id.ivAvatarBg).apply {
                // Reset to visible before the position check, because a recycled row may still be
                // GONE from an earlier position past 2.
                this.visibility = View.VISIBLE
                // crown badge for the first three receivers only
                when (helper.layoutPosition) {
                    0 -> {
                        this.setBackgroundResource(R.drawable.live_redbag_crown_no1)
                    }
                    1 -> {
                        this.setBackgroundResource(R.drawable.live_redbag_crown_no2)
                    }
                    2 -> {
                        this.setBackgroundResource(R.drawable.live_redbag_crown_no3)
                    }
                    else -> {
                        // Rows from position 3 onward hide the frame entirely instead of keeping a
                        // stale crown background.
                        this.visibility = View.GONE
                    }
                }
            }
        }
        AppMethodBeat.o(50020)

    }
}
