/*
 * Binds each comment record into one row of the comment item layout. The base adapter passes items
 * as Any, convert casts them back, and bindCommentInfo fills the avatar, name, label icons, quoted
 * reply, body text and relative time. Both label icons and the reply block are set hidden or
 * visible on every bind, so a recycled row keeps no state from an earlier comment. Taps on the
 * avatar and the reply name are registered as child clicks on the holder.
 */
package com.ixrovio.basemoments.tutorial.comment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.response.CommentDTO
import com.mivomex.common.util.DateUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import kotlinx.android.synthetic.main.basemoments_item_comment_layout.view.*

class TutorialCommentListAdapter(data: ArrayList<CommentDTO>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.basemoments_item_comment_layout, data as List<Any>) {
    // The cast assumes the list holds only comments; any other item type throws ClassCastException
    // here.
    override fun convert(holder: BaseViewHolder, data: Any) {
        bindCommentInfo(holder, data as CommentDTO)
    }

    protected fun bindCommentInfo(holder: BaseViewHolder, comment: CommentDTO) {
        with(holder.itemView) {
            ivAvatar.setCircleType(1)
                .loadUrl(comment.userInfo?.avatar)
            ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP

            tvUsername.text = comment.userInfo.username
            // Both icons start hidden and only a matching label shows them again, which resets
            // rows reused from the pool.
            ivUserLevel.setVisibility(View.GONE)

            ivMedal.setVisibility(View.GONE)
            comment.userInfo?.let {
                // If several labels share a type, each one overwrites the icon, so the last one in
                // the list wins.
                it.labelList?.forEach { label ->
                    // label type 2 fills the level icon, type 8 the medal icon
                    if (label.type == 2) {
                        ivUserLevel.setVisibility(View.VISIBLE)
                        ivUserLevel.loadUrl(label.param?.url)
                    } else if (label.type == 8) {
                        ivMedal.setVisibility(View.VISIBLE)
                        ivMedal.loadUrl(label.param?.url)
                    }
                }
            }

            val llReply = holder.itemView.llReply
            // A null or empty quoted text hides the whole reply block; only quoting comments show
            // the "@name" line.
            if (TextUtils.isEmpty(comment.replyCommentContent)) {
                llReply.setVisibility(View.GONE)
            } else {
                llReply.setVisibility(View.VISIBLE)
                tvReplyName.text = "@" + comment.replyUserInfo.username
                tvReplyContent.text = comment.replyCommentContent
            }

            tvCommentContent.text = comment.content

            tvTime.text = DateUtil.formatRelativeTime(comment.createTime)
            // Registered on every bind.
            holder.addOnClickListener(R.id.ivAvatar)
            holder.addOnClickListener(R.id.tvReplyName)

        }

    }
}
