/*
 * Binds each LiveMicSequence into one row of a mic queue list. The row shows the rank number,
 * avatar, gender icon, label images, name and a status area chosen by item.state. The row at
 * adapter position 0 shows the remove button and hides the drag handle, and every other row does
 * the reverse. createDot supplies the colored dot drawn beside the status text.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom.adapter

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.LiveMicSequence
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_item_mic_sequence.view.*

class MicSequenceAdapter :
    BaseQuickAdapter<LiveMicSequence, BaseViewHolder>(
        R.layout.live_item_mic_sequence) {

    override fun convert(holder: BaseViewHolder, item: LiveMicSequence?) {
        // A null item returns early, so the recycled row keeps whatever it showed from its
        // previous binding.
        item ?: return

        // The remove button reports through the adapter's child click listener, and the drag
        // handle through its child long-click listener, rather than through listeners set on the
        // views themselves.
        holder.addOnClickListener(R.id.btnRemoveMic) //Set onClick
        holder.addOnLongClickListener(R.id.btnDrag)
        with(holder.itemView) {

            tvSequenceNo.apply {
                DinFontUtils.applyAlternateTypeface(this)
                text = item.rankNo.toString()
            }

            ivAvatar.setCircleType(1).loadUrl(item.avatar)

            ivGender.setImageResource(
                LiveCommonUtils.getGenderIcon(LiveCommonUtils.isTrueFlag(
                    item.gender)))


            // Rows are recycled, so the previous item's label views are removed first. Without
            // this step, labels would pile up on each rebind.
            ivLevelLabel.removeAllViews()
            item.labelList?.forEach { label ->
                val labelImageView = YppImageView(context)
                labelImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                labelImageView.loadUrl(label.param?.url)

                // Label types 1 and 2 get a fixed 30 by 12 dp size. Other types get no explicit
                // params, so addView falls back to the container's defaults.
                when (label.type) {
                    1,
                    2
                    -> labelImageView.layoutParams = ViewGroup.LayoutParams(
                        LuxScreenUtil.dp2px(30f), LuxScreenUtil.dp2px(12f))
                    else -> {
                    }
                }

                ivLevelLabel.addView(labelImageView)
            }

            tvName.text = item.username

            // Only position 0 offers removal, and only the other positions offer the drag handle.
            btnRemoveMic.visibleOrGone(holder.adapterPosition == 0)
            btnDrag.visibleOrGone(holder.adapterPosition != 0)
            IconFontUtils.applyIconFont(btnDrag)

            // States 0 and 1 show the text status, with a dot tinted the same color as the text.
            // State 2 hides the text and plays an animated APNG. Any other value touches neither
            // view, so a recycled row keeps its old status.
            when (item.state) {
                0 -> {
                    ivLiveing.visibleOrGone(false)
                    tvStatus.visibleOrGone(true)
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(
                        createDot(ResourceUtil.getColor(R.color.lux_c5)),
                        null,
                        null,
                        null
                    )
                    tvStatus.setTextColor(ResourceUtil.getColor(R.color.lux_c5))
                    tvStatus.text = "未准备"
                    // Clearing the drawable releases any APNG left from an earlier binding in
                    // state 2.
                    ivLiveing.setImageDrawable(null)
                }
                1 -> {
                    ivLiveing.visibleOrGone(false)
                    tvStatus.visibleOrGone(true)
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(
                        createDot(ResourceUtil.getColor(R.color.lux_c40)),
                        null,
                        null,
                        null
                    )
                    tvStatus.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
                    tvStatus.text = "已准备"
                    ivLiveing.setImageDrawable(null)
                }
                2 -> {
                    ivLiveing.visibleOrGone(true)
                    tvStatus.visibleOrGone(false)
                    ivLiveing.setImageDrawable(APNGDrawable.fromResource(context, R.raw.live_mic_sequnce_liveing))
                }
            }
        }
    }


    // The 3 dp corner radius is half of the 6 dp side, which makes the shape a circle. For
    // example, a 6 dp side of 18 px gets a 9 px radius. Because setSize fixes the intrinsic size,
    // setCompoundDrawablesWithIntrinsicBounds draws the dot at that size.
    private fun createDot(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            setSize(LuxScreenUtil.dp2px(6f), LuxScreenUtil.dp2px(6f))
            cornerRadius = LuxScreenUtil.dp2px(3f).toFloat()
            setColor(color)
        }
    }
}
