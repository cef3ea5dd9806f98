/*
 * Label view whose content is an image view. bindLabel sets its size and right margin, then loads
 * an image from either a CommonLabelBean's url or a plain String.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.ixrovio.baselive.user.model.CommonLabelBean
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class NobleView : LabelView {

    private var labelImage: YppImageView? = null

    constructor(context: Context) : super(context)

    override fun createContentView(context: Context): View {
        return YppImageView(context).also { labelImage = it }
    }

    /**
     * Width and height are given in dp and converted to whole pixels. The right margin is
     * converted from a float dp value.
     */
    override fun bindLabel(width: Int, height: Int, rightMargin: Float, label: Any?) {
        labelImage?.run {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val params = FrameLayout.LayoutParams(LuxScreenUtil.dp2pxInt(width), LuxScreenUtil.dp2pxInt(height))
            params.rightMargin = LuxScreenUtil.dp2px(rightMargin)
            layoutParams = params
        }

        // Any other label type, or null, loads nothing and leaves the current image unchanged.
        when (label) {
            is CommonLabelBean -> labelImage?.loadUrl(label.url)
            is String -> labelImage?.loadUrl(label)
        }
    }
}
