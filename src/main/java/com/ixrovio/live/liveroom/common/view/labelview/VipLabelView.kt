/*
 * Shows a VIP tag as a single image. createView builds the YppImageView and stores it in vipView.
 * bindData later sizes that view, sets a placeholder and loads the url from a CommonLabelBean.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixrovio.baselive.user.model.CommonLabelBean
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.util.base.ScreenUtil

class VipLabelView(context: Context): LabelView(context) {
    /**
     * Only createView sets this. bindData checks isInitialized, so a call made before createView,
     * or with a model that is not a CommonLabelBean, leaves the view unchanged.
     */
    private lateinit var vipView: YppImageView

    override fun createView(context: Context): View {
        vipView = YppImageView(context)
        return vipView
    }

    override fun bindData(widthDp: Int, heightDp: Int, marginRightDp: Float, model: Any?) {
        if (model is CommonLabelBean) {
            if (this::vipView.isInitialized) {
                vipView.run {
                    scaleType = ImageView.ScaleType.FIT_XY
                    layoutParams = createLayoutParams(widthDp, heightDp, marginRightDp)
                    setPlaceholderResource(R.drawable.live_icon_placeholder_for_tag)
                    loadUrl(model.url)
                }
            }
        }
    }

    private fun createLayoutParams(
        widthDp: Int,
        heightDp: Int,
        marginRightDp: Float
    ): FrameLayout.LayoutParams {
        // Width, height and margin arrive in dp and are converted to pixels here. The right margin
        // leaves a gap between this tag and the next label.
        val lp = FrameLayout.LayoutParams(ScreenUtil.dp2px(widthDp.toFloat()), ScreenUtil.dp2px(heightDp.toFloat()))
        lp.rightMargin = ScreenUtil.dp2px(marginRightDp)
        return lp
    }
}
