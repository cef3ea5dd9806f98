/*
 * Binds each BarrageInfo to a row that shows a rounded background, a "more" icon, a status switch,
 * the text and an interval label. Clicks on the icon go through the adapter's child-click
 * handling, and switch toggles are reported through one callback that receives the row position
 * and the new checked state.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.widget.TextView

import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.button.LuxSwitch

class CustomBarrageAdapter : BaseQuickAdapter<BarrageInfo, BaseViewHolder>(R.layout.stm_item_custom_barrage) {

    private var checkedChangeBlock: ((position: Int, checked: Boolean) -> Unit)? = null

    fun setCheckedChangeBlock(checkedChangeBlock: (position: Int, checked: Boolean) -> Unit) {
        this.checkedChangeBlock = checkedChangeBlock
    }

    override fun convert(holder: BaseViewHolder, item: BarrageInfo?) {
        if (item == null) return

        holder.itemView.easyBackground(16f, R.color.lux_c12)
        IconFontUtils.applyIconFontWithResId(holder.getView<TextView>(R.id.tvMoreCase), R.string.stm_icon_more)
        holder.addOnClickListener(R.id.tvMoreCase)
        val barrageSwitch = holder.getView<LuxSwitch>(R.id.barrageSwitch)
        barrageSwitch.isChecked = item.status
        // The listener is replaced on every bind, so a recycled row reports its current
        // layoutPosition.
        barrageSwitch.setOnCheckedChangeListener { _, isChecked -> checkedChangeBlock?.invoke(holder.layoutPosition, isChecked) }
        holder.setText(R.id.tvBarrageDesc, item.content)
        // The interval label is formatted from calculateIntervalTime.
        holder.setText(R.id.tvIntervalSend, ResourceUtil.getString(R.string.stm_interval_custom_barrage, item.calculateIntervalTime()))
    }
}
