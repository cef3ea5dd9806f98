/*
 * Lists beauty styles as an icon and a name, and highlights one selected style. convert compares
 * each item with selectedStyle to pick the mask drawable and the text color, and binds a click
 * handler that updates the selection and reports a TYPE_ constant through onItemClick. setNewData
 * copies the incoming list and appends one extra entry from BeautySourceManager.createStyle, so
 * the data always ends with it. selectById changes the selection by id, then refreshes the list
 * and scrolls to that item.
 */
package com.ixrovio.beauty.dialog.style

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.R
import com.ixrovio.beauty.bean.BeautyStyleInfo
import com.ixrovio.beauty.bean.helper.BeautySourceManager
import com.ixrovio.beauty.utils.BeautyConvertUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BeautyStyleAdapter(context: Context, data: MutableList<BeautyStyleInfo>) :
    BaseQuickAdapter<BeautyStyleInfo, BaseViewHolder>(
        R.layout.beauty_style_item,
        data
    ) {

    companion object {
        /**
         * These values are passed as the first argument of onItemClick.
         */
        const val TYPE_SELECT = 0
        const val TYPE_RESELECT = 1
        const val TYPE_ADD = 2
        init {
            AppMethodBeat.i(23888);
            AppMethodBeat.o(23888);
        }
    }

    /**
     * Both colors are resolved once, from the constructor context.
     */
    private val selectedColor = ContextCompat.getColor(context, R.color.lux_c40)
    private val normalColor = ContextCompat.getColor(context, R.color.lux_c2)

    /**
     * Changed only by clicks and selectById; setNewData does not reset it, so an equal item in new
     * data stays highlighted.
     */
    var selectedStyle: BeautyStyleInfo? = null
        private set

    override fun convert(b: BaseViewHolder, c: BeautyStyleInfo?) {
        AppMethodBeat.i(23878);

        if(c == null){
            AppMethodBeat.o(23878);
            return
        }
        // Uses equals, not identity.
        val selected = selectedStyle == c

        val styleImage = b.getView<YppImageView>(R.id.styleImage)
        styleImage.loadUrl(BeautyConvertUtil.getStyleIcon(c.id))

        val styleImageMask = b.getView<ImageView>(R.id.styleImageMask)
        if(selected){
            styleImageMask.visibility = View.VISIBLE
            // The selected item gets one of two stroke drawables, chosen by canEdit.
            if(c.canEdit){
                styleImageMask.setImageResource(R.drawable.beauty_style_bg_stroke_edit)
            }else{
                styleImageMask.setImageResource(R.drawable.beauty_style_bg_stroke)
            }

        }else{
            styleImageMask.visibility = View.GONE
        }

        val styleText = b.getView<TextView>(R.id.styleText)
        styleText.text = c.styleName
        styleText.setTextColor(if(selected) selectedColor else normalColor)

        // The handler is rebound on every bind and captures c, so a recycled holder reports the
        // item it currently shows.
        b.itemView.setOnClickListener {
            AppMethodBeat.i(23875);
            // The add case needs both the fixed name and the last position. A same-named item
            // anywhere else is handled as a normal selection, and the add case leaves
            // selectedStyle unchanged.
            if ("新增".equals(c.styleName) && b.adapterPosition == (data.size - 1)) {
                onItemClick?.invoke(TYPE_ADD, c, b.adapterPosition)
            } else {
                // Clicking the item that is already selected only reports TYPE_RESELECT, with no
                // refresh, because the highlight does not change.
                if(selectedStyle == c){
                    selectedStyle = c
                    onItemClick?.invoke(TYPE_RESELECT, c, b.adapterPosition)
                }else{
                    selectedStyle = c
                    onItemClick?.invoke(TYPE_SELECT, c, b.adapterPosition)
                    // A full refresh redraws both the old and the new selection.
                    notifyDataSetChanged()
                }
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(23875);
        }
        AppMethodBeat.o(23878);
    }

    override fun setNewData(list: MutableList<BeautyStyleInfo>?) {
        AppMethodBeat.i(23882);
        // Copying keeps the appended entry out of the caller's list. A null list yields only the
        // appended entry.
        val dataList = mutableListOf<BeautyStyleInfo>()
        list?.forEach {
            dataList.add(it)
        }

        // Appended last, which is the position the add-click check in convert expects.
        dataList.add(BeautySourceManager.createStyle())
        super.setNewData(dataList)
        AppMethodBeat.o(23882);
    }

    private var onItemClick: ((type: Int, style: BeautyStyleInfo, position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((type: Int, style: BeautyStyleInfo, position: Int) -> Unit)?) {
        onItemClick = listener
    }

    fun selectById(selectId: String, recyclerView: RecyclerView) {
        AppMethodBeat.i(23885);
        var pos = -1
        // The first matching id wins. A null id compares unequal, so it never matches.
        for ((i, d) in data.withIndex()) {
            if (selectId.equals(d.id)) {
                pos = i
                break
            }
        }
        // With no match the selection, list and scroll position stay unchanged. Unlike a click,
        // this never calls onItemClick.
        if (pos >= 0 && pos < data.size) {
            selectedStyle = data[pos]
            notifyDataSetChanged()
            recyclerView.smoothScrollToPosition(pos)
        }
        AppMethodBeat.o(23885);
    }

}
