/*
 * Binds moments comments to list rows: the base adapter calls convert for each row it shows, and
 * convert fills one row from one CommentInfo. A row shows the name, level and medal icons, a round
 * avatar, an optional avatar frame, an optional reply block, the content and a relative time. Rows
 * are reused, so each optional part sets its visibility in both branches. That way a row never
 * keeps the frame or reply of an earlier comment.
 */
package com.ixrovio.basemoments.comment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.response.CommentInfo
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.mivomex.common.util.DateUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

internal class CommentListAdapter(data: ArrayList<CommentInfo>?)
    : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.basemoments_item_comment_layout, data) {


    override fun convert(viewHolder: BaseViewHolder, commentInfo: CommentInfo) {
        AppMethodBeat.i(5078)
        viewHolder.itemView.findViewById<TextView>(R.id.tvUsername).text =
                commentInfo.username
        viewHolder.itemView.findViewById<YppImageView>(R.id.ivUserLevel).loadUrl(commentInfo.levelIcon)
        viewHolder.itemView.findViewById<YppImageView>(R.id.ivMedal).loadUrl(commentInfo.userMedal)

        // The avatar view is configured and loaded, then given CENTER_CROP so the image fills its
        // bounds without distortion.
        viewHolder.itemView.findViewById<YppImageView>(R.id.ivAvatar).setCircleType(1)
                .loadUrl(commentInfo.avatar)
        viewHolder.itemView.findViewById<YppImageView>(R.id.ivAvatar).scaleType = ImageView.ScaleType.CENTER_CROP

        // 头像框
        if (!commentInfo.avatarFrame.isNullOrEmpty()) {
            // The decoration is aligned to the avatar before its frame image is loaded. A null or
            // empty frame URL hides it instead.
            viewHolder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).alignTo(viewHolder.itemView.findViewById(R.id.ivAvatar) as YppImageView)
            viewHolder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).loadUrl(commentInfo.avatarFrame)
        } else {
            viewHolder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).visibility = View.GONE
        }

        //回复
        if (commentInfo.replyContent.isNullOrEmpty()) {
            viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.llReply).visibility = View.GONE
        } else {
            viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.llReply).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.tvReplyName).text = "@${commentInfo.replyUsername}"
            viewHolder.itemView.findViewById<TextView>(R.id.tvReplyContent).text = commentInfo.replyContent
        }
        viewHolder.itemView.findViewById<TextView>(R.id.tvCommentContent).text =
                commentInfo.content
        // createTime goes through DateUtil.formatRelativeTime rather than being shown raw.
        viewHolder.itemView.findViewById<TextView>(R.id.tvTime).text = DateUtil.formatRelativeTime(commentInfo.createTime)
        // These registrations repeat on every bind, so taps on the avatar and the reply name can
        // be told apart from taps on the rest of the row.
        viewHolder.addOnClickListener(R.id.ivAvatar)
        viewHolder.addOnClickListener(R.id.tvReplyName)
        AppMethodBeat.o(5078)
    }
}
