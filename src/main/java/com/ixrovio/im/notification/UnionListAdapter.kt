/*
 * Shows union messages as rows with an avatar, title, content, date, and either accept/reject
 * buttons or a handled-status text. When an item has a pattern, the title, avatar and content come
 * from the pattern instead of the top-level fields. Clicks on the avatar and on both buttons are
 * reported through the adapter's child click listener.
 */
package com.ixrovio.im.notification

import android.text.TextUtils
import android.widget.TextView
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.MsgUnionModel
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView

/**
 * - 系统通知适配器
 */
class UnionListAdapter(data: MutableList<MsgUnionModel?>) :
    BaseQuickAdapter<MsgUnionModel?, BaseViewHolder>(R.layout.im_item_union, data) {

    override fun convert(helper: BaseViewHolder, item: MsgUnionModel?) {
        // Items must be non-null, since a null entry throws here.
        bindUnion(helper, item!!)
    }

    /**
     * - 绑定系统通知UI
     */
    protected fun bindUnion(helper: BaseViewHolder, item: MsgUnionModel) {
        val pattern = item.pattern
        helper.itemView.findViewById<LuxAvatarView>(R.id.ivUnionAvatar).apply {
            if (pattern == null) {
                helper.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
                this.loadAvatar(item.senderAvatar)
                helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvTitle).text = pattern.title
                this.loadAvatar(pattern.avatar)
                helper.itemView.findViewById<TextView>(R.id.tvContent).text = pattern.content
            }
        }

        helper.itemView.findViewById<TextView>(R.id.tvDate).text = item.createTimeStr
        helper.setVisible(R.id.rlBtn, item.isbutton)
        // The status text shows only when there are no buttons and a handled result exists, so the
        // two never appear together.
        helper.setVisible(
            R.id.tvStatus,
            !item.isbutton && !TextUtils.isEmpty(item.handledResult)
        )
        helper.itemView.findViewById<TextView>(R.id.tvStatus).text = item.handledResult
        helper.addOnClickListener(R.id.ivUnionAvatar)
        helper.addOnClickListener(R.id.tvReject)
        helper.addOnClickListener(R.id.tvAccept)
    }
}
