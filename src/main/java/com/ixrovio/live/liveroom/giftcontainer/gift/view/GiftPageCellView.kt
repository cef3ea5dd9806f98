/*
 * Draws one gift cell in a gift grid: the price line, selection stroke, image, count or tag, lock
 * styling, new-gift marker and name. The layout is inflated once in init, and bind restyles the
 * existing child views from one GiftDetailInfo on each call. Both the price text and the name text
 * come from the time left until giftExtra.expireTime, read as seconds and converted to
 * milliseconds. formatExpireText words it for the price of noble experience cards and trickType
 * 22. formatCountdownText words it for the name. The companion's millisecond constants set every
 * time threshold.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.MarqueeRichView
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.utils.LiveDrawableHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import java.text.DecimalFormat
import kotlin.math.ceil

class GiftPageCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(48087)
        LayoutInflater.from(context).inflate(R.layout.live_gift_cell_layout, this)
        AppMethodBeat.o(48087)
    }

    fun bind(
        giftBean: GiftDetailInfo,
        isChooseMultiMode: Boolean = false
    ) {
        AppMethodBeat.i(48078)
        // When trickType is 4, this call leaves the price view's icon and text untouched.
        if (giftBean.trickType != 4) {
            findViewById<TextView>(R.id.tvCellGiftPrice).apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getPriceIconRes(giftBean), 0, 0, 0
                )
                text = getPriceText(giftBean)
            }
        }

        // The null branch clears a stroke left from an earlier bind of a selected gift.
        background = if (giftBean.select) {
            LiveDrawableHelper.createStrokeDrawable()
        } else {
            null
        }

        // The dynamic image is used only when the gift is both free and freeRunning.
        findViewById<YppImageView>(R.id.ivCellImg).loadUrl(
            if (
                giftBean.giftExtra?.isFree.booleanOrFalse() &&
                giftBean.freeRunning
            ) {
                giftBean.giftDynamicImg //免费礼物运行中
            } else {
                giftBean.giftImg
            }
        )

        var num = giftBean.giftExtra?.count.intOrZero()//数量
        // In multi-select mode, for giftType 2 or 3, drawCount is subtracted from the count and
        // floored at zero. For example, count 5 and drawCount 7 give 0, so the tag image is shown
        // instead of a number.
        if (isChooseMultiMode && (giftBean.giftType == 2 || giftBean.giftType == 3)
        ) {
            val charmGiftCount = giftBean.drawCount
            num = if (num - charmGiftCount >= 0) {
                num - charmGiftCount
            } else {
                0
            }
        }
        // The count text and the tag image are shown one at a time, never together.
        if (num > 0) {
            findViewById<TextView>(R.id.tvCellCount).apply {
                visibleOrGone(true)
                text = num.toString()
            }
            findViewById<YppImageView>(R.id.ivCellTag).visibleOrGone(false)
        } else {
            findViewById<TextView>(R.id.tvCellCount).apply {
                visibleOrGone(false)
            }
            findViewById<YppImageView>(R.id.ivCellTag).visibleOrGone(true)
            findViewById<YppImageView>(R.id.ivCellTag).loadUrl(
                giftBean.tagImg
            )
        }
        // A locked gift gets a half-transparent image and dimmed price and name colors. Its lock
        // icon starts 20dp in when the gift is new, otherwise 4dp. The else branch restores the
        // alpha and colors an earlier locked bind may have left.
        if (giftBean.isLock()) {
            findViewById<TextView>(R.id.tvCellLock).apply {
                visibleOrGone(true)
            }
            findViewById<YppImageView>(R.id.ivCellImg).apply {
                alpha = 0.5F
            }
            IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvCellLock))
            findViewById<TextView>(R.id.tvCellGiftPrice).setTextColor(
                ResourceUtil.getColor(
                    R.color.lux_c4
                )
            )
            findViewById<MarqueeRichView>(R.id.tvCellName).setTextColor(
                ResourceUtil.getColor(
                    R.color.lux_c5
                )
            )
            (findViewById<TextView>(R.id.tvCellLock).layoutParams as RelativeLayout.LayoutParams)
                .setMarginStart(
                    LuxScreenUtil.dp2px(
                        giftBean.giftExtra?.isNew.booleanOrFalse().select(
                            20f,
                            4f
                        )
                    )
                )
        } else {
            findViewById<YppImageView>(R.id.ivCellImg).apply {
                alpha = 1F
            }
            findViewById<TextView>(R.id.tvCellLock).apply {
                visibleOrGone(false)
            }
            findViewById<TextView>(R.id.tvCellGiftPrice).setTextColor(
                ResourceUtil.getColor(
                    R.color.path_like_color
                )
            )
            findViewById<MarqueeRichView>(R.id.tvCellName).setTextColor(
                ResourceUtil.getColor(
                    R.color.lux_c12
                )
            )
        }
        //新礼物
        findViewById<ImageView>(R.id.ivNewGift).apply {
            visibleOrGone(giftBean.giftExtra?.isNew.booleanOrFalse())
        }

        val cellNameView = findViewById<MarqueeRichView>(R.id.tvCellName)

        // A missing expireTime counts as 0, so the remaining time is negative and the week-star
        // branch below is taken.
        val leftExpireTime = giftBean.giftExtra?.expireTime.longOrZero() * 1000L - System.currentTimeMillis()
        if (leftExpireTime > 0L) {
            // Three bands. Over 180 days shows the plain name in white. Under 2 days always shows
            // the countdown in lux_c42. In between, the countdown appears only while the cell is
            // selected. For example, 3 days left and selected gives "剩余3天".
            if (leftExpireTime > 180L * ONE_DAY_MILLIS) {
                setTextWithColor(cellNameView, giftBean.giftName)
            } else if (leftExpireTime < 2L * ONE_DAY_MILLIS) {
                setTextWithColor(
                    cellNameView,
                    formatCountdownText(
                        leftExpireTime,
                        giftBean.giftName
                    ),
                    ResourceUtil.getColor(R.color.lux_c42)
                )
            } else {
                if (giftBean.select) {
                    setTextWithColor(
                        cellNameView,
                        formatCountdownText(
                            leftExpireTime,
                            giftBean.giftName
                        ),
                        ResourceUtil.getColor(R.color.lux_c42)
                    )
                } else {
                    setTextWithColor(cellNameView, giftBean.giftName)
                }
            }
        } else {
            // With no remaining expiry, a selected week-star gift shows the naming user's name in
            // one color, then "冠名的" and the gift name in another.
            val weekStar = giftBean.isWeekStar()
            val weekStarSelect = giftBean.select
            if (weekStar && weekStarSelect) {
                cellNameView.text = SpanUtils()
                    .append(giftBean.giftDepict?.weekStarGiftDepict?.userName.orEmptyString())
                    .setForegroundColor(ResourceUtil.getColor(R.color.live_A9EBFF))
                    .append("冠名的" + giftBean.giftName)
                    .setForegroundColor(ResourceUtil.getColor(R.color.lux_c12))
                    .create()
            } else {
                setTextWithColor(cellNameView, giftBean.giftName)
            }
        }

        AppMethodBeat.o(48078)
    }

    /**
     * Text color defaults to white when no color is given.
     */
    private fun setTextWithColor(view: TextView, text: String?, color: Int = Color.WHITE) {
        AppMethodBeat.i(48080)
        view.setTextColor(color)
        view.text = text
        AppMethodBeat.o(48080)
    }

    /**
     * Returns the diamond icon only for gifts that are not free, not noble experience cards and
     * not trickType 22. A return of 0 means no start drawable.
     */
    private fun getPriceIconRes(giftDetailInfo: GiftDetailInfo): Int {
        AppMethodBeat.i(48082)
        val icon = if (!giftDetailInfo.giftExtra?.isFree.booleanOrFalse() &&
            !giftDetailInfo.giftNobleExperienceCard?.isNobleExperienceCard.booleanOrFalse() &&
            giftDetailInfo.trickType != 22
        ) {
            R.drawable.live_diamond_small_live
        } else {
            0
        }
        AppMethodBeat.o(48082)
        return icon
    }

    /**
     * For ordinary gifts the wording goes in this order: freeCountDown text, then free-gift text,
     * then exclusive-gift text, then the numeric price. Experience cards and trickType 22 show an
     * expiry phrase instead.
     */
    private fun getPriceText(giftBean: GiftDetailInfo): String {
        AppMethodBeat.i(48083)
        if (!giftBean.giftNobleExperienceCard?.isNobleExperienceCard.booleanOrFalse() &&
            giftBean.trickType != 22
        ) {
            val result = when {
                !TextUtils.isEmpty(giftBean.freeCountDown) -> {
                    //免费体验礼物时间文案
                    giftBean.freeCountDown.orEmptyString()
                }
                giftBean.giftExtra?.isFree.booleanOrFalse() -> {
                    //免费礼物文案
                    ResourceUtil.getString(R.string.live_free_gift_get)

                }
                giftBean.giftFans?.isExclusiveGift.booleanOrFalse() -> {
                    //专属礼物文案
                    ResourceUtil.getString(R.string.live_free_gift)

                }
                else -> {
                    //普通礼物
                    giftBean.price.toString()
                }
            }
            AppMethodBeat.o(48083)
            return result

        } else {
            val timeStamp = formatExpireText(
                giftBean.giftExtra?.expireTime.longOrZero() * 1000L - System.currentTimeMillis()
            )
            AppMethodBeat.o(48083)
            return timeStamp
        }
    }

    /**
     * Rounds up in the largest unit that fits. For example, 25 hours gives 25/24 ≈ 1.04, which
     * rounds up to "2天后过期". Anything under a minute, including negative values, gives "已过期".
     */
    private fun formatExpireText(expireDate: Long): String {
        AppMethodBeat.i(48084)
        val result = when {
            expireDate >= ONE_DAY_MILLIS -> {
                formatCeilNumber(expireDate.toDouble() / ONE_DAY_MILLIS) + "天后过期"
            }
            expireDate in ONE_HOUR_MILLIS until ONE_DAY_MILLIS -> {
                formatCeilNumber(expireDate.toDouble() / ONE_HOUR_MILLIS) + "小时后过期"
            }
            expireDate in ONE_MINUTE_MILLIS until ONE_HOUR_MILLIS -> {
                formatCeilNumber(expireDate.toDouble() / ONE_MINUTE_MILLIS) + "分钟后过期"
            }
            else -> "已过期"
        }
        AppMethodBeat.o(48084)
        return result
    }

    private fun formatCeilNumber(result: Double): String {
        AppMethodBeat.i(48085)
        // DecimalFormat's default pattern writes the whole-number result without a trailing ".0".
        val ceilFormat = DecimalFormat().format(ceil(result))
        AppMethodBeat.o(48085)
        return ceilFormat
    }

    /**
     * 2 to 180 days inclusive counts in days. From 1 hour up to 2 days counts in hours, so 30
     * hours gives "剩余30小时". Values under one second, or over 180 days, fall back to giftName.
     */
    private fun formatCountdownText(leftMillis: Long, giftName: String?): String? {
        AppMethodBeat.i(48086)
        val result = when {
            leftMillis in 2L * ONE_DAY_MILLIS..180L * ONE_DAY_MILLIS -> {
                "剩余${leftMillis.ceilDiv(ONE_DAY_MILLIS)}天"
            }
            leftMillis in ONE_HOUR_MILLIS until 2L * ONE_DAY_MILLIS -> {
                "剩余${leftMillis.ceilDiv(ONE_HOUR_MILLIS)}小时"
            }
            leftMillis in ONE_MINUTE_MILLIS until ONE_HOUR_MILLIS -> {
                "剩余${leftMillis.ceilDiv(ONE_MINUTE_MILLIS)}分钟"
            }
            // Like the other branches, the seconds branch has a unit suffix.
            leftMillis in ONE_SECOND_MILLIS until ONE_MINUTE_MILLIS -> {
                "剩余${leftMillis.ceilDiv(ONE_SECOND_MILLIS)}秒"
            }
            else -> {
                giftName
            }
        }
        AppMethodBeat.o(48086)
        return result
    }

    /**
     * Integer ceiling division for positive values. For example, 90,000 ms in minutes gives
     * (90,000 + 59,999) / 60,000 = 2.
     */
    private fun Long.ceilDiv(divisor: Long): Long {
        return (this + divisor - 1) / divisor
    }

    companion object {
        private const val ONE_SECOND_MILLIS = 1000L
        private const val ONE_MINUTE_MILLIS = 1000L * 60
        private const val ONE_HOUR_MILLIS = ONE_MINUTE_MILLIS * 60
        private const val ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24
    }
}
