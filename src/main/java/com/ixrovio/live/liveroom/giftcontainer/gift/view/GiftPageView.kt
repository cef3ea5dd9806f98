/*
 * Shows one page of gift cells in a float layout and passes taps on them to a listener. The
 * constructor inflates the page and sets the float layout's height by screen size. showGifts then
 * rebuilds the cells, each bound to one GiftDetailInfo and sized to the caller's width.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.corecontainer.slide.widget.DisplayHelper
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class GiftPageView : FrameLayout{

    /**
     * Read when a cell is tapped, not when cells are built, so a listener set after showGifts
     * still receives taps; with none set, taps are only tracked.
     */
    private var giftCellClickListener: GiftCellClickListener? = null

    constructor(context: Context):this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?):this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet? , defStyleAttr: Int):super(context, attributeSet, defStyleAttr){
        AppMethodBeat.i(48096)
        LayoutInflater.from(context).inflate(R.layout.live_gift_page_view, this)
        var layoutParams = findViewById<QMUIFloatLayout>(R.id.flGiftPage).layoutParams as LayoutParams
        // Changes the inflated params in place before the first layout: the float layout gets 94dp
        // of height on small screens and 184dp otherwise.
        layoutParams.height = LuxScreenUtil.dp2px(if (DisplayHelper.isSmallScreen(context)) 94f else 184f)
        AppMethodBeat.o(48096)
    }


    public fun setMaxLines(maxLines:Int){
        AppMethodBeat.i(48093)
        findViewById<QMUIFloatLayout>(R.id.flGiftPage).setMaxLines(maxLines)
        AppMethodBeat.o(48093)
    }

    public fun setGiftCellClickListener(listener:GiftCellClickListener ){
        AppMethodBeat.i(48094)
        this.giftCellClickListener = listener
        AppMethodBeat.o(48094)
    }

    public fun showGifts(cellWidth:Int, data:List<GiftDetailInfo>){
        AppMethodBeat.i(48095)
        // Empty data returns without clearing, so cells from the previous call stay on screen; the
        // end mark is emitted here to pair the begin mark.
        if (data.isEmpty()){
            AppMethodBeat.o(48095)
            return
        }

        findViewById<QMUIFloatLayout>(R.id.flGiftPage).removeAllViews()

        for (i in 0 until data.size){
            var giftInfo = data[i]
            var viewCell = GiftPageCellView(context)
            // Each cell is cellWidth pixels wide and a fixed 90dp tall, whatever the page height
            // allows.
            viewCell.layoutParams = ViewGroup.LayoutParams(cellWidth, LuxScreenUtil.dp2px(90f))
            viewCell.bind(giftInfo)
            viewCell.setOnClickListener {
                AppMethodBeat.i(48092)
                giftCellClickListener?.onGiftCellClick(giftInfo,viewCell)
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(48092)
            }

            findViewById<QMUIFloatLayout>(R.id.flGiftPage).addView(viewCell)
        }

        AppMethodBeat.o(48095)
    }
}
