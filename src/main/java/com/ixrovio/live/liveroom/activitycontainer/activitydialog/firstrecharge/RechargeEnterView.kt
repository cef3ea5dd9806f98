/*
 * Binds one entry-privilege reward gift into a row made of a picture, a name and an optional
 * validity badge. The layout is inflated into this ConstraintLayout at construction, and descColor
 * is read only when bindGift runs.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.widget.QMUIFontFitTextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardGift
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * 进场特权
 */
class RechargeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only stored; changing it after bindGift does not recolour the text until bindGift is called
     * again.
     */
    var descColor: Int = ResourceUtil.getColor(R.color.live_A13603)
        set(value) {
            field = value
        }

    init {
        AppMethodBeat.i(29926)
        View.inflate(context, R.layout.live_recharge_item_enter_layout, this)
        AppMethodBeat.o(29926)
    }

    fun bindGift(item: FirstRechargeRewardGift) {
        AppMethodBeat.i(29925)
        findViewById<QMUIFontFitTextView>(R.id.tvEnterContent)
            .setTextColor(descColor)
        findViewById<YppImageView>(R.id.ivEnterImage)
            .loadUrl(item.giftPicture)
        findViewById<QMUIFontFitTextView>(R.id.tvEnterContent).text =
            item.giftName
        // The deadline text is formatted even when the badge ends up hidden: a duration of 0 or
        // less hides the badge, while 7 shows it with 7 filled into live_recharge_gift_deadline.
        findViewById<QMUIRoundButton>(R.id.btnEnterValidity).text =
            ResourceUtil.getFormattedString(
                R.string.live_recharge_gift_deadline, item.giftDuration.intOrZero()
            )
        findViewById<QMUIRoundButton>(R.id.btnEnterValidity).visibleOrGone(
            (item.giftDuration.intOrZero() > 0)
        )
        AppMethodBeat.o(29925)
    }
}
