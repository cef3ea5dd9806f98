/*
 * Shows a gift's level strip: the current gift icon and level badge, an optional activity entry,
 * and either a full-level message or the progress toward the next level. All content updates
 * arrive through onLevelChanged, the GiftLevelObserver callback, which refreshes every child view
 * from one GiftLevel. That callback also stores the activity link, which the click listener set up
 * in initViews reads later. Child views are looked up with findViewById on each update. show and
 * hide only toggle the root's visibility.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.common.view.MarqueeRichView
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftLevel
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * @description 礼物等级View
 */
class GiftLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr),
    GiftLevelTipManager.GiftLevelObserver {

    /**
     * Overwritten on every onLevelChanged and read only when the activity image is clicked, so a
     * click always navigates with the latest update's link.
     */
    private var activityLink = ""

    init {
        AppMethodBeat.i(48044)
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.live_gift_level_tip_layout, this)
        // Fixes the strip to full width and 52dp height; a parent can still replace these params
        // when it adds the view.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(52f))
        initViews()
        AppMethodBeat.o(48044)
    }

    private fun initViews() {
        AppMethodBeat.i(48037)
        // The root gets 8dp corners and the current-level badge background gets 4dp corners, each
        // from its own new drawable.
        background = createRoundedBackground(8f, R.color.live_F5545454)
        findViewById<View>(R.id.vLevelBg).background = createRoundedBackground(4f, R.color.live_72222222)
        // The listener reads activityLink at click time rather than capturing it here, so later
        // updates change where it goes.
        findViewById<YppImageView>(R.id.ivGiftActivity).setOnClickListener {
            AppMethodBeat.i(48036)
            RouterUtils.navigate(activityLink)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(48036)
        }
        AppMethodBeat.o(48037)
    }

    fun hide() {
        AppMethodBeat.i(48038)
        // Only a VISIBLE view is changed to GONE; an INVISIBLE view stays INVISIBLE.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
        AppMethodBeat.o(48038)
    }

    fun show() {
        AppMethodBeat.i(48039)
        // Turns both GONE and INVISIBLE into VISIBLE.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        AppMethodBeat.o(48039)
    }

    override fun onLevelChanged(level: GiftLevel) {
        AppMethodBeat.i(48040)
        activityLink = level.activityLink
         // 更新GiftIcon - 直接更新
        findViewById<YppImageView>(R.id.ivGiftIcon).loadModel(level.currentLevelIcon)
        // 更新等级图片 - 直接更新
        if (-1 != getLevelIconRes(level.currentLevel)) {
            // getLevelIconRes returns -1 for levels outside 1..7, so such levels keep whatever
            // badge image was set before.
            findViewById<ImageView>(R.id.ivGiftLevel).setImageResource(getLevelIconRes(level.currentLevel))
        }
        // 更新活动入口 - 直接更新
        if (TextUtils.isEmpty(level.activityImg)) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides the activity entry.
            findViewById<YppImageView>(R.id.ivGiftActivity).visibility = View.GONE
        } else {
            findViewById<YppImageView>(R.id.ivGiftActivity).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.ivGiftActivity).loadModel(level.activityImg)
        }
        // 更新进度条相关 - 直接更新
        if (level.levelGiftStatus == 1) {
            findViewById<MarqueeRichView>(R.id.rctFullGrade).visibility = View.VISIBLE
            findViewById<MarqueeRichView>(R.id.rctFullGrade).text = level.fullLevelDepict
            hideNextLevelViews()
        } else {
            findViewById<MarqueeRichView>(R.id.rctFullGrade).visibility = View.GONE
            // Each next-level view is set VISIBLE explicitly because an earlier status-1 update
            // may have hidden it through hideNextLevelViews.
            findViewById<TextView>(R.id.tvGiftCount).visibility = View.VISIBLE
            updateCountText(level)
            findViewById<YppImageView>(R.id.ivGiftNextIcon).visibility = View.VISIBLE
            findViewById<YppImageView>(R.id.ivGiftNextIcon).loadModel(level.nextLevelIcon)
            findViewById<ProgressBar>(R.id.proGiftPercent).visibility = View.VISIBLE
            // ProgressBar clamps the value to its own 0..max range, so the bar accepts
            // out-of-range progress.
            findViewById<ProgressBar>(R.id.proGiftPercent).progress = level.levelProgress
            findViewById<View>(R.id.vNextLevelBg).visibility = View.VISIBLE
            findViewById<View>(R.id.vNextLevelBg).background = createRoundedBackground(4f, R.color.live_72222222)
            // Only next levels 1..7 have a badge drawable, so other values skip this block
            // entirely.
            if (getLevelIconRes(level.nextLevel) != -1) {
                findViewById<ImageView>(R.id.ivGiftNextLevel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivGiftNextLevel).setImageResource(getLevelIconRes(level.nextLevel))
            }
        }
        AppMethodBeat.o(48040)
    }

    private fun updateCountText(level: GiftLevel) {
        AppMethodBeat.i(48041)
        // Both numbers are passed as strings into the format resource; for example, nextLevel 4
        // and countDiff 12 fill its two arguments with "4" and "12".
        findViewById<TextView>(R.id.tvGiftCount).text = resources.getString(
            R.string.live_gift_upgrade_diff_count,
            level.nextLevel.toString(),
            level.countDiff.toString()
        )
        AppMethodBeat.o(48041)
    }

    /**
     * Maps levels 1..7 to badge drawables and returns the sentinel -1 for anything else (for
     * example 0 or 8); callers check for -1 before calling setImageResource.
     */
    private fun getLevelIconRes(level: Int): Int {
        return when (level) {
            1 -> R.drawable.live_gift_level_one
            2 -> R.drawable.live_gift_level_two
            3 -> R.drawable.live_gift_level_three
            4 -> R.drawable.live_gift_level_four
            5 -> R.drawable.live_gift_level_five
            6 -> R.drawable.live_gift_level_six
            7 -> R.drawable.live_gift_level_seven
            else -> -1
        }
    }

    /**
     * Used only by the full-level branch, which shows rctFullGrade separately.
     */
    private fun hideNextLevelViews() {
        AppMethodBeat.i(48042)
        findViewById<TextView>(R.id.tvGiftCount).visibility = View.GONE
        findViewById<ProgressBar>(R.id.proGiftPercent).visibility = View.GONE
        findViewById<YppImageView>(R.id.ivGiftNextIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.ivGiftNextLevel).visibility = View.GONE
        findViewById<View>(R.id.vNextLevelBg).visibility = View.GONE
        AppMethodBeat.o(48042)
    }

    /**
     * The dp radius is converted to pixels with ScreenUtil.dp2px, and the color is resolved from
     * its resource id. Each call returns a new drawable, so no two views share one instance.
     */
    private fun createRoundedBackground(cornerRadiusDp: Float, colorResId: Int): GradientDrawable {
        AppMethodBeat.i(48043)
        val drawable = GradientDrawable().apply {
            setColor(ResourceUtil.getColor(colorResId))
            cornerRadius = ScreenUtil.dp2px(cornerRadiusDp).toFloat()
        }
        AppMethodBeat.o(48043)
        return drawable
    }

}
