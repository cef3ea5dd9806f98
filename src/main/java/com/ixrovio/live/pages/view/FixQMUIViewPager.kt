/*
 * View pager that catches any exception thrown while it handles or intercepts touch events. In
 * that case it returns false, as if the event had not been consumed.
 */
package com.ixrovio.live.pages.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.qmuiteam.qmui.widget.QMUIViewPager

/*
 *
 *  捕获 ViewPager 在处理触摸事件时抛出的异常，避免闪退
 */
class FixQMUIViewPager(context: Context, attrs: AttributeSet) : QMUIViewPager(
    context, attrs
) {
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }
}
