/*
 * Binds the content rows of the link history list; the multi-item adapter uses this delegate for
 * item type 1. bindHistoryContent fills in the cover, title, avatar and nickname. It then makes
 * two separate checks on code. "PK" shows the PK block with a result image and both scores; other
 * codes show the other block. "SHARK" shows a result image in ivShark and hides the topic; other
 * codes show the topic with result as text.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkHistory
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.lux.widget.LuxAvatarView

class AVLinkHistoryContentDelegate : ItemViewDelegate<MultiItemEntity> {
    companion object {
        /**
         * Compared with item.result to choose the result image; other values get no image change.
         */
        const val winResult = "WIN"
        const val loseResult = "LOSE"
        const val drawResult = "DRAW"
    }

    override fun convert(holder: BaseViewHolder?, bean: MultiItemEntity?, p: Int) {
        // The bean is cast to AVLinkHistory. A null bean passes through as null, and any other
        // type throws ClassCastException.
        bindHistoryContent(holder, bean as AVLinkHistory?, p)
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_link_history_content_item
    }

    /**
     * 设置列表item数据
     *
     */
    fun bindHistoryContent(helper: BaseViewHolder?, item: AVLinkHistory?, position: Int) {
        helper?.itemView?.findViewById<LuxAvatarView>(R.id.ivLinkMicAvatar)?.loadAvatar(
            item?.cover
        )
        helper?.itemView?.findViewById<TextView>(R.id.tvTitle)?.text = item?.name
        helper?.itemView?.findViewById<LuxAvatarView>(R.id.ivAvatar)?.setCircle(true)?.loadAvatar(
            item?.avatar
        )
        helper?.itemView?.findViewById<TextView>(R.id.tvNickName)?.text = item?.username
        // llPKLink and llOtherLink are always set as a pair, one VISIBLE and one GONE, so a
        // recycled row never shows both.
        if (item?.code == "PK") {
            helper?.itemView?.findViewById<ConstraintLayout>(R.id.llPKLink)?.visibility =
                View.VISIBLE
            helper?.itemView?.findViewById<ConstraintLayout>(R.id.llOtherLink)?.visibility =
                View.GONE
            // A result other than WIN, LOSE or DRAW leaves ivPkLinkResult with whatever image it
            // last held.
            if (item?.result == winResult) {
                helper?.itemView?.findViewById<ImageView>(R.id.ivPkLinkResult)?.setImageResource(
                    R.drawable.stm_bg_linkhistory_win
                )
            } else if (item?.result == loseResult) {
                helper?.itemView?.findViewById<ImageView>(R.id.ivPkLinkResult)?.setImageResource(
                    R.drawable.stm_bg_linkhistory_lose
                )
            } else if (item?.result == drawResult) {
                helper?.itemView?.findViewById<ImageView>(R.id.ivPkLinkResult)?.setImageResource(
                    R.drawable.live_icon_video_link_pk_draw
                )
            }
            // The scores are shown with fixed prefixes, "我方 " for our side and "对方 " for the other
            // side.
            helper?.itemView?.findViewById<TextView>(R.id.myScore)?.text = "我方 " + item?.myScore
            helper?.itemView?.findViewById<TextView>(R.id.otherScore)?.text =
                "对方 " + item?.otherScore
        } else {
            helper?.itemView?.findViewById<ConstraintLayout>(R.id.llPKLink)?.visibility =
                View.GONE
            helper?.itemView?.findViewById<ConstraintLayout>(R.id.llOtherLink)?.visibility =
                View.VISIBLE
        }
        // This check is separate from the PK one, so a PK item also takes its else branch. For
        // example, code "PK" with result "WIN" shows the PK block and also writes "WIN" into
        // ivLinkTime.
        if (item?.code == "SHARK") {
            helper?.itemView?.findViewById<ImageView>(R.id.ivShark)?.visibility = View.VISIBLE
            helper?.itemView?.findViewById<LinearLayout>(R.id.llTopic)?.visibility = View.GONE
            // SHARK only handles WIN and LOSE; any other result keeps the previous ivShark image.
            if (item?.result == winResult) {
                helper?.itemView?.findViewById<ImageView>(R.id.ivShark)?.setImageResource(R.drawable.stm_bg_linkhistory_win)
            } else if (item?.result == loseResult) {
                helper?.itemView?.findViewById<ImageView>(R.id.ivShark)?.setImageResource(R.drawable.stm_bg_linkhistory_lose)
            }
        } else {
            helper?.itemView?.findViewById<ImageView>(R.id.ivShark)?.visibility = View.GONE
            helper?.itemView?.findViewById<LinearLayout>(R.id.llTopic)?.visibility = View.VISIBLE
            // In this branch the result field holds the text shown in the time view, drawn in the
            // DIN alternate typeface.
            helper?.itemView?.findViewById<TextView>(R.id.ivLinkTime)?.text = item?.result
            helper?.itemView?.findViewById<TextView>(R.id.ivLinkTime)
                ?.let { DinFontUtils.applyAlternateTypeface(it) }
        }
    }
}
