/*
 * Drives a two-level makeup picker: the first list holds style titles, the second holds the makeup
 * items of the chosen style, and a seek bar sets the chosen item's strength. Picking a style
 * rebuilds the second list, rewires the seek bar and syncs it from BeautySetting. Picking an item
 * or moving the bar writes back to BeautySetting and re-registers controlListener. makeupEnabled
 * mirrors BeautySetting.isMakeupModified and drives the first list's highlight.
 */
package com.ixrovio.beauty.dialog.styleupdate.panel

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.R
import com.ixrovio.beauty.dialog.BeautySeekBar
import com.ixrovio.beauty.dialog.styleupdate.BeautyUpdateDialog
import com.ixrovio.beauty.dialog.styleupdate.adapter.BeautyUpdateAdapter
import com.ixrovio.beauty.utils.BeautyConvertMakeupUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.net.util.JsonUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.YppTracker

class BeautyStyleMakeupPanel (
    private val firstAdapter: BeautyUpdateAdapter,
    private val secondAdapter: BeautyUpdateAdapter,
    private val seekBar: BeautySeekBar,
    private val firstRecyclerView: RecyclerView,
    private val secondRecyclerView: RecyclerView
): OnBeautyUpdateCallback {

    private val styleTitles: List<String> = BeautyConvertMakeupUtil.getStyleTitles()
    /**
     * Holds the title of the current first-level style. It stays empty until setupFirstAdapter
     * sets a default, and the seek bar listener and syncSeekBar read it when they run.
     */
    private var selectedStyle: String = ""
    private var makeupEnabled = false

    var secondCallback: BeautyUpdateDialog.OnUpdateSecondCallback? = null
    var controlListener: OnBeautyControlListener? = null

    /**
     * Rebuilds the first list from BeautySetting and hides the seek bar until a style is picked
     * again.
     */
    override fun resetFirstLevel() {
        setupFirstAdapter(firstAdapter)
        seekBar.setVisibility(View.INVISIBLE)
    }

    override fun isMakeupEnabled(): Boolean {
        return makeupEnabled
    }

    /**
     * styleTitles must hold at least two entries, because index 1 is the default when no style has
     * been chosen yet. Each call replaces the click listener.
     */
    private fun setupFirstAdapter(adapter: BeautyUpdateAdapter) {
        if (selectedStyle.isEmpty()) {
            selectedStyle = styleTitles[1]
        }
        makeupEnabled = BeautySetting.isMakeupModified
        adapter.setHighlightFirst(makeupEnabled)
        adapter.updateItems(styleTitles, 2)
        adapter.selectAndScrollTo(selectedStyle, firstRecyclerView)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val selected = adapter.getItem(position) ?: ""
                // The reset entry acts only while makeup is modified; otherwise the click does
                // nothing.
                if ("重置" == selected) {
                    if (makeupEnabled) {
                        MaterialDialog.Builder(view.context)
                            .backgroundColor(ResourceUtil.getColor(R.color.xxqui_colorPrimary))
                            .content("确定还原美妆下所有效果吗？")
                            .contentColor(ResourceUtil.getColor(R.color.xxqui_222222))
                            .negativeText("取消")
                            .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                            .positiveText("确定")
                            .positiveColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                // On confirm, clears the flag and the highlight, resets the
                                // settings, then re-registers controlListener, as every write path
                                // in this class does.
                                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                    makeupEnabled = false
                                    adapter.setHighlightFirst(makeupEnabled)
                                    BeautySetting.resetMakeup()
                                    BeautySetting.addMakeupListener(controlListener)
                                }
                            }).show()

                        // Tracking is sent as soon as the dialog is shown, before the user
                        // answers. styleType caps the position at 5, so position 7 reports "5".
                        YppTracker.trackPage(
                            "ElementId-E24G43FH",
                            "PageId-G8BC4E34",
                            mapOf(
                                "styleType" to Math.min(position, 5).toString(),
                                "beautyType" to JsonUtil.toJson(BeautySetting.getSelectedStyle())
                            )
                        )
                    }
                } else {
                    // selectedStyle must change before selectStyle runs, because the seek bar
                    // listener and syncSeekBar read this field rather than a parameter.
                    selectedStyle = selected
                    adapter.selectAndScrollTo(selectedStyle, firstRecyclerView)
                    secondCallback?.onTitleSelected(selected)
                    selectStyle(selected)
                }
            }
        })
    }

    /**
     * Order matters: the second list is filled first, then the seek bar listener is set, then the
     * bar is synced to the new style's stored values.
     */
    private fun selectStyle(styleName: String) {
        setupSecondAdapter(styleName, secondAdapter)
        initSecondSeekBar()
        syncSeekBar()
    }

    override fun refreshState() {
        // Hide seek bar and update highlight state
        seekBar.setVisibility(View.INVISIBLE)
        makeupEnabled = BeautySetting.isMakeupModified
        firstAdapter.setHighlightFirst(makeupEnabled)
        // A full refresh makes the first item redraw with the new highlight.
        firstAdapter.notifyDataSetChanged()
    }

    /**
     * An empty stored name selects the placeholder entry instead. Item clicks use the captured
     * style, not selectedStyle.
     */
    private fun setupSecondAdapter(style: String, second: BeautyUpdateAdapter) {
        second.setBasePath(style)
        val currentName = BeautySetting.getMakeupName(style)
        val name = if (TextUtils.isEmpty(currentName)) "无" else currentName
        second.updateItems(BeautyConvertMakeupUtil.getTextTitles(style), 3)
        second.selectAndScrollTo(name ?: "", secondRecyclerView)

        second.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val selectedName = second.getItem(position) ?: ""
                // A newly picked item takes the seek bar's current progress as its value;
                // syncSeekBar then moves the bar to whatever BeautySetting reports.
                BeautySetting.setMakeupValue(style, selectedName, seekBar.getProgress())
                BeautySetting.addMakeupListener(controlListener)
                second.selectAndScrollTo(selectedName, secondRecyclerView)
                syncSeekBar()
            }
        })
    }

    private fun initSecondSeekBar() {
        // fromUser is not checked, so every callback writes the progress for the current item of
        // selectedStyle.
        seekBar.setBeautySeekBarListener({ fromUser, progress ->
            val name = BeautySetting.getMakeupName(selectedStyle)
            BeautySetting.setMakeupValue(selectedStyle, name, progress)
            BeautySetting.addMakeupListener(controlListener)
        })
    }

    /**
     * Hides the bar when the style has no item or has the placeholder item. Negative stored values
     * are skipped, so if getMakeupValue returns -1, the bar keeps its previous progress.
     */
    private fun syncSeekBar() {
        val name = BeautySetting.getMakeupName(selectedStyle)
        if ("无" == name || TextUtils.isEmpty(name)) {
            seekBar.setVisibility(View.INVISIBLE)
        } else {
            seekBar.setVisibility(View.VISIBLE)
            var value = BeautySetting.getMakeupValue(selectedStyle)
            if (value >= 0) {
                seekBar.setProgress(value)
            }
            // The last point shows getSelectedMakeupValue, separate from the current progress.
            value = BeautySetting.getSelectedMakeupValue(selectedStyle)
            if (value >= 0) {
                seekBar.setLastPoint(value)
            }
        }
    }
}
