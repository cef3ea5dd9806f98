/*
 * A bottom-anchored dialog shows the gift thresholds from BarrageConfig as a wheel-style list,
 * padded at both ends with blank labels so the first and last real entries can reach the middle.
 * initView measures the wheel before loading data, because padCount sets the padding and the first
 * scroll target. When a user drag settles, or a row is tapped, centerOn smooth-scrolls that row to
 * the middle and marks it selected in the adapter. The complete button writes the choice back to
 * BarrageConfig, and any dismissal then opens AutoSendBarrageDialog.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.content.DialogInterface
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import kotlinx.android.synthetic.main.stm_dialog_acknowledge_threshold.*
import kotlin.math.abs

class AcknowledgeThresholdDialog : ManagedDialogFragment() {

    /**
     * 列表中心点相对列表顶部的偏移，用于定位居中的item
     */
    private var centerOffset = 0

    /**
     * 用于计算弹幕阈值列表上下填充空Item的个数
     */
    private var padCount = 0

    /**
     * 标记用户是否主动滑动
     */
    private var userTouched = false

    private var thresholdLabels: MutableList<String> = ArrayList()
    private var initialSelection: Int = -1
    private var scrollPosition: Int = -1
    private val interpolator: DecelerateInterpolator = DecelerateInterpolator()

    /**
     * Scratch list of candidate rows near the middle; pickClosest empties it after each use.
     */
    private val centerViewItems = ArrayList<CenterViewItem>()

    /**
     * Built on first access in setupRecycler, after loadThresholds has replaced thresholdLabels
     * and initialSelection, so the adapter gets the padded list.
     */
    private val thresholdAdapter: ThresholdAdapter by lazy {
        ThresholdAdapter(thresholdLabels, initialSelection)
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_acknowledge_threshold

    override fun initView() {
        // Must run first: while padCount is still 0, repeat(padCount - 1) adds no padding at all.
        computeSizes()
        loadThresholds()
        applyContainerPadding()
        setupTitleBar()
        setupRecycler()
    }

    override fun getPriorityOverride(): Int? = 3

    /**
     * 加载阈值数据和初始选中位置
     */
    private fun loadThresholds() {
        val barrageConfig = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: return
        val giftThresholds = barrageConfig.giftThresholds
        val checkedGift = giftThresholds.firstOrNull { it.checkStatus } ?: return

        // If the mapped list is not a MutableList the method returns, leaving the labels empty and
        // nothing selected.
        thresholdLabels = giftThresholds.map { it.desc } as? MutableList<String> ?: return
        // 前后填充占位空字符串（让首尾项也能被滚动到中心）
        repeat(padCount - 1) { thresholdLabels.add(0, "") }
        // With padCount 3, two blanks go at each end, so an 8-entry list becomes 12 rows.
        repeat(padCount - 1) { thresholdLabels.add("") }

        // The index is taken in the already padded list, so it counts the leading blanks.
        initialSelection = thresholdLabels.indexOfFirst { it == checkedGift.desc.orEmptyString() }
        if (initialSelection > -1) {
            // Stays -1 when no label matches, and the initial scroll is then skipped.
            scrollPosition = initialSelection + padCount - 1
        }
    }

    /**
     * 根据尺寸计算中心位置和填充数量
     */
    private fun computeSizes() {
        var verticalPixels = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_200).toDouble()
        centerOffset = (verticalPixels / 2).toInt()
        verticalPixels /= ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_40)
        // For a 300 px list and 60 px rows, centerOffset is 150, the ratio rounds to 5 and
        // padCount is (5 + 1) / 2 = 3.
        padCount = (Math.rint(verticalPixels).toInt() + 1) / 2
    }

    /**
     * 圆角处理
     */
    private fun applyContainerPadding() {
        containerView.easyRoundView(R.dimen.qb_px_16)
    }

    /**
     * 设置列表及滚动逻辑
     */
    private fun setupRecycler() {
        rvThreshold.setHasFixedSize(true)
        thresholdAdapter.setOnItemClickListener { _, _, position ->
            // 滑动至中心位置
            centerOn(position)
        }

        rvThreshold.adapter = thresholdAdapter

        // 初始化时滚动到预选位置
        rvThreshold.post {
            if (scrollPosition > -1) {
                rvThreshold.scrollToPosition(scrollPosition)
            }
        }

        // 用户手动触摸标记
        rvThreshold.setOnTouchListener { _, _ -> userTouched = true; false }

        rvThreshold.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && userTouched) {
                    userTouched = false
                    val layoutManager = rvThreshold.layoutManager as LinearLayoutManager? ?: return
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    // With rows 4 to 8 visible, center is 6.
                    val center = (last - first) / 2 + first

                    // 在中心附近的item中寻找最接近中心的item
                    val targetIndex = if (center == 0) center else {
                        for (i in -1..1) {
                            // Checks the middle row and its two neighbours, measuring how far each
                            // row's midpoint lies from centerOffset.
                            val view = layoutManager.findViewByPosition(center + i)
                            if (view != null) {
                                val distance = abs(
                                    (view.top + view.height / 2).minus(centerOffset)
                                )
                                centerViewItems += CenterViewItem(center + i, distance)
                            }
                        }
                        // When none of the three rows has a view, intOrZero supplies the fallback
                        // position.
                        pickClosest(centerViewItems)?.position.intOrZero()
                    }
                    centerOn(targetIndex)
                }
            }
        })
    }

    private fun centerOn(position: Int) {
        val lm = rvThreshold.layoutManager as? LinearLayoutManager ?: return
        // 首尾填充的空白项不可选中
        val pad = padCount - 1
        // Blank rows are not selectable: with 12 rows and pad 2, only 2 to 9 pass.
        if (position < pad || position >= thresholdLabels.size - pad) return
        // Works only for rows that are currently laid out; other positions are ignored.
        val itemView = lm.findViewByPosition(position) ?: return
        val itemCenter = itemView.height / 2 + itemView.top
        // A positive dy moves the content up, bringing a row below the middle up to it.
        val dy = itemCenter - centerOffset
        rvThreshold.smoothScrollBy(0, dy, interpolator)
        // The selection changes at once, before the smooth scroll finishes.
        thresholdAdapter.selectedPosition = position
    }

    /**
     * 设置标题栏、取消 & 完成 按钮
     */
    private fun setupTitleBar() {
        val viewHandler = titleBar.reset()

        val leftItem = BarrageTitleBar.Item().apply {
            setTextRes(R.string.cancel_text)
            setTextColorRes(R.color.lux_c5)
            setItemType(BarrageTitleBar.ItemType.TEXT)
        }
        val leftHolder = viewHandler.addLeftItem(leftItem)
        leftHolder.findView<TextView>(R.id.tvLeftView).setOnClickListener {
            dismiss()
        }

        val rightItem = BarrageTitleBar.Item().apply {
            setTextColorRes(R.color.lux_c40)
            setTextRes(R.string.stm_complete)
        }
        // The right item is added through the holder returned for the left item.
        val rightHolder = leftHolder.addRightItem(rightItem)
        rightHolder.findView<TextView>(R.id.tvRightView).setOnClickListener {
            saveSelection()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, cancel as well as complete.
        showAutoSendBarrage()
    }

    /**
     * 显示自动发送弹幕弹窗
     */
    private fun showAutoSendBarrage() {
        activity?.supportFragmentManager?.let {
            AutoSendBarrageDialog.newInstance(true).show(it)
        }
    }

    /**
     * 保存用户选择到 BarrageConfig
     */
    private fun saveSelection() {
        val list = thresholdAdapter.data
        val pos = thresholdAdapter.selectedPosition
        // Rejects -1, meaning nothing was selected, and any index outside the list.
        if (pos <= -1 || pos >= list.size) return
        val desc = list[pos]
        val config = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: return
        // Every threshold whose desc equals the chosen label becomes checked and the rest are
        // cleared, so duplicate labels are all checked.
        config.giftThresholds.forEach { it.checkStatus = it.desc == desc }
        Provider.INSTANCE.provide(config)
    }

    private fun pickClosest(items: MutableList<CenterViewItem>): CenterViewItem? {
        if (items.isEmpty()) return null
        var result = items[0]
        items.indices.forEach {
            // Using <= lets a later row win a tie, so equal distances resolve to the larger
            // position.
            if (items[it].differ <= result.differ) {
                result = items[it]
            }
        }
        // Cleared here so the next settle starts with no candidates left over.
        items.clear()
        return result
    }

    inner class CenterViewItem(val position: Int, val differ: Int)

    /**
     * The dialog sits at the bottom with no dimming, and touches outside it do not cancel it.
     */
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getDimAmount(): Float = 0f
    override fun cancelOnTouchOutside(): Boolean = false

}
