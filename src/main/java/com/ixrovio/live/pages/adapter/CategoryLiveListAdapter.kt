/*
 * Binds each home-list entry's room data into one category row: cover, tag and frame images,
 * anchor name, title, a combined category and custom label, an optional companion status line with
 * a colored dot, and a heat count shortened from ten thousand up. convert reads everything from
 * the item's roomInfo and calls formatHotValue and createRoundedDrawable on the way. A listener
 * set through setItemClickListener is invoked from onViewAttachedToWindow with the row's position
 * and item.
 */
package com.ixrovio.live.pages.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.pages.api.bean.res.AccompanyBaseVO
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

import java.text.DecimalFormat

class CategoryLiveListAdapter(data: MutableList<HomeItemInfo>?) : BaseQuickAdapter<HomeItemInfo, BaseViewHolder>(R.layout.live_bixin_item_category_list_layout, data) {

    /**
     * Receives the adapter position and the item; it is called when a row attaches to the window,
     * not from a touch handler, and null turns it off.
     */
    private var itemClickListener: ((Int, HomeItemInfo) -> Unit)? = null

    fun setItemClickListener(listener: ((Int, HomeItemInfo) -> Unit)?) {
        itemClickListener = listener
    }

    /**
     * Every exit, including the early return for a null item, calls AppMethodBeat.o with the same
     * id passed to AppMethodBeat.i.
     */
    override fun convert(viewHolder: BaseViewHolder?, item: HomeItemInfo?) {
        AppMethodBeat.i(50484)
        if (item == null) {
            AppMethodBeat.o(50484)
            return
        }

        // When roomInfo is null nothing below runs, so the recycled row keeps whatever it showed
        // last.
        item.roomInfo?.let { roomInfo ->
            val ivBg = viewHolder?.getView<View>(R.id.ivAvatar) as YppImageView?
            val ivTag = viewHolder?.getView<View>(R.id.ivTag) as YppImageView?
            val ivVoiceTag = viewHolder?.getView<View>(R.id.ivLabel) as ImageView?
            val tvUsername = viewHolder?.getView<View>(R.id.tvUsername) as TextView?
            val tvWatchCount = viewHolder?.getView<View>(R.id.tvWatchCount) as TextView?
            val tvRoomTitle = viewHolder?.getView<View>(R.id.tvRoomTitle) as TextView?
            val ivYearLabel = viewHolder?.getView<View>(R.id.ivYearLabel) as YppImageView?
            val ivPacket = viewHolder?.getView<View>(R.id.ivPacket) as ImageView?
            val ivHotIcon = viewHolder?.getView<View>(R.id.tvHeatIconFont) as TextView?
            val tvCustomLabel = viewHolder?.getView<View>(R.id.tv_custom_lable) as TextView?
            val ivVoiceRoomTag = viewHolder?.getView<View>(R.id.ivVoiceLable) as ImageView?
            val voiceLableLayout = viewHolder?.getView<View>(R.id.voice_lable_layout) as RelativeLayout?
            val accompanRoundIv = viewHolder?.getView<View>(R.id.ivCrile) as ImageView?
            val ivQueueText = viewHolder?.getView<View>(R.id.tvQueueCount) as TextView?

            IconFontUtils.applyIconFontWithResId(ivHotIcon, R.string.live_hot_icon_small)

            ivBg?.setFade(true)?.setFadeTime(200)?.loadUrl(roomInfo.coverImgSmall)

            tvWatchCount?.let { DinFontUtils.applyAlternateTypeface(it) }
            // Turning off font padding keeps these short text lines tight vertically.
            tvWatchCount?.includeFontPadding = false
            tvCustomLabel?.includeFontPadding = false
            tvUsername?.includeFontPadding = false

            val hasCategoryName = !roomInfo.categoryName.isNullOrBlank()
            val hasCustomLabel = !roomInfo.customLabel.isNullOrBlank()
            
            // Reset first because rows are recycled; each branch below sets visibility again, so a
            // label from a previous room never lingers.
            tvCustomLabel?.visibility = View.GONE
            
            // Shows "category-label" when both exist, otherwise whichever one is present
            when {
                // A categoryName of Music and a customLabel of Chill give Music-Chill; blank or
                // null strings count as absent.
                hasCategoryName && hasCustomLabel -> {
                    tvCustomLabel?.visibility = View.VISIBLE
                    tvCustomLabel?.text = "${roomInfo.categoryName}-${roomInfo.customLabel}"
                }
                hasCategoryName -> {
                    tvCustomLabel?.visibility = View.VISIBLE
                    tvCustomLabel?.text = roomInfo.categoryName
                }
                hasCustomLabel -> {
                    tvCustomLabel?.visibility = View.VISIBLE
                    tvCustomLabel?.text = roomInfo.customLabel
                }
                else -> {
                    tvCustomLabel?.visibility = View.GONE
                }
            }

            val companInfo: AccompanyBaseVO? = roomInfo.accompanyInfo
            // Only a non-empty desc shows the companion dot and text, with colors parsed from
            // descColor and dotsColor; otherwise both are hidden so a recycled row drops the old
            // status.
            if (!TextUtils.isEmpty(companInfo?.desc)) {
                accompanRoundIv?.visibility = View.VISIBLE
                ivQueueText?.visibility = View.VISIBLE
                ivQueueText?.text = roomInfo.accompanyInfo?.desc
                ivQueueText?.setTextColor(LiveColorHelper.parseColor(
                    roomInfo.accompanyInfo?.descColor
                ))

                // The dot size and corner radius are both 5 dp converted to pixels.
                accompanRoundIv?.background = createRoundedDrawable(
                    LuxScreenUtil.dpToPx(5.0F), LiveColorHelper.parseColor(
                        roomInfo.accompanyInfo?.dotsColor))

            } else {
                accompanRoundIv?.visibility = View.GONE
                ivQueueText?.visibility = View.GONE
            }

            // The voice label layout and, further down, ivPacket are hidden for every row whatever
            // the data holds.
            voiceLableLayout?.visibility = View.GONE

            // Tag and frame images follow one rule: a null or empty URL hides the view, otherwise
            // it is shown and loaded.
            if (TextUtils.isEmpty(roomInfo.tagImg)) {
                ivTag?.visibility = View.GONE
            } else {
                ivTag?.visibility = View.VISIBLE
                ivTag?.loadUrl(roomInfo.tagImg)
            }

            if (TextUtils.isEmpty(roomInfo.coverFrame)) {
                ivYearLabel?.visibility = View.GONE
            } else {
                ivYearLabel?.visibility = View.VISIBLE
                ivYearLabel?.loadUrl(roomInfo.coverFrame)
            }

            // A null nickname becomes empty text, so the recycled row's previous name is cleared.
            tvUsername?.text = roomInfo.anchorNickName ?: ""
            tvWatchCount?.text = formatHotValue(roomInfo.hotValue)
            tvRoomTitle?.text = roomInfo.title
            tvRoomTitle?.includeFontPadding = false

            ivPacket?.visibility = View.GONE
        }

        AppMethodBeat.o(50484)
    }

    /**
     * Null gives 0, values below 10000 print as they are, and larger values are divided by 10000,
     * formatted with "#.0" and suffixed W: 12345 gives 1.2W, 10000 gives 1.0W, 99999 rounds to
     * 10.0W, 9999 stays 9999.
     */
    private fun formatHotValue(hotValue: Long?): String {
        AppMethodBeat.i(50486)
        if (hotValue == null) {
            AppMethodBeat.o(50486)
            return "0"
        }

        // Each branch calls AppMethodBeat.o inside also, after the string is built and before it
        // is returned.
        return if (hotValue >= 10000) {
            val df = DecimalFormat("#.0")
            "${df.format(hotValue.toDouble() / 10000)}W".also {
                AppMethodBeat.o(50486)
            }
        } else {
            hotValue.toString().also {
                AppMethodBeat.o(50486)
            }
        }
    }

    /**
     * Looks up the item at the holder's current adapter position; nothing happens when no listener
     * is set or getItem yields null.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        AppMethodBeat.i(50487)
        super.onViewAttachedToWindow(holder)
        itemClickListener?.let { listener ->
            val position = holder.adapterPosition
            getItem(position)?.let { item ->
                listener(position, item)
            }
        }
        AppMethodBeat.o(50487)
    }

    // Square drawable of the given size, filled with the color and rounded by the same radius
    fun createRoundedDrawable(radius: Int, color: Int): GradientDrawable {
        AppMethodBeat.i(50489)
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = radius.toFloat()
        // Width and height both take the radius value, which callers pass already in pixels.
        drawable.setSize(radius, radius)
        AppMethodBeat.o(50489)
        return drawable
    }
}
