/*
 * Binds a MsgUnionModel into the text-message layout registered as item type 0. Avatar, title and
 * content come from item.pattern when it is present, otherwise from the sender avatar, the title
 * and highlighted content. The time, button area, handled-result label and click registration
 * follow in either case.
 */
package com.ixrovio.im.session.provider

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.helper.ContentLightUtil
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.provider.BaseItemProvider
import com.velvatra.lux.widget.LuxAvatarView

class UnionTextProvider : BaseItemProvider<Any, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder?, item: Any?, position: Int) {
        AppMethodBeat.i(16758)
        // A null helper throws at !!, and a null item is accepted and skipped by bindText.
        bindText(helper!!, item as MsgUnionModel?, position)
        AppMethodBeat.o(16758)
    }

    override fun getItemType() = 0

    override fun getLayoutId() = R.layout.im_union_text_item

    fun bindText(helper: BaseViewHolder, item: MsgUnionModel?, position: Int) {
        AppMethodBeat.i(16755)
        if (item != null) with(helper) {
            item.pattern?.let {
                helper.itemView.findViewById<LuxAvatarView>(R.id.ivTextAvatar).loadAvatar(it.avatar)
                helper.itemView.findViewById<TextView>(R.id.tvTextTitle).text = it.title
                // Pattern content is set as given, without highlighting or a movement method.
                helper.itemView.findViewById<TextView>(R.id.tvTextContent).text = it.content
            } ?: run{
                helper.itemView.findViewById<LuxAvatarView>(R.id.ivTextAvatar).loadAvatar(item.senderAvatar)
                helper.itemView.findViewById<TextView>(R.id.tvTextTitle).text = item.title
                val contentText = ContentLightUtil.buildHighlightedText(item.content, item.highlightedText)
                helper.itemView.findViewById<TextView>(R.id.tvTextContent).text = contentText
                // LinkMovementMethod lets ClickableSpans in the highlighted text respond to taps.
                helper.itemView.findViewById<TextView>(R.id.tvTextContent).movementMethod = LinkMovementMethod.getInstance()
            }
            helper.itemView.findViewById<TextView>(R.id.tvTextTime).text = item.createTimeStr
            helper.setVisible(R.id.clTextButton, item.isbutton)
            // The label shows only for a non-button item with a non-empty handledResult:
            // isbutton=false with handledResult "done" shows it, and isbutton=true hides it
            // whatever the result.
            val flag = item.isbutton.not() && TextUtils.isEmpty(item.handledResult).not()
            helper.setVisible(R.id.tvTextState, flag)
            helper.itemView.findViewById<TextView>(R.id.tvTextState).text = item.handledResult
            // All three views are registered on every bind, even when clTextButton is hidden.
            addOnClickListener(R.id.btnTextReject)
            addOnClickListener(R.id.btnTextConfirm)
            addOnClickListener(R.id.ivTextAvatar)
        }
        AppMethodBeat.o(16755)
    }

}
