/*
 * A FrameLayout that inflates its own layout and, after layout, pushes a tagged child down so that
 * the child's centre sits at a chosen fraction of a reference height. The tag, the fraction
 * (default 0.45) and the reference are read once in init from XML attributes. The reference can be
 * the screen from its very top, the screen below the status bar, or this layout's own height. The
 * offset is written as the child's top margin, and only when it is positive. findCachedView and
 * clearViewCache provide a separate id-to-view cache for callers.
 */
package com.ixrovio.lux.widget.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.util.base.ScreenUtil

/**
 * FileName: EmptyPageLayout
 * <p>空页面工具容器
 */
class EmptyPageLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Tag of the child to position; when it is null or empty, no child is positioned.
     */
    private var contentTag: String? = null
    private var contentView: View? = null

    /** 默认 0.45f */
    private var contentPercent: Float = 0.45f

    /**
     * Compared against the REFERENCE_ values below; any other value gives an offset of 0, so the
     * child is left alone.
     */
    private var contentReference: Int = 0

    companion object {
        private const val REFERENCE_TOP_SCREEN = 0
        private const val REFERENCE_SCREEN = 1
        private const val REFERENCE_PARENT = 2
    }

    init {
        AppMethodBeat.i(23691)
        LayoutInflater.from(context).inflate(R.layout.llux_empty_page_layout, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageLayout)
        contentTag = ta.getString(R.styleable.EmptyPageLayout_llux_empty_page_content_tag)
        contentPercent = ta.getFloat(R.styleable.EmptyPageLayout_llux_empty_page_content_percent, 0.45f)
        contentReference = ta.getInt(R.styleable.EmptyPageLayout_llux_empty_page_content_reference, REFERENCE_TOP_SCREEN)
        ta.recycle()

        // 准确定位
        post {
            // Runs after posting so that heights and screen locations are measured; during init
            // they would still be zero.
            AppMethodBeat.i(23689)
            findContentView()

            contentView?.let {
                val t = when (contentReference) {
                    // Takes the fraction of the screen height, then subtracts how far this
                    // layout's top lies below the status bar.
                    1 -> {
                        val s = ScreenUtil.getScreenHeight(context)
                        // 内容高度
                        val ct = it.height
                        // view 自身在屏幕位置
                        val vt = IntArray(2).apply {
                            getLocationOnScreen( this)
                        }
                        // 状态栏以下的高度
                        val sb = vt[1] - LuxStatusBarHelper.getStatusBarHeight(context)
                        (s * contentPercent).toInt() - ct / 2 - sb
                    }
                    // Example: with this layout 1000px tall, a fraction of 0.45 and a child 200px
                    // tall, the offset is 450 - 100 = 350px, which puts the child's centre 450px
                    // down.
                    2 -> {
                        val s = this.height
                        // 内容高度
                        val ct = it.height
                        (s * contentPercent).toInt() - ct / 2
                    }
                    // 相对于状态栏以上顶部(包含状态栏)
                    0 -> {
                        // Adds the status bar height to the screen height and subtracts this
                        // layout's top on screen, so the fraction is measured from the top of the
                        // display.
                        val s = ScreenUtil.getScreenHeight(context) + LuxStatusBarHelper.getStatusBarHeight(context)
                        // 内容高度
                        val ct = it.height
                        // view 自身在屏幕位置
                        val vt = IntArray(2).apply {
                            getLocationOnScreen( this)
                        }
                        (s * contentPercent).toInt() - ct / 2 - vt[1]
                    }
                    else -> 0
                }

                // A zero or negative offset, such as when the child is taller than the space above
                // the target, leaves the existing margin unchanged; layout params that are not
                // MarginLayoutParams are skipped as well.
                if (t > 0) {
                    val lp = it.layoutParams
                    if (lp is MarginLayoutParams) {
                        lp.topMargin = t
                        it.layoutParams = lp
                    }
                }
            }
            AppMethodBeat.o(23689)
        }
        AppMethodBeat.o(23691)
    }

    /** 通过 tag 查找内容 View */
    private fun findContentView() {
        AppMethodBeat.i(23690)
        // Once the child has been found, it is kept and later calls skip the search.
        if (contentView != null) {
            AppMethodBeat.o(23690)
            return
        }

        contentTag?.takeIf {
            it.isNotEmpty()
        }?.let {

            // Any exception from the tag search is caught and ignored, and contentView stays null.
            try {
                contentView = findViewWithTag(contentTag)
            } catch (e: Exception) {
            }
        }
        AppMethodBeat.o(23690)
    }



    /** 获取 View 缓存 */
    private var viewCache: MutableMap<Int, View?>? = null

    /**
     * Unlike BalanceTipDialog's cache, this one stores a missing id as null, and the next call
     * treats that null as a miss and searches again.
     */
    fun findCachedView(id: Int): View? {
        AppMethodBeat.i(23694)
        if (viewCache == null) {
            viewCache = mutableMapOf()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = this.findViewById<View>(id)
            viewCache!!.put(id, v)
        }
        AppMethodBeat.o(23694)
        return v
    }

    fun clearViewCache() {
        AppMethodBeat.i(23695)
        viewCache?.clear()
        AppMethodBeat.o(23695)
    }
}
