/*
 * Binds official notice items to list rows, showing the time, title and content text plus an
 * optional picture. Each bind first sizes the picture view from the screen width. It then hides
 * the view when the item has no image URL, or shows it and loads the URL otherwise.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.text.TextUtils
import android.view.View
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.BusinessOfficialMessage
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.util.base.ScreenUtil

class OfficialListAdapter
    : BaseQuickAdapter<BusinessOfficialMessage, BaseViewHolder>(R.layout.live_item_official_list) {

    override fun convert(holder: BaseViewHolder, item: BusinessOfficialMessage?) {
        // A null item sets null text on all three fields.
        holder.setText(R.id.tvNotifyTime, item?.sendTimeStr)
        holder.setText(R.id.tvNotifyTitle, item?.title)
        holder.setText(R.id.tvNotifyContent, item?.content)

        // 图片处理。
        val ivNoticeImg = holder.itemView.findViewById<YppImageView>(R.id.ivNoticeImg)
        // The height is recomputed on every bind, even when the image ends up hidden.
        setNoticeImageHeight(ivNoticeImg)

        // isEmpty is true for null as well as for an empty string, so a null item or a null image
        // also hides the view.
        if (TextUtils.isEmpty(item?.image)) {
            ivNoticeImg.visibility = View.GONE
        } else {
            ivNoticeImg.visibility = View.VISIBLE
            ivNoticeImg.loadUrl(item?.image)
        }
    }

    private fun setNoticeImageHeight(view: View) {
        // 高度 = (屏幕宽度 - 32dp) / 宽高比 2.432624，向上取整
        val layoutParams = view.layoutParams
        // For example, a width of 1080 px with dp_32 = 96 px gives 984 / 2.432624 ≈ 404.5, which
        // rounds up to 405 px. The value is written straight into the view's existing layout
        // params object.
        layoutParams.height = Math.ceil(((ScreenUtil.getScreenWidth() - context.resources.getDimensionPixelOffset(R.dimen.dp_32)) / 2.432624f).toDouble()).toFloat().toInt()
    }
}
