/*
 * Shows a bottom sheet of beauty styles in a horizontal list and lets the user select, add, edit
 * or delete a style. The shared state lives in BeautySetting. This dialog reloads the adapter from
 * its saved info, copies the selection into the edit state and registers the control listener. On
 * each item click the selection is pushed into BeautySetting. Add and edit open
 * BeautyUpdateDialog, whose dismissal reloads the list. Changes are written to preferences when a
 * style is deleted and when the view is destroyed.
 */
package com.ixrovio.beauty.dialog.style

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.R
import com.ixrovio.beauty.dialog.styleupdate.BeautyUpdateDialog
import com.ixrovio.beauty.utils.CenterLayoutManager
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BeautyStyleDialog : BaseDialogFragment() {

    companion object {
        /**
         * The listener is stored before the fragment is shown because initViews hands it to
         * BeautySetting.addAllListeners.
         */
        fun newInstance(controlListener: OnBeautyControlListener?): BeautyStyleDialog {
            AppMethodBeat.i(23893)
            val dialog = BeautyStyleDialog()
            dialog.setControlListener(controlListener)
            AppMethodBeat.o(23893)
            return dialog
        }
    }

    /**
     * May be null; it is passed unchanged to BeautySetting.addAllListeners and
     * BeautyUpdateDialog.newInstance.
     */
    private var listener: OnBeautyControlListener? = null
    /**
     * Assigned in initViews before loadStyles, updateDeleteVisibility and initListeners run, so
     * those calls must stay after the assignment.
     */
    private lateinit var styleAdapter: BeautyStyleAdapter

    override fun getLayoutResId() = R.layout.beauty_dialog_style

    override fun initViews() {
        AppMethodBeat.i(23913)
        view?.findViewById<RecyclerView>(R.id.beautyDialogRecycler)?.let {
            it.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // Throws if the fragment is not attached to a context when initViews runs.
        styleAdapter = BeautyStyleAdapter(context!!, mutableListOf())
        view?.findViewById<RecyclerView>(R.id.beautyDialogRecycler)?.adapter = styleAdapter
        view?.findViewById<TextView>(R.id.deleteIcon)?.let {
            IconFontUtils.applyIconFont(it)
        }
        // loadStyles must run before updateDeleteVisibility, because the delete buttons depend on
        // the adapter's selected style, which selectById sets.
        loadStyles()
        updateDeleteVisibility()
        initListeners()
        BeautySetting.copySelectedToEdit()
        BeautySetting.addAllListeners(listener)
        AppMethodBeat.o(23913)
    }

    private fun loadStyles() {
        AppMethodBeat.i(23914)
        // Reads the saved info on every call, so reloading after the update dialog closes or after
        // a delete shows the current list and selection.
        styleAdapter.setNewData(BeautySetting.getSaveInfo().styleList)
        val id = BeautySetting.getSaveInfo().styleSelectId
        // Throws if the fragment's view is null at this point.
        styleAdapter.selectById(id, view!!.findViewById(R.id.beautyDialogRecycler))
        AppMethodBeat.o(23914)
    }

    private fun updateDeleteVisibility() {
        AppMethodBeat.i(23915)
        val style = styleAdapter.selectedStyle
        // The delete icon and label are shown only when a style is selected and that style allows
        // deletion, so nothing can be deleted with no selection.
        if (style != null && style.canDelete) {
            view?.findViewById<TextView>(R.id.deleteIcon)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.delete)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.deleteIcon)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.delete)?.visibility = View.GONE
        }
        AppMethodBeat.o(23915)
    }

    private fun openStyleUpdateDialog(position: Int, isAdd: Boolean) {
        AppMethodBeat.i(23916)
        // The update dialog refreshes this list when it closes, so any add or edit made there
        // appears here.
        BeautyUpdateDialog.newInstance(listener, isAdd).apply {
            setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onDismiss() {
                    AppMethodBeat.i(23912)
                    loadStyles()
                    updateDeleteVisibility()
                    AppMethodBeat.o(23912)
                }
            })
        }.show(parentFragmentManager)
        // The position is capped at 5 for tracking, so position 8 is reported as "5".
        YppTracker.trackPage("ElementId-32C5HF3E", "PageId-G8BC4E34", "styleType", Math.min(position, 5).toString())
        AppMethodBeat.o(23916)
    }

    private fun initListeners() {
        AppMethodBeat.i(23917)
        // The type value picks the branch. Type 2 sets the style and opens the update dialog in
        // add mode without calling selectStyle. Type 0 selects the style and scrolls it into view.
        // Any other type selects the style and opens the update dialog in edit mode, but only if
        // the style allows editing.
        styleAdapter.setOnItemClickListener { type, style, position ->
            AppMethodBeat.i(23909)
            when (type) {
                2 -> {
                    YppTracker.trackPage("ElementId-63GFAE6D", "PageId-G8BC4E34", null)
                    BeautySetting.setSelectedStyle(style)
                    BeautySetting.copySelectedToEdit()
                    BeautySetting.addAllListeners(listener)
                    openStyleUpdateDialog(position, true)
                }
                0 -> {
                    BeautySetting.setSelectedStyle(style)
                    BeautySetting.selectStyle(style)
                    BeautySetting.copySelectedToEdit()
                    BeautySetting.addAllListeners(listener)
                    view?.findViewById<RecyclerView>(R.id.beautyDialogRecycler)?.smoothScrollToPosition(position)
                    // Only this branch refreshes the delete buttons directly; the other branches
                    // rely on the update dialog's dismissal to do it.
                    updateDeleteVisibility()
                }
                else -> {
                    BeautySetting.setSelectedStyle(style)
                    BeautySetting.selectStyle(style)
                    BeautySetting.copySelectedToEdit()
                    BeautySetting.addAllListeners(listener)
                    if (style.canEdit) {
                        openStyleUpdateDialog(position, false)
                    }
                }
            }
            AppMethodBeat.o(23909)
        }
        view?.findViewById<TextView>(R.id.delete)?.setOnClickListener { v ->
            AppMethodBeat.i(23911)
            val context = this@BeautyStyleDialog.context
            if (context != null) {
                val style = styleAdapter.selectedStyle
                // With no selected style the name is empty, so the prompt still builds.
                val text = style?.styleName ?: ""
                val name = SpannableString("确定删除 $text 风格吗？")
                // Highlights the style name between the fixed prefix and suffix
                name.setSpan(ForegroundColorSpan(Color.parseColor("#FF5283FF")), 4, name.length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                MaterialDialog.Builder(context)
                    .backgroundColor(ResourceUtil.getColor(R.color.xxqui_colorPrimary))
                    .content(name)
                    .contentColor(ResourceUtil.getColor(R.color.xxqui_222222))
                    .negativeText("取消")
                    .negativeColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
                    .positiveText("确定")
                    .positiveColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        AppMethodBeat.i(23910)
                        // Removes whatever the adapter has selected when the user confirms, not a
                        // style captured when the prompt opened.
                        BeautySetting.removeStyle(styleAdapter.selectedStyle)
                        BeautySetting.saveToPreference()
                        loadStyles()
                        updateDeleteVisibility()
                        // After a delete the list returns to the first item, since the removed
                        // style's position is gone.
                        view?.findViewById<RecyclerView>(R.id.beautyDialogRecycler)?.smoothScrollToPosition(0)
                        AppMethodBeat.o(23910)
                    })
                    .show()
            }
            AutoTrackerHelper.trackViewClick(v)
            AppMethodBeat.o(23911)
        }
        AppMethodBeat.o(23917)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(23918)
        super.onDestroyView()
        // Saves the settings on every view teardown, so edits made without a delete are still
        // stored.
        BeautySetting.saveToPreference()
        AppMethodBeat.o(23918)
    }

    override fun getGravity() = Gravity.BOTTOM

    override fun getDialogWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    private fun setControlListener(controlListener: OnBeautyControlListener?) {
        listener = controlListener
    }
}
