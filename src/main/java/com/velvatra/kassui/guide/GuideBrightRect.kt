/*
 * Describes one highlighted area in window coordinates, with its corner, style and padding.
 * Padding setters convert their dp input to px when assigned. setRectPadding grows brightRect
 * outward in place, and GuideBrightInfo calls it when a rect is first added.
 */
package com.velvatra.kassui.guide

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.velvatra.util.base.ScreenUtil
import java.io.Serializable

/**
 * 需要高亮显示的扣子区域
 */
class GuideBrightRect : Serializable {

    /**
     * 高亮圆角边框样式
     */
    var brightCorner: Int = 0

    /**
     * 高亮边框
     */
    var brightPadding: Int = 0
        set(padding) {
            // The stored value is in px. Assigning a value read back from the getter converts it a
            // second time.
            field = ScreenUtil.dp2px(padding.toFloat())
        }

    /**
     * 左边高亮边框
     */
    var brightPaddingLeft: Int = 0
        set(paddingLeft) {
            field = ScreenUtil.dp2px(paddingLeft.toFloat())
        }

    /**
     * 顶部边框
     */
    var brightPaddingTop: Int = 0
        set(paddingTop) {
            field = ScreenUtil.dp2px(paddingTop.toFloat())
        }

    /**
     * 右边边框
     */
    var brightPaddingRight: Int = 0
        set(paddingRight) {
            field = ScreenUtil.dp2px(paddingRight.toFloat())
        }

    /**
     * 底部边框
     */
    var brightPaddingBottom: Int = 0
        set(paddingBottom) {
            field = ScreenUtil.dp2px(paddingBottom.toFloat())
        }

    /**
     * 是否需要高亮边框**/
    var isNeedBrightRing: Boolean = false

    /**
     * 指定高亮显示的区域
     */
    var brightRect: RectF

    /**
     * 高亮显示区域的样式
     */
    var brightUiStyle: BrightUiStyle

    init {

        //矩形高亮
        brightUiStyle = BrightUiStyle.RECTANGLE
        // The rect starts empty until setBrightView or a direct assignment fills it.
        brightRect = RectF()
    }

    /**
     * 设置高亮显示的View
     *
     * @param view 需要高亮显示的View
     */
    fun setBrightView(view: View) {
        // Replaces any earlier rect and resets any padding already applied to it.
        this.brightRect = getRectFromView(view)
    }

    //获取View在当前窗口的矩形
    fun getRectFromView(view: View): RectF {
        val location = IntArray(2)
        // The location is relative to the window, not the screen. The size comes from the measured
        // dimensions, which are 0 before the view is measured.
        view.getLocationInWindow(location)
        val viewRect = Rect()
        viewRect.set(
            location[0], location[1],
            location[0] + view.measuredWidth,
            location[1] + view.measuredHeight
        )
        return RectF(viewRect)
    }

    /**
     * 设置矩形四边的边距
     */
    fun setRectPadding() {
        // The uniform padding covers only the sides without their own padding. For example, with
        // brightPadding at 10 px and brightPaddingLeft at 4 px, left moves out by 4 and the other
        // three sides by 10. Each call grows the rect again.
        if (brightPadding != 0 && brightPaddingLeft == 0) {
            brightRect.left -= brightPadding.toFloat()
        }
        if (brightPadding != 0 && brightPaddingTop == 0) {
            brightRect.top -= brightPadding.toFloat()
        }
        if (brightPadding != 0 && brightPaddingRight == 0) {
            brightRect.right += brightPadding.toFloat()
        }
        if (brightPadding != 0 && brightPaddingBottom == 0) {
            brightRect.bottom += brightPadding.toFloat()
        }
        //单独为某个数值设置，覆盖原来的
        if (brightPaddingLeft != 0) {
            brightRect.left -= brightPaddingLeft.toFloat()
        }
        if (brightPaddingTop != 0) {
            brightRect.top -= brightPaddingTop.toFloat()
        }
        if (brightPaddingRight != 0) {
            brightRect.right += brightPaddingRight.toFloat()
        }
        if (brightPaddingBottom != 0) {
            brightRect.bottom += brightPaddingBottom.toFloat()
        }
    }
}
