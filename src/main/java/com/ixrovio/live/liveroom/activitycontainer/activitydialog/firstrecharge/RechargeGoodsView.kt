/*
 * Renders one reward gift tile with a picture, a count badge, a validity badge and a description
 * whose text depends on the gift type, drawn behind an SVGA light effect. The layout is inflated
 * at construction, and the light animation starts each time the view is attached to a window.
 * bindGift first clips the light view to rounded corners, then fills the fields from a
 * FirstRechargeRewardGift. descColor is read at bind time, so it must be set before bindGift to
 * take effect.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.opensource.svgaplayer.SVGAImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardGift
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.widget.yppmageview.YppImageView

class RechargeGoodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var descColor: Int = ResourceUtil.getColor(R.color.live_A13603)
        set(value) {
            field = value
        }

    init {
        AppMethodBeat.i(29934)
        View.inflate(context, R.layout.live_recharge_item_goods_layout, this)
        // Lets child views draw past this layout's bounds instead of being cut at its edges.
        clipChildren = false
        AppMethodBeat.o(29934)
    }

    override fun onAttachedToWindow() {
        AppMethodBeat.i(29931)
        super.onAttachedToWindow()
        // Runs on every attach, so a view that is detached and reattached starts the light
        // animation again.
        EffectHelper.playSvga(
            "recharge_light.svga",
            findViewById<SVGAImageView>(R.id.ivLight)
        )
        AppMethodBeat.o(29931)
    }

    fun bindGift(item: FirstRechargeRewardGift) {
        AppMethodBeat.i(29932)
        setRadius()
        findViewById<TextView>(R.id.tvDesc)
            .setTextColor(descColor)
        findViewById<YppImageView>(R.id.ivImage)
            .loadUrl(item.giftPicture)
        // The count shows only above 1: amount 3 shows a badge reading 3, while amount 1 or 0
        // hides it.
        findViewById<QMUIRoundButton>(R.id.tvCount).text =
            item.amount.intOrZero().toString()
        findViewById<QMUIRoundButton>(R.id.tvCount).visibleOrGone(
            (item.amount.intOrZero() > 1)
        )
        findViewById<QMUIRoundButton>(R.id.btnEnterValidity).text =
            ResourceUtil.getFormattedString(
                R.string.live_recharge_gift_deadline, item.giftDuration.intOrZero()
            )
        findViewById<QMUIRoundButton>(R.id.btnEnterValidity).visibleOrGone(
            (item.giftDuration.intOrZero() > 0)
        )

        // Type 1 fills a formatted line with the name and total price. Types 4 and 5 build a
        // two-line span of name and description, with a grey colour and font size 11 applied
        // through SpanUtils. Type 8 formats the name and description into the noble card string.
        // Any other type keeps whatever text tvDesc already had and only recolours it.
        when (item.giftType) {
            1 -> {
                findViewById<TextView>(R.id.tvDesc).text =
                    ResourceUtil.getFormattedString(
                        R.string.live_first_recharge_desc,
                        item.giftName.orEmptyString(),
                        item.totalPrice.intOrZero()
                    )
            }
            4, 5 -> {
                findViewById<TextView>(R.id.tvDesc).text =
                    SpanUtils()
                        .append(item.giftName.orEmptyString())
                        .append("\n")
                        .append(item.giftDesc.orEmptyString())
                        .setForegroundColor(ResourceUtil.getColor(R.color.live_A6A6A6))
                        .setFontSize(11, true)
                        .create()
            }
            8 -> {
                findViewById<TextView>(R.id.tvDesc).text =
                    ResourceUtil.getFormattedString(
                        R.string.live_refresh_give_noble_card,
                        item.giftName.orEmptyString(),
                        item.giftDesc.orEmptyString()
                    )
            }
            else -> {
            }
        }
        AppMethodBeat.o(29932)
    }

    private fun setRadius() {
        AppMethodBeat.i(29933)
        // Outline clipping needs API 21; below that the light view keeps square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            // A new provider is installed on each bind, and it reads the view's current width and
            // height whenever the outline is requested, so the rounded corners follow later size
            // changes.
            findViewById<SVGAImageView>(R.id.ivLight).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    AppMethodBeat.i(29930)
                    val radius = ResourceUtil.getDimension(R.dimen.qb_px_8)
                    outline?.setRoundRect(0, 0, (view?.width).intOrZero(), (view?.height).intOrZero(), radius)
                    AppMethodBeat.o(29930)
                }
            }
            findViewById<SVGAImageView>(R.id.ivLight).clipToOutline = true
        }
        AppMethodBeat.o(29933)
    }
}
