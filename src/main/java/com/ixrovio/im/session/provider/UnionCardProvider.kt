/*
 * Binds a MsgUnionModel into the card layout registered as item type 1. convert casts the list
 * item and passes it to bindCard, which fills in the time, image, title and highlighted content,
 * and lets the presence of a url decide how much of the card is shown. adjustImageHeight derives
 * the image height from the screen width. Taps on links inside the content are resolved by
 * linkViewOnTouchListener rather than by a movement method.
 */
package com.ixrovio.im.session.provider

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.text.style.ClickableSpan
import android.text.SpannedString
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.select
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.helper.ContentLightUtil
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.provider.BaseItemProvider
import com.velvatra.util.base.ScreenUtil
import kotlin.math.ceil

class UnionCardProvider : BaseItemProvider<Any, BaseViewHolder>() {

    init {
        AppMethodBeat.i(16746)
        AppMethodBeat.o(16746)
    }

    /**
     * helper must be non-null, because the !! throws otherwise; an item that is not a
     * MsgUnionModel fails the cast, while a null item passes through and is ignored by bindCard.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?, position: Int) {
        AppMethodBeat.i(16740)
        bindCard(helper!!, item as MsgUnionModel?, position)
        AppMethodBeat.o(16740)
    }

    override fun getItemType() = 1

    override fun getLayoutId() = R.layout.im_union_card_item

    fun bindCard(helper: BaseViewHolder, item: MsgUnionModel?, position: Int) {
        AppMethodBeat.i(16737)
        // A null item leaves the recycled views untouched, so they keep whatever the previous
        // binding set.
        if (item != null) with(helper) {
            IconFontUtils.applyIconFont(itemView.findViewById<TextView>(R.id.tvCardGo))
            itemView.findViewById<TextView>(R.id.tvCardTime).text = item.createTimeStr
            itemView.findViewById<YppImageView>(R.id.ivCardImg).adjustImageHeight()
            // Visibility follows whether sendImg is null or empty, yet loadModel is still called
            // with that same value.
            itemView.findViewById<YppImageView>(R.id.ivCardImg).goneOrVisible(item.sendImg.isNullOrEmpty())
            itemView.findViewById<YppImageView>(R.id.ivCardImg).loadModel(item.sendImg)
            itemView.findViewById<TextView>(R.id.tvCardTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvCardContent).text = ContentLightUtil.buildHighlightedText(
                item.content,
                item.highlightedText
            )
            itemView.findViewById<TextView>(R.id.tvCardContent).setOnTouchListener(linkViewOnTouchListener)
            // These three lines share one condition, null-or-empty url, which picks between
            // unlimited and four content lines, the divider state and the click area's visibility.
            itemView.findViewById<TextView>(R.id.tvCardContent).maxLines = select(item.url.isNullOrEmpty(), Int.MAX_VALUE, 4)!!
            itemView.findViewById<View>(R.id.ivCardDiver).visibility = select(item.url.isNullOrEmpty(), View.INVISIBLE, View.VISIBLE)!!
            itemView.findViewById<ConstraintLayout>(R.id.cardClickView).visibility = select(item.url.isNullOrEmpty(),
                View.GONE,
                View.VISIBLE
            )!!
            // 添加点击事件
            addOnClickListener(R.id.cardClickView)
        }
        AppMethodBeat.o(16737)
    }

    private fun View.adjustImageHeight() = with(layoutParams) {
        AppMethodBeat.i(16743)
        // 按固定宽高比计算图片高度
        height = ceil((ScreenUtil.getScreenWidth() - context.resources.getDimensionPixelOffset(R.dimen.dp_32)) / 2.432624f).toInt()
        AppMethodBeat.o(16743)
    }

    /**
     * Maps a touch to a character offset by removing the total padding and adding the scroll, then
     * looking up the line for y and the offset for x on that line.
     */
    private val linkViewOnTouchListener = View.OnTouchListener { view, event ->
        AppMethodBeat.i(16723)
        val action = event.action
        val widget = view as TextView
        val text = widget.text
        // The cast requires the text to be a SpannedString; any other CharSequence throws
        // ClassCastException.
        val buffer = text as SpannedString
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            // A DOWN on a link is consumed so that the matching UP reaches this listener, and only
            // the UP fires the first span's onClick; a touch off any link returns false, leaving
            // the view's own handling to run.
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                }
                AppMethodBeat.o(16723)
                return@OnTouchListener true
            }
        }
        AppMethodBeat.o(16723)
        false
    }

}
