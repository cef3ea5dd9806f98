/*
 * Shows one gift as a centred vertical cell with image, name, price and a diamond icon. The
 * constructor inflates the layout into the view itself and fixes its size. bind then fills the
 * child views from a GiftCellData and draws a rounded outline when the item is selected. It can be
 * called again on the same cell to show new data.
 */
package com.ixrovio.gift.weight

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.gift.R
import com.ixrovio.gift.data.model.GiftCellData
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

/**
 * 礼物物格子
 * 公共视图
 */
class GiftCellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_cell_layout, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        // The size is fixed at 64 by 90 dp from construction on.
        layoutParams = LayoutParams(ScreenUtil.dp2px(64F), ScreenUtil.dp2px(90F))
    }

    /**
     * 绑定
     */
    fun bind(giftInfo: GiftCellData, isBigCell: Boolean) {
        findViewById<YppImageView>(R.id.ivCellGiftImg).loadUrl(giftInfo.giftImg)
        findViewById<TextView>(R.id.tvCellGiftName).text = giftInfo.giftName
        findViewById<TextView>(R.id.tvCellGiftPrice).text = giftInfo.price.toString()
        if (isBigCell) findViewById<TextView>(R.id.tvCellGiftName).setTextColor(Color.WHITE)
        setSelectedStyle(giftInfo.select)

        // The icon font is applied again on every bind.
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvCellDiamondIcon))
    }

    /**
     * 选中态的样式
     */
    private fun setSelectedStyle(select: Boolean) {
        if (select) {
            val selectBg = GradientDrawable()
            selectBg.setStroke(ScreenUtil.dp2px(0.5F), ResourceUtil.getColor(R.color.lux_c42))
            selectBg.cornerRadius = (ScreenUtil.dp2px(8F)).toFloat()
            background = selectBg
        } else {
            // Clearing the background removes the outline left by an earlier selected bind.
            background = null
        }
    }

}
