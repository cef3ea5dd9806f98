/*
 * Binds a notice card from a MsgUnionModel. Without a UnionPattern it shows the sender avatar,
 * title and content built by ContentLightUtil; with one it shows the pattern's avatar, title and
 * plain content. Date, button row and a handled-result label come from the model itself, and taps
 * on reject and accept go to the holder's child click listeners.
 */
package com.ixrovio.im.session.viewholder

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.data.bean.UnionPattern
import com.ixrovio.im.helper.ContentLightUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class NoticeAnchorViewHolder : ItemViewDelegate<MultiItemEntity> {
    companion object {
        /**
         * Factory that returns a new delegate on each call.
         */
        fun create(): NoticeAnchorViewHolder{
            AppMethodBeat.i(17220)
            val instance = NoticeAnchorViewHolder()
            AppMethodBeat.o(17220)
            return instance
        }
    }

    override fun convert(holder: BaseViewHolder?, entity: MultiItemEntity?, position: Int) {
        AppMethodBeat.i(17222)
        bindAnchor(holder!!, entity as MsgUnionModel?, position)
        AppMethodBeat.o(17222)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_item_anchor
    }

    fun bindAnchor(holder: BaseViewHolder, model: MsgUnionModel?, position: Int) {
        AppMethodBeat.i(17221)
        val pattern : UnionPattern?= model?.pattern
        val imageView = holder.getView(R.id.ivAnchorAvatar) as YppImageView
        val tvTitle = holder.getView(R.id.tvTitle) as TextView
        val tvContent = holder.getView(R.id.tvContent) as TextView
        val tvDate = holder.getView(R.id.tvDate) as TextView
        val tvState = holder.getView(R.id.tvState) as TextView
        // A null model also lands here, so this branch sets null values instead of failing.
        if (pattern == null) {
            imageView.visibility = View.VISIBLE
            imageView.loadUrl(model?.senderAvatar)
            tvTitle.text = model?.title
            val stringBuilder = ContentLightUtil.buildHighlightedText(model?.content, model?.highlightedText)
            tvContent.text= stringBuilder
            // LinkMovementMethod lets clickable spans in the built text respond to taps.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
        } else {
            if (!TextUtils.isEmpty(pattern.avatar)) {
                imageView.visibility = View.VISIBLE
                imageView.loadUrl(pattern.avatar)
            } else {
                imageView.visibility = View.GONE
            }
            tvTitle.text = pattern.title
            tvContent.text = pattern.content
        }
        // With a null model the date, button row and state label are not touched.
        if (model != null) {
            tvDate.text = model.createTimeStr
            holder.setVisible(R.id.rlBottomBtn,model.isbutton)
            // The state label shows only when there are no buttons and handledResult is non-empty;
            // e.g. isbutton false with a result shows the label and hides the buttons, while
            // isbutton true hides it whatever the result.
            holder.setVisible(R.id.tvState,!model.isbutton&&! TextUtils.isEmpty(model.handledResult))

            tvState.text = model.handledResult
        }
        holder.addOnClickListener(R.id.tvReject)
        holder.addOnClickListener(R.id.tvAccept)
        AppMethodBeat.o(17221)
    }
}
