/*
 * Drives the basic beauty mode panel, a two-level picker that shares one seek bar and reads and
 * writes values through BeautySetting. The first list holds a reset entry, directly adjustable
 * items and three groups ("眼睛", "微整", "美容"). Picking a group fills the second list and points the
 * seek bar at that group's current sub-item. The bar's listener is replaced on each level switch,
 * so which name a drag writes to depends on the last init call. firstSelectName and
 * secondSelectNameMap hold the current selection across list rebuilds.
 */
package com.ixrovio.beauty.dialog.styleupdate.panel

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.R
import com.ixrovio.beauty.dialog.BeautySeekBar
import com.ixrovio.beauty.dialog.styleupdate.BeautyUpdateDialog
import com.ixrovio.beauty.dialog.styleupdate.adapter.BeautyUpdateAdapter
import com.mivomex.common.util.ResourceUtil
import com.elralix.net.util.JsonUtil
import com.velvatra.tracker.YppTracker
import kotlin.math.min

/**
 * 美颜面板 - 基础模式
 */
class BeautyStyleBasicPanel(
        private val firstAdapter: BeautyUpdateAdapter,
        private val secondAdapter: BeautyUpdateAdapter,
        private val seekBar: BeautySeekBar,
        private val firstRecyclerView: RecyclerView,
        private val secondRecyclerView: RecyclerView
) : OnBeautyUpdateCallback {
    /**
     * Index 0 is the reset entry, not a value, so the default first selection skips it.
     */
    private val basicNames = arrayListOf("重置", "磨皮", "美白", "瘦脸",
            "红润", "饱和度", "眼睛", "微整", "美容")
    private val eyeNames = arrayListOf("大眼", "圆眼", "眼距", "开眼角",
            "亮眼", "开外眼角", "眼睛角度")
    private val microNames = arrayListOf("小脸", "窄脸", "小头", "瘦脸型",
            "瘦颧骨", "侧脸隆鼻", "嘴型", "额头", "瘦鼻翼", "长鼻")
    private val lookNames = arrayListOf("苹果肌", "去高光", "锐化",
            "对比度", "祛黑眼圈", "祛法令纹", "白牙", "缩人中", "下巴")
    /**
     * Empty means nothing has been picked yet; setupFirstAdapter then falls back to basicNames[1].
     */
    private var firstSelectName = ""
    /**
     * Keyed by group name, this remembers each group's last sub-item. For example, picking "圆眼"
     * under "眼睛", then switching to "微整" and back, reselects "圆眼".
     */
    private val secondSelectNameMap = hashMapOf<String, String>()
    /**
     * Mirrors BeautySetting.isBasicModified. It gates the reset confirmation and drives the
     * first-item highlight.
     */
    private var beautyApplied = false
    var controlListener: OnBeautyControlListener? = null
    var secondCallback: BeautyUpdateDialog.OnUpdateSecondCallback? = null

    /**
     * Rebuilds the first level, then installs the first-level seek bar listener. The bar is synced
     * last so it reflects the current selection.
     */
    override fun resetFirstLevel() {
        setupFirstAdapter(firstAdapter)
        initFirstSeekBar(firstAdapter)
        updateSeekBar()
    }

    override fun isMakeupEnabled(): Boolean {
        return beautyApplied
    }

    private fun setupFirstAdapter(adapter: BeautyUpdateAdapter) {
        if (firstSelectName.isEmpty()) {
            firstSelectName = basicNames[1]
        }
        // This is read from BeautySetting rather than kept locally, so changes made elsewhere show
        // up when the list is rebuilt.
        beautyApplied = BeautySetting.isBasicModified
        adapter.updateItems(basicNames, 0)
        adapter.selectAndScrollTo(firstSelectName, firstRecyclerView)
        adapter.setHighlightFirst(beautyApplied)
        adapter.setOnItemClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: ""
            if (item == "重置") {
                // Reset does nothing when no basic value has changed; no dialog appears and no
                // tracking event fires.
                if (beautyApplied) {
                    MaterialDialog
                            .Builder(view.context)
                            .backgroundColor(ResourceUtil.getColor(R.color.xxqui_colorPrimary))
                            .content("确定还原美颜下所有效果吗？")
                            .contentColor(ResourceUtil.getColor(R.color.xxqui_222222))
                            .negativeText("取消")
                            .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                            .positiveText("确定")
                            .positiveColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
                            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                                BeautySetting.resetBasic()
                                // After the reset, controlListener is handed to BeautySetting
                                // again, the same call that follows each seek bar write.
                                BeautySetting.addBasicListener(controlListener)
                                beautyApplied = false
                                adapter.selectAndScrollTo(firstSelectName, firstRecyclerView)
                                adapter.setHighlightFirst(beautyApplied)
                                updateSeekBar()
                            })
                            .show()
                    // Fires when the dialog opens, whether or not the user confirms. The position
                    // is capped at 5 before it is sent.
                    YppTracker.trackPage("ElementId-E24G43FH", "PageId-G8BC4E34", mapOf(
                            "styleType" to min(position, 5).toString(),
                            "beautyType" to JsonUtil.toJson(BeautySetting.getSelectedStyle())
                    ))
                }
            } else if (item == "眼睛" || item == "微整" || item == "美容") {
                // Group entries have no value of their own. Selecting one switches the seek bar to
                // the group's sub-item through selectFirstItem.
                firstSelectName = item
                adapter.selectAndScrollTo(firstSelectName, firstRecyclerView)
                secondCallback?.onTitleSelected(item)
                selectFirstItem(item)
            } else {
                firstSelectName = item
                adapter.selectAndScrollTo(firstSelectName, firstRecyclerView)
                updateSeekBar()
            }
        }
    }

    /**
     * Replaces any second-level listener, so drags now write under firstSelectName as read at drag
     * time.
     */
    private fun initFirstSeekBar(adapter: BeautyUpdateAdapter) {
        seekBar.setBeautySeekBarListener { fromUser, progress ->
            BeautySetting.setBasicValue(firstSelectName, progress)
            BeautySetting.addBasicListener(controlListener)
            // Programmatic progress changes still store the value, but only user drags recompute
            // the applied state and highlight.
            if (fromUser) {
                beautyApplied = BeautySetting.isBasicModified
                adapter.setHighlightFirst(beautyApplied)
            }
        }
    }

    /**
     * The bar is hidden for groups because their values live on sub-items. Negative stored values
     * are skipped, which leaves the bar's previous position and last point unchanged.
     */
    private fun updateSeekBar() {
        if (firstSelectName == "眼睛" || firstSelectName == "微整" || firstSelectName == "美容") {
            seekBar.visibility = View.INVISIBLE
        } else {
            seekBar.visibility = View.VISIBLE
            val progress = BeautySetting.getBasicValue(firstSelectName)
            if (progress >= 0) {
                seekBar.setProgress(progress)
            }
            val lastProgress = BeautySetting.getSelectedBasicValue(firstSelectName)
            if (lastProgress >= 0) {
                seekBar.setLastPoint(lastProgress)
            }
        }
    }

    /**
     * The order matters: the map defaults must exist before the listener and restore look up the
     * sub-item name.
     */
    private fun selectFirstItem(item: String) {
        setupSecondAdapter(item, secondAdapter)
        initSecondSeekBar()
        restoreSeekBar(seekBar)
    }

    /**
     * Re-syncs with BeautySetting and reinstalls the first-level listener without rebuilding the
     * list items.
     */
    override fun refreshState() {
        beautyApplied = BeautySetting.isBasicModified
        firstAdapter.setHighlightFirst(beautyApplied)
        initFirstSeekBar(firstAdapter)
        updateSeekBar()
    }

    private fun setupSecondAdapter(selectName: String, adapter: BeautyUpdateAdapter) {
        // Defaults are written only once, so later calls keep each group's remembered sub-item.
        if (secondSelectNameMap.isEmpty()) {
            secondSelectNameMap["眼睛"] = eyeNames[0]
            secondSelectNameMap["微整"] = microNames[0]
            secondSelectNameMap["美容"] = lookNames[0]
        }
        if (selectName == "眼睛") {
            adapter.updateItems(eyeNames, 1)
        } else if (selectName == "微整") {
            adapter.updateItems(microNames, 1)
        } else if (selectName == "美容") {
            adapter.updateItems(lookNames, 1)
        }
        // The lookup yields null for a name that is not a group.
        adapter.selectAndScrollTo(secondSelectNameMap[selectName], secondRecyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item != null) {
                secondSelectNameMap[selectName] = item
                adapter.selectAndScrollTo(item, secondRecyclerView)
                restoreSeekBar(seekBar)
            }
        }
    }

    /**
     * Makes the bar visible again, undoing updateSeekBar hiding it for groups.
     */
    private fun initSecondSeekBar() {
        seekBar.visibility = View.VISIBLE
        seekBar.setBeautySeekBarListener { _, progress ->
            val secondName = secondSelectNameMap[firstSelectName]
            if (secondName != null) {
                BeautySetting.setBasicValue(secondName, progress)
                BeautySetting.addBasicListener(controlListener)
            }
        }
    }

    /**
     * This is the second-level counterpart of updateSeekBar. When no sub-item is mapped, the bar
     * is left as it is.
     */
    private fun restoreSeekBar(seekBar: BeautySeekBar) {
        val secondName = secondSelectNameMap[firstSelectName]
        if (secondName != null) {
            val progress = BeautySetting.getBasicValue(secondName)
            if (progress >= 0) {
                seekBar.setProgress(progress)
            }
            val lastProgress = BeautySetting.getSelectedBasicValue(secondName)
            if (lastProgress >= 0) {
                seekBar.setLastPoint(lastProgress)
            }
        }
    }
}
