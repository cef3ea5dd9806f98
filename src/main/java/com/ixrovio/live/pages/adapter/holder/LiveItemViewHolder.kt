/*
 * Fills one live-room card on the home list from a HomeItemInfo. bindView casts the list entity,
 * and bindItem takes its roomInfo and fills the cover, badges, host name, heat, titles, queue row
 * and category labels in turn. The two constructor values shape every bind: isSquare picks a 1:1
 * or 16:9 cover and which title view shows, while categoryId sets which spacers and label row
 * appear and which tracking event openCategory sends. touchListener is read when a touch arrives,
 * so it can be assigned after the delegate is created.
 */
package com.ixrovio.live.pages.adapter.holder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo
import com.ixrovio.live.pages.listener.ItemTouchListener
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.text.DecimalFormat

class LiveItemViewHolder(val categoryId: Int, val isSquare: Boolean) : ItemViewDelegate<MultiItemEntity> {

    companion object {

        const val SQUARE_TAG = "square"

        /**
         * A tag matching SQUARE_TAG in any letter case gives a square card, so "Square" counts as
         * square. A null tag or any other text gives a 16:9 card.
         */
        fun create(categoryId: Int = 0, tag: String?): LiveItemViewHolder {
            AppMethodBeat.i(50507);
            val liveItemViewHolder = LiveItemViewHolder(categoryId, SQUARE_TAG.equals(tag, ignoreCase = true))
            AppMethodBeat.o(50507);
            return liveItemViewHolder
        }
    }

    val itemWidth: Int

    init {
        AppMethodBeat.i(50520);
        val screenWidth = LuxScreenUtil.getScreenWidth()

        val spaceWidth = LuxScreenUtil.dp2px(33f)
        itemWidth = (screenWidth - spaceWidth) / 2 * 0
        AppMethodBeat.o(50520);
    }

    override fun getLayoutId(): Int {
        return R.layout.live_bixin_item_home_layout
    }

    /**
     * A null entity passes the nullable cast and makes bindItem return at once. A non-null entity
     * that is not a HomeItemInfo throws ClassCastException.
     */
    override fun bindView(holder: BaseViewHolder, entity: MultiItemEntity?, itemPosition: Int) {
        AppMethodBeat.i(50513);
        bindItem(holder, entity as HomeItemInfo?, itemPosition)
        AppMethodBeat.o(50513);
    }

    /**
     * When the item or its roomInfo is null, no view is changed, so a recycled row keeps whatever
     * its last bind set. AppMethodBeat.o is called before the early return so that every i call is
     * paired with an o call.
     */
    fun bindItem(helper: BaseViewHolder, item: HomeItemInfo?, itemPosition: Int) {
        AppMethodBeat.i(50512);
        val info = item?.roomInfo
        if (info == null) {
            AppMethodBeat.o(50512);
            return
        }

        //触摸监听
        helper.itemView.findViewById<LinearLayout>(R.id.llTouch).setOnTouchListener(object : View.OnTouchListener {
            // Returning false leaves the touch unconsumed, so the row's own touch and click
            // handling still run. The position and info are the ones captured at bind time.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppMethodBeat.i(50509);
                touchListener?.onItemTouch(itemPosition, info, true, event)
                AppMethodBeat.o(50509);
                return false
            }
        })

        bindRoomInfo(helper, info, itemPosition)
        bindSecondLabel(helper, info, itemPosition)
        // With categoryId 3 and a square card, vSpace5 is shown and vSpace7 is hidden. With
        // categoryId 2 both are hidden, and the third label row in bindCategoryLabel shows
        // instead.
        helper.setVisible(R.id.vSpace5, categoryId > 2)
        helper.setVisible(R.id.vSpace7, categoryId > 2 && !isSquare)
        bindCategoryLabel(helper, info, itemPosition)
        AppMethodBeat.o(50512);
    }

    private fun bindRoomInfo(holder: BaseViewHolder, info: HomeRoomInfo, itemPosition: Int) {
        AppMethodBeat.i(50514);
        //房间封面
        val imgAvatar = holder.getView<YppImageView>(R.id.ivAvatar)
        // When themeColor is missing or cannot be parsed, the cover background falls back to
        // opaque white while the image loads.
        imgAvatar?.setBackgroundColor(LiveColorHelper.parseColorOrDefault(info.themeColor, "#FFFFFFFF"))

        val llVideoView = holder.getView<TXCloudVideoView>(R.id.llVideoCover)
        val videoLayoutParam = llVideoView.layoutParams
        // The video view's ratio is changed only when its params are ConstraintLayout params.
        // Otherwise the value is null and the video view keeps its current ratio.
        val avatarParam = if (videoLayoutParam is ConstraintLayout.LayoutParams) videoLayoutParam else null

        val layoutParams = imgAvatar.layoutParams
        val hDivideW = if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        // This whole block, including the cover image load, runs only when the cover's params are
        // ConstraintLayout params. The video view gets the same ratio so that it fills the same
        // box as the cover.
        hDivideW?.let {
            if (isSquare) { // square
                it.dimensionRatio = "1:1"
                avatarParam?.let { it.dimensionRatio = "1:1" }
                imgAvatar.setFade(true)?.setFadeTime(200)?.loadUrl(info.coverImgSquareSmall)
            } else { // fixed
                it.dimensionRatio = "16:9"
                avatarParam?.let { it.dimensionRatio = "16:9" }
                imgAvatar.setFade(true)?.setFadeTime(200)?.loadUrl(info.coverImgSmall)
            }
            // Setting the params again makes the view lay itself out with the new dimensionRatio.
            imgAvatar.layoutParams = it
        }
        //封面角标
        val ivLabel = holder.getView<ImageView>(R.id.ivLabel)
        //封面角标
        val ivTag = holder.getView<YppImageView>(R.id.ivTag)
        // Each optional badge is hidden outright when its URL is null or empty. Recycled rows
        // would otherwise keep the previous room's badge.
        if (TextUtils.isEmpty(info.tagImg)) {
            ivTag?.visibility = View.GONE
        } else {
            ivTag?.visibility = View.VISIBLE
            ivTag?.loadUrl(info.tagImg)
        }
        val ivVoiceLable = holder.getView<ImageView>(R.id.ivVoiceLable)

        if (TextUtils.isEmpty(info.markIcon)) {
            ivVoiceLable?.visibility = View.GONE
        } else {
            ivVoiceLable?.visibility = View.VISIBLE
            ImageLoaderNew.displayUrl(info.markIcon, ivVoiceLable)
        }

        //房主名称
        val tvUsername = holder.getView<TextView>(R.id.tvUsername)
        tvUsername?.includeFontPadding = false
        tvUsername?.text = info.anchorNickName.orEmpty()
        //热度值
        val tvHeatIconFont = holder.getView<TextView>(R.id.tvHeatIconFont)
        IconFontUtils.applyIconFontWithResId(tvHeatIconFont, R.string.live_hot_icon_small)
        val tvWatchCount = holder.getView<TextView>(R.id.tvWatchCount)
        tvWatchCount?.let { DinFontUtils.applyAlternateTypeface(it) }
        tvWatchCount?.includeFontPadding = false
        // See formatHotValue: 12345 is shown as "1.2W" and 9876 as "9876".
        tvWatchCount?.text = formatHotValue(info.hotValue)

        //年度标签
        val ivYearLabel = holder.getView<YppImageView>(R.id.ivYearLabel)
        if (TextUtils.isEmpty(info.coverFrame)) {
            ivYearLabel?.visibility = View.GONE
        } else {
            ivYearLabel?.visibility = View.VISIBLE
            ivYearLabel?.loadUrl(info.coverFrame)
        }

        val ivPacket = holder.getView<ImageView>(R.id.ivPacket)
        val redPacketBaseInfo = info.redpacketInfo
        // The red packet shows only while endTime is later than the current epoch millis. Once it
        // has passed, the badge is hidden and its drawable is cleared.
        if (redPacketBaseInfo != null && redPacketBaseInfo.endTime > System.currentTimeMillis()) {
            ivPacket?.visibility = View.VISIBLE
            ImageLoaderNew.displayResource(R.raw.live_home_redbag, ivPacket)
        } else {
            ivPacket?.visibility = View.GONE
            ivPacket?.setImageDrawable(null)
        }

        //标题
        val tvRoomSquareTitle = holder.getView<TextView>(R.id.tvRoomSquareTitle)
        // Square cards show the title here. 16:9 cards show it in tvRoomTitle inside the second
        // label row instead.
        if (isSquare) {
            tvRoomSquareTitle.visibility = View.VISIBLE
            tvRoomSquareTitle.text = info.title
            tvRoomSquareTitle.includeFontPadding = false
        } else {
            tvRoomSquareTitle.visibility = View.GONE
        }
        AppMethodBeat.o(50514);
    }

    private fun bindSecondLabel(holder: BaseViewHolder, info: HomeRoomInfo, itemPosition: Int) {
        AppMethodBeat.i(50515);
        //房间二级标签信息
        val clSecondLabel = holder.getView<View>(R.id.clSecondLabel)
        // The second label row exists only on 16:9 cards, so square cards hide it entirely.
        if (isSquare) {
            clSecondLabel.visibility = View.GONE
        } else {
            clSecondLabel.visibility = View.VISIBLE

            //房间标题
            val tvRoomTitle = holder.getView<TextView>(R.id.tvRoomTitle)
            tvRoomTitle?.text = info.title
            tvRoomTitle?.includeFontPadding = false


            val ivCrile = holder.getView<ImageView>(R.id.ivCrile)
            val tvQueueCount = holder.getView<TextView>(R.id.tvQueueCount)

            // The queue row shows only when accompanyInfo is non-null and its desc is non-empty.
            // The dot and text colours come from the same accompanyInfo.
            if (!TextUtils.isEmpty(if (info.accompanyInfo != null) info.accompanyInfo!!.desc else null)) {

                ivCrile.visibility = View.VISIBLE
                // The dot is drawn radius by radius with a corner radius equal to its size, so a
                // 5dp square renders fully rounded.
                val radius = LuxScreenUtil.dp2px(5f)
                ivCrile.background = createCornerDrawable(radius, LiveColorHelper.parseColor(if (info.accompanyInfo == null) null else info.accompanyInfo!!.dotsColor))
                tvQueueCount.visibility = View.VISIBLE
                //排队排麦信息
                tvQueueCount?.text = if (info.accompanyInfo == null) null else info.accompanyInfo!!.desc
                tvQueueCount?.setTextColor(LiveColorHelper.parseColor(if (info.accompanyInfo == null) null else info.accompanyInfo!!.descColor))
            } else {
                ivCrile.visibility = View.GONE
                tvQueueCount.visibility = View.GONE
            }
        }
        AppMethodBeat.o(50515);
    }

    private fun bindCategoryLabel(holder: BaseViewHolder, info: HomeRoomInfo, itemPosition: Int) {
        AppMethodBeat.i(50516);
        // The third label row appears only when categoryId is 2 or less, which is the opposite of
        // the vSpace5 rule.
        holder.setVisible(R.id.clThirdLabel, categoryId <= 2)
        //标签信息头
        val tvCategoryLable = holder.getView<TextView>(R.id.tv_category_lable)
        val categoryArrow = holder.getView<TextView>(R.id.category_arrow)
        //自定义标签
        val tvCustomLable = holder.getView<TextView>(R.id.tv_custom_lable)
        // isNullOrBlank already covers null and empty text, so each flag is true only for text
        // with a non-space character. A value of " " gives false.
        val hasCategoryName = !info.categoryName.isNullOrBlank() && !info.categoryName.isNullOrEmpty()
        val hasCustomLabel = !info.customLabel.isNullOrBlank() && !info.customLabel.isNullOrEmpty()

        // Every label is reset to hidden and the old click listener is removed before deciding
        // what to show. Without this, a recycled row could keep a previous room's label or click
        // target.
        tvCustomLable?.visibility = View.GONE
        tvCustomLable?.includeFontPadding = false
        categoryArrow?.visibility = View.GONE
        tvCategoryLable?.visibility = View.GONE
        tvCategoryLable?.setOnClickListener(null)
        // With both values present, the category label with its arrow and the custom label all
        // show, and only the category label is clickable. With just a category, the custom label
        // stays hidden. With just a custom label, it shows with no arrow and no click.
        if (hasCategoryName && hasCustomLabel) {
            tvCustomLable?.visibility = View.VISIBLE
            tvCategoryLable?.visibility = View.VISIBLE
            categoryArrow?.visibility = View.VISIBLE
            tvCategoryLable?.text = info.categoryName
            tvCustomLable?.text = info.customLabel
            IconFontUtils.applyIconFontWithResId(categoryArrow, R.string.live_arrow_forward)
            tvCategoryLable?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppMethodBeat.i(50510);
                    openCategory(info)
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(50510);
                }
            })

        } else if (hasCategoryName) {
            tvCategoryLable?.visibility = View.VISIBLE
            categoryArrow?.visibility = View.VISIBLE
            tvCategoryLable?.text = info.categoryName
            IconFontUtils.applyIconFontWithResId(categoryArrow, R.string.live_arrow_forward)
            tvCategoryLable?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppMethodBeat.i(50511);
                    openCategory(info)
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(50511);
                }
            })
        } else if (hasCustomLabel) {
            tvCustomLable?.visibility = View.VISIBLE
            tvCustomLable?.text = info.customLabel
        }
        AppMethodBeat.o(50516);
    }

    /**
     * A null value gives "0", and values below 10000 are shown as they are. From 10000 up, the
     * value is divided by 10000 and formatted with one decimal place plus "W": 15000 gives "1.5W"
     * and 99999 gives "10.0W". DecimalFormat uses the default locale, so the decimal mark can be a
     * comma.
     */
    private fun formatHotValue(hotValue: Long?): String {
        AppMethodBeat.i(50517);
        if (hotValue == null) {
            AppMethodBeat.o(50517);
            return "0"
        }
        if (hotValue >= 10000) {
            AppMethodBeat.o(50517);
            return DecimalFormat("#.0").format(hotValue / 10000.toDouble()) + "W"
        } else {
            AppMethodBeat.o(50517);
            return hotValue.toString()
        }
    }

    /**
     * The corner radius and the intrinsic size both equal radius, so the shape fills a
     * radius-by-radius box. The caller passes 5dp for the queue dot.
     */
    fun createCornerDrawable(radius: Int, @ColorInt color: Int): GradientDrawable {
        AppMethodBeat.i(50518);
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = radius.toFloat()
        drawable.setSize(radius, radius)
        AppMethodBeat.o(50518);
        return drawable
    }


    /**
     * Set from outside and read on each touch. When it is null, touches are passed on with no
     * callback.
     */
    var touchListener: ItemTouchListener? = null


    /**
     * Nothing happens when liveCategoryId is null or blank, even if thirdCategoryScheme is set. An
     * empty scheme opens the category list route with the id, the name and source 1. Any other
     * scheme is used as the route path itself.
     */
    fun openCategory(itemData: HomeRoomInfo) {
        AppMethodBeat.i(50519);
        if (itemData.liveCategoryId.isNullOrEmpty() || itemData.liveCategoryId.isNullOrBlank()) {
            AppMethodBeat.o(50519);
            return
        }

        if (TextUtils.isEmpty(itemData.thirdCategoryScheme)) {
            ARouter.getInstance()
                .build("/live/categoryLiveList")
                .withString("liveCategoryId", itemData.liveCategoryId)
                .withString("liveCategoryName", itemData.categoryName)
                .withInt("source", 1)
                .navigation()
        } else {
            ARouter.getInstance().build(itemData.thirdCategoryScheme).navigation()

        }

        // 埋点
        when (categoryId) {
            1 -> {
                YppTracker.trackPage("ElementId-F7C74BDE", "PageId-ac26d620-ff00-11e9-b903-5fa2219ab13d", "anchor_id", itemData.anchorId)
            }
            2 -> {
                YppTracker.trackPage("ElementId-C72HA365", "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", "anchor_id", itemData.anchorId)
            }
            3 -> {
                YppTracker.trackPage("ElementId-8H5B79H8", "PageId-D6G9DE3F", "anchor_id", itemData.anchorId)
            }
        }
        AppMethodBeat.o(50519);
    }

}
