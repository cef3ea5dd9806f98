/*
 * Builds a vertical strip of text tabs with a thin indicator bar beneath them that jumps to the
 * centre of the selected tab. setTabs rebuilds one horizontal LinearLayout per title inside
 * tabContainer and keeps the same layouts in viewTabs, which the indicator math indexes by
 * selectPosition. setCurrentTab and the animated-image methods both go through findTabLayout,
 * which hands every unselected tab to a style callback and returns the chosen one. setImageResId
 * must run before setTabs, because the image slot is only created for tabs built while playImage
 * is set. A click selects the tab, then notifies the listener.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class PageTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    //当前选中的位置
    private var selectPosition: Int = 0

    //播放动图
    private var playImage: APNGDrawable? = null

    //点击接听器
    private var onTabsItemClickListener: OnTabsItemClickListener? = null

    //选中的颜色
    private var selectedColor = Color.parseColor("#FF5283FF")

    //非选中的颜色
    private var unselectedColor = Color.parseColor("#FF666666")

    //指示条宽度
    private var indicatorWidth = LuxScreenUtil.dp2px(10f)

    //每个标签之间的间隔
    private var tabSpacing = LuxScreenUtil.dp2px(20f)

    //存储标签的容器
    private val viewTabs = ArrayList<LinearLayout>()

    //类似于标签容器
    private val tabContainer: LinearLayout = LinearLayout(context)

    //指示条
    private val indicatorView: View = View(context)

    init {
        AppMethodBeat.i(40913)
        // Vertical orientation stacks the tab row above the indicator, so the indicator's x is the
        // only thing that moves it sideways.
        orientation = VERTICAL

        // 配置标签容器
        tabContainer.orientation = HORIZONTAL
        val containerParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        // The 12dp top margin pushes the tab row down, and the 2dp-high indicator added next sits
        // directly below it.
        containerParams.topMargin = LuxScreenUtil.dp2px(12f)
        tabContainer.layoutParams = containerParams // 给标签容器一定的边距
        addView(tabContainer)

        // 配置移动的指示条
        indicatorView.background = ContextCompat.getDrawable(context, R.drawable.stm_bg_tab_indica) // 假设这是指示条的背景资源
        // The width here is indicatorWidth, and updateIndicatorPosition subtracts half of it to
        // centre the bar under a tab.
        indicatorView.layoutParams =
                LayoutParams(indicatorWidth, LuxScreenUtil.dp2px(2f))
        addView(indicatorView)
        AppMethodBeat.o(40913)
    }

    //尺寸变化监听
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppMethodBeat.i(40896)
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-applies the indicator's width and bottom margin after each resize; its x position is
        // not touched here.
        updateIndicator()
        AppMethodBeat.o(40896)
    }

    //调整指示条的必要参数
    private fun updateIndicator() {
        AppMethodBeat.i(40898)
        val tabCount = tabContainer.childCount
        val layoutParams = indicatorView.layoutParams as? LayoutParams
        if (tabCount > 0) { // 确保标签存在
            // With no tabs the width is zero, which hides the bar; otherwise it is 10dp, the same
            // value indicatorWidth starts with, so the centring offset still matches.
            layoutParams?.width =
                LuxScreenUtil.dp2px(10f)
        } else {
            layoutParams?.width = 0
        }
        layoutParams?.bottomMargin = LuxScreenUtil.dp2px(8f)
        // Reassigning the params makes the view request a new layout; changing the fields of the
        // object alone would not.
        indicatorView.layoutParams = layoutParams
        AppMethodBeat.o(40898)
    }

    // 设置动画的图片
    fun setImageResId(imgResId: Int) {
        AppMethodBeat.i(40899)
        // Negative ids are ignored and any drawable loaded earlier is kept; zero is not filtered
        // here.
        if (imgResId < 0) {
            AppMethodBeat.o(40899)
            return
        }
        // The drawable is only stored here; tabs pick it up in setTabs and setPlayImgTab.
        playImage = APNGDrawable.fromResource(context, imgResId)
        AppMethodBeat.o(40899)
    }

    //设置标签
    fun setTabs(vararg titles: String) {
        AppMethodBeat.i(40900)
        // Clearing both the container and viewTabs keeps their indexes aligned, which
        // findTabLayout and updateIndicatorPosition rely on.
        tabContainer.removeAllViews()
        viewTabs.clear()
        for (i in titles.indices) {
            val tabLayout = LinearLayout(context)
            // 设置LinearLayout的LayoutParams，添加间隔
            val tabParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // The right margin is not part of measuredWidth, so updateIndicatorPosition adds it
            // back as selectPosition * tabSpacing.
            tabParams.rightMargin = tabSpacing
            tabLayout.layoutParams = tabParams

            // 创建TextView
            val textView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text = titles[i]
                isClickable = true
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LuxScreenUtil.dp2px(20f)
                )
                // Storing the index as the tag lets the same listener code work for every tab.
                tag = i // 设置tag以识别点击的是哪个标签
                // 添加点击监听器
                setOnClickListener {
                    AppMethodBeat.i(40887)
                    // A missing or non-Int tag falls back to tab 0.
                    val tabPosition: Int = it.tag as? Int ?: 0
                    // Selection and the indicator move happen before the listener fires, so the
                    // listener sees the new state.
                    setCurrentTab(tabPosition) // 更新选中状态和指示条位置
                    onTabsItemClickListener?.onTabClick(it, tabPosition) // 触发点击事件
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(40887)
                }
            }
            // 创建ImageView
            if (playImage != null) {
                val imageView = YppImageView(context)
                val imageParams = LayoutParams(
                        LuxScreenUtil.dp2px(16f),
                        LuxScreenUtil.dp2px(16f)
                )
                imageParams.gravity = Gravity.CENTER_VERTICAL
                imageParams.marginEnd = LuxScreenUtil.dp2px(4f) // 图片与文字之间添加一些间隔
                imageView.layoutParams = imageParams
                imageView.id = R.id.stm_tab_img
                // GONE takes up no width, so the hidden image does not shift the indicator until
                // it is played.
                imageView.visibility = View.GONE // 初始时隐藏ImageView
                tabLayout.addView(imageView)
            }


            textView.id = R.id.stm_tab_text
            tabLayout.addView(textView)

            viewTabs.add(tabLayout)

            tabContainer.addView(tabLayout) // 将LinearLayout添加到容器中
        }
        // A previous selection past the new tab count resets to 0, while a still-valid index is
        // kept; only the indicator moves here, and text colours are set only by setCurrentTab.
        if (selectPosition >= viewTabs.size) {
            selectPosition = 0
        }
        // This guard is needed because updateIndicatorPosition indexes viewTabs at selectPosition.
        if (viewTabs.isNotEmpty()) {
            updateIndicatorPosition()
        }
        AppMethodBeat.o(40900)
    }

    // 设置文本
    fun setTabText(tabs: String, position: Int) {
        AppMethodBeat.i(40901)
        // Positions at or past the tab count are ignored.
        if (position >= viewTabs.size) {
            AppMethodBeat.o(40901)
            return
        }
        val textView = viewTabs[position].findViewById<TextView>(R.id.stm_tab_text)
        textView?.text = tabs

        // Measuring with 0,0 (unspecified) picks up the new text width, so the indicator can be
        // recentred.
        viewTabs[position].measure(0, 0)
        invalidate()
        updateIndicatorPosition()
        AppMethodBeat.o(40901)
    }

    //更新当前选中的标签
    fun setCurrentTab(position: Int) {
        AppMethodBeat.i(40902)
        // The callback resets every other tab to the unselected colour and normal weight; an
        // out-of-range position returns null and leaves all tabs and selectPosition unchanged.
        val currentTabView = findTabLayout(position) {
            val textView = it?.findViewById<TextView>(R.id.stm_tab_text)
            textView?.setTextColor(unselectedColor)
            textView?.paint?.isFakeBoldText = false
        }
        if (currentTabView != null) {
            // selectPosition changes only for a valid tab, so it stays a legal index into
            // viewTabs.
            selectPosition = position
            val textView = currentTabView.findViewById<TextView>(R.id.stm_tab_text)
            textView?.setTextColor(selectedColor)
            textView?.paint?.isFakeBoldText = true
            updateIndicatorPosition()
        }
        AppMethodBeat.o(40902)
    }

    /**
     * 查找标签布局并更新其样式
     * @param position 标签位置
     * @param updateStyle 样式更新回调
     * @return 用于标记的标签布局
     */
    private fun findTabLayout(position: Int, updateStyle: ((LinearLayout?) -> Unit)?): LinearLayout? {
        AppMethodBeat.i(40903)
        var currentTabView: LinearLayout? = null
        val childCount = tabContainer.childCount
        // An out-of-range position returns null before any callback runs.
        if (position < 0 || position >= childCount) {
            AppMethodBeat.o(40903)
            return currentTabView
        }
        // 对非选中的标签执行样式回调
        for (i in 0 until childCount) {
            val view = tabContainer.getChildAt(i)
            val tabView = view as? LinearLayout
            if (i == position) {
                currentTabView = tabView
            } else {
                updateStyle?.invoke(tabView)
            }
        }
        AppMethodBeat.o(40903)
        return currentTabView
    }

    //播放动图
    fun setPlayImgTab(position: Int) {
        AppMethodBeat.i(40905)
        // The local copy keeps the smart cast valid inside the lambdas below.
        val playImage = playImage
        if (playImage != null) {
            // Clears the image on every other tab, so at most one tab shows the animation at a
            // time.
            val imgView = findTabLayout(position) {
                val img = it?.findViewById<YppImageView>(R.id.stm_tab_img)
                img?.setImageDrawable(null)
                img?.visibility = GONE
            }
            imgView?.let {
                val img = it.findViewById<YppImageView>(R.id.stm_tab_img)
                img?.visibility = VISIBLE
                img?.setImageDrawable(playImage)
                // Showing the 16dp image plus its 4dp margin widens the tab, so the indicator is
                // recentred.
                updateIndicatorPosition()
            }
        }
        AppMethodBeat.o(40905)
    }

    //取消播放动图
    fun setUnPlayImgTab(position: Int) {
        AppMethodBeat.i(40907)
        // The empty callback means only the given tab is cleared and the others keep their state.
        val imgView = findTabLayout(position) {
        }
        imgView?.let {
            val img = it.findViewById<YppImageView>(R.id.stm_tab_img)
            img?.setImageDrawable(null)
            img?.visibility = GONE
            updateIndicatorPosition()
        }
        AppMethodBeat.o(40907)
    }

    //更新指示条位置
    private fun updateIndicatorPosition() {
        AppMethodBeat.i(40909)
        var totalWidth = 0
        // Sums the unspecified-measure widths of the tabs left of the selection. Example: widths
        // 60 and 80 px, tabSpacing 40, indicatorWidth 20; selecting 1 gives totalWidth 60, dx
        // 60+80/2=100, and target x 100+1*40-10=130.
        for (i in 0 until selectPosition) {
            viewTabs[i].measure(0, 0)
            totalWidth += viewTabs[i].measuredWidth // 累加每个标签的宽度
        }

        viewTabs[selectPosition].measure(0, 0)
        val dx = totalWidth + viewTabs[selectPosition].measuredWidth / 2 // 中心位置

        // 使用平移动画移动指示条到中心位置
        val animator = ObjectAnimator.ofFloat(
                indicatorView,
                "x",
                dx.toFloat() + selectPosition * tabSpacing - indicatorWidth / 2
        )
        // A zero duration makes the indicator jump at once instead of sliding.
        animator.duration = 0
        animator.start()
        AppMethodBeat.o(40909)
    }

    // 定义一个接口，用于通知标签点击状态
    interface OnTabsItemClickListener {
        fun onTabClick(v: View?, position: Int)
    }

    //点击接听器设置
    fun setOnTabsItemClickListener(onTabsItemClickListener: OnTabsItemClickListener?) {
        this.onTabsItemClickListener = onTabsItemClickListener
    }
}
