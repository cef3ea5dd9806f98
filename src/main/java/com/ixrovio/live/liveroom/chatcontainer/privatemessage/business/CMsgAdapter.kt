package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import android.widget.TextView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.BusinessMessage
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView
import java.text.SimpleDateFormat
import java.util.Date

class CMsgAdapter(data: List<BusinessMessage>?) :
        BaseQuickAdapter<BusinessMessage, BaseViewHolder>(R.layout.live_item_msgs_business, data) {
    override fun convert(helper: BaseViewHolder, item: BusinessMessage) {
        helper.itemView.findViewById<LuxAvatarView>(R.id.ivAvatar)
                .getAvatarImageView(1)
                ?.loadUrl(item.fromUserAvatar ?: "")
        helper.itemView.findViewById<TextView>(R.id.txvName).text = item.fromUserName
        helper.itemView.findViewById<TextView>(R.id.timeMsg).text =
                formatTime(item.sendTime?.toLong() ?: 0)
        helper.itemView.findViewById<TextView>(R.id.content).text = item.content ?: ""
        helper.itemView.findViewById<View>(R.id.redPoint).visibility =
                if (item.isRead) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
    }

    private fun formatTime(time: Long): String {
        // isWithinToday never returns null, so comparing with true only unwraps the nullable type.
        val format = if (isWithinToday(time) == true) {
            SimpleDateFormat("HH:mm")
        } else {
            SimpleDateFormat("MM-dd")
        }
        return format.format(Date(time))
    }

    /**
     * 判断是否为当天内
     * @param time Long 时间
     * @return Boolean
     */
    private fun isWithinToday(time: Long): Boolean? {
        // Start of the current local day, to the second.
        val date = Date()
        date.hours = 0
        date.minutes = 0
        date.seconds = 0
        val marginTime = time - date.time
        // Whole hours since that midnight; a message sent at 09:30 today gives 9 and shows as
        // HH:mm.
        val days = marginTime / 1000 / 60 / 60
        if (1 <= days && 24 >= days) {
            return true
        }
        if (days >= 0 || days > -24) {
            return false
        }
        return false
    }
}
