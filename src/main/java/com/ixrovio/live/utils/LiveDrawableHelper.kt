/*
 * Builds three GradientDrawable backgrounds: a transparent rounded outline, a dark panel rounded
 * only at the top, and a red filled shape with a light border. Each call returns a new drawable,
 * so a caller can change its copy without affecting others. Sizes come from dp conversion or
 * dimension resources, colours from colour resources.
 */
package com.ixrovio.live.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * 产生 GradientDrawable 的帮助类
 */
object LiveDrawableHelper {

    fun createStrokeDrawable(): GradientDrawable {
        return GradientDrawable().apply {
            setStroke(LuxScreenUtil.dpToPx(0.6f), ResourceUtil.getColor(R.color.live_FA864E))
            // dpToPx gives an integer pixel count, which is then widened to float for the radius.
            cornerRadius = LuxScreenUtil.dpToPx(8f).toFloat()
            setColor(Color.TRANSPARENT)
        }
    }

    fun createTopRoundedDrawable(): GradientDrawable {
        // dp 转 px
        val radiusPx = LuxScreenUtil.dpToPxFloat(16f)
        return GradientDrawable().apply {
            setColor(ResourceUtil.getColor(R.color.live_F2111111))
            // 仅设置上方的圆角
            val r = radiusPx.toFloat()
            // Setting cornerRadii replaces any single cornerRadius. It takes four x/y radius pairs
            // clockwise from top-left, so the zeros square off the bottom edge.
            cornerRadii = floatArrayOf(
                r, r, // 左上
                r, r, // 右上
                0f, 0f, // 右下
                0f, 0f  // 左下
            )
        }
    }

    fun createRedDrawable(): GradientDrawable {

        return GradientDrawable().apply {
            setColor(ResourceUtil.getColor(R.color.live_FF5245))
            setStroke(ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_2), ResourceUtil.getColor(R.color.live_FFDE9E))
            // The radius comes from a dimension resource; if it reaches half the view height, the
            // short ends become fully round.
            cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_24).toFloat()
        }
    }
}
