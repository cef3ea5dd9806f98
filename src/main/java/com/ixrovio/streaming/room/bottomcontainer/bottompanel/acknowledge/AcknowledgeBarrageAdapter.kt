/*
 * Binds acknowledgement barrage rows in a list. Each item is treated as a BarrageInfo, and its
 * content is shown with every configured thanks placeholder tinted at its first match. The row's
 * controls depend on a single adapter-wide handle state. In DEFAULT the select toggle shows the
 * item's status through colour and icon, and in every other state the edit and delete icons depend
 * on the row's position.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AcknowledgeBarrageAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.stm_item_acknowledge) {

    /**
     * Read at bind time by every row, so a change only shows after the rows are rebound.
     */
    private var handleState = HandleState.DEFAULT

    override fun convert(holder: BaseViewHolder, item: Any?) {
        AppMethodBeat.i(38245);
        // A non-null item of any other type would throw ClassCastException here.
        val barrage = item as BarrageInfo?
        convertBarrage(holder, barrage)
        AppMethodBeat.o(38245);
    }

    fun setHandleState(state: HandleState) {
        AppMethodBeat.i(38243);
        handleState = state
        // Rebinds all rows because each row reads handleState as it binds.
        notifyDataSetChanged()
        AppMethodBeat.o(38243);
    }

    protected open fun convertBarrage(holder: BaseViewHolder, barrage: BarrageInfo?) {
        AppMethodBeat.i(38244);
        if (barrage==null){
            AppMethodBeat.o(38244);
            return
        }
        val spanStr =
            highlightThanks(barrage.content, ResourceUtil.getColor(R.color.lux_c42))
        (holder.getView(R.id.barrageContent) as TextView).text = spanStr

        // The three child views are registered on every bind, so recycled holders keep their click
        // handling.
        holder.addOnClickListener(R.id.ivDeleteBarrage, R.id.ivEditBarrage, R.id.tvBarrageSelect)

        val checkBox = holder.getView(R.id.tvBarrageSelect) as TextView
        // Rows at positions 0 and 1 never get edit or delete outside DEFAULT, while position 2
        // onward does. A holder with no position (-1) also gets false.
        val isVisible = holder.adapterPosition > 1
        val editIcon = holder.getView(R.id.ivEditBarrage) as AppCompatImageView
        val deleteIcon = holder.getView(R.id.ivDeleteBarrage) as AppCompatImageView

        when (handleState) {
            HandleState.DEFAULT -> {
                editIcon.goneOrVisible(true)
                deleteIcon.goneOrVisible(true)
                checkBox.visibleOrGone(true)

                // status true gives colour lux_c40 and the select glyph, and false gives lux_c7
                // and the unselect glyph.
                checkBox.setTextColor(
                    ResourceUtil.getColor(
                        (if (barrage.status) R.color.lux_c40 else R.color.lux_c7)
                    )
                )
                IconFontUtils.applyIconFontWithResId(
                    checkBox,
                    (if (barrage.status) R.string.stm_barrage_select else R.string.stm_barrage_un_select)
                )
            }
            else -> {
                editIcon.visibleOrGone(isVisible)
                deleteIcon.visibleOrGone(isVisible)
                checkBox.visibleOrGone(false)
            }
        }
        AppMethodBeat.o(38244);
    }

    private fun highlightThanks(text: String, color: Int): SpannableStringBuilder {
        AppMethodBeat.i(38246);
        val cmtSpan = SpannableStringBuilder(text)
        // A missing config or an empty placeholder list returns the text unstyled.
        val list = Provider.INSTANCE.acquire(BarrageConfig::class.java)?.thanksPlaceholders
        if (list.isNullOrEmpty()) {
            AppMethodBeat.o(38246);
            return cmtSpan;
        }
        list.forEach { str ->
            val startIndex = cmtSpan.indexOf(str)
            if (startIndex >= 0) {
                cmtSpan.setSpan(
                    ForegroundColorSpan(color),
                    startIndex,
                    startIndex + str.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        AppMethodBeat.o(38246);
        return cmtSpan
    }
}
