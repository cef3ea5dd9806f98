/*
 * A bottom-anchored dialog that lets the user pick a level limit from a wheel and broadcasts the
 * choice. newInstance stores the level list, and the current level if there is one, in the
 * arguments. initView reads them back, fills the wheel, preselects the matching level and keeps
 * the wheel position in newIndex. Tapping Finish maps newIndex back to a level and posts it as an
 * AVLinkLimitLevelEvent on the default EventBus. Views are fetched through findView, which caches
 * them per id until onDestroyView clears the cache.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkLevelPickerItem
import com.ixrovio.streaming.room.gamecontainer.avlink.more.event.AVLinkLimitLevelEvent
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.component.picker.pickerview.adapter.LuxPickerArrayWheelAdapter
import com.velvatra.lux.component.picker.wheelview.view.LuxPickerWheelView
import com.velvatra.lux.utils.getColor
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import org.greenrobot.eventbus.EventBus

class AVLinkPrivacyLimitLevelDialog : BaseDialogFragment() {

    /**
     * 选中项索引
     */
    private var newIndex = 0

    companion object {

        private const val levelListKey = "LEVEL_LIST"

        private const val selectItemKey = "SELECT_ITEM"

        /**
         * [anchorLevelList] 选择等级列表
         * [selectItem] 已选中等级
         */
        fun newInstance(selectItem: Int?, anchorLevelList: ArrayList<Int>): AVLinkPrivacyLimitLevelDialog {
            val dialog = AVLinkPrivacyLimitLevelDialog()
            val bundle = Bundle()
            bundle.putIntegerArrayList(levelListKey, anchorLevelList)
            // With a null selectItem no key is written, so getInt in initView returns 0. A level
            // equal to 0 in the list would then be preselected.
            selectItem?.let {
                bundle.putInt(selectItemKey, it)
            }
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun getLayoutId() = R.layout.stm_dialog_link_more_privacy_level

    override fun initView() {
        val anchorLevelList = requireArguments().getIntegerArrayList(levelListKey)
        val selectItemLevel = requireArguments().getInt(selectItemKey)
        // dismiss() does not return from initView, so the rest of the setup still runs; later code
        // therefore null-checks anchorLevelList.
        if (anchorLevelList == null) {
            dismiss()
        }
        findView<TextView>(R.id.tvCancel)!!.setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
        }

        findView<TextView>(R.id.tvFinish)!!.setOnClickListener {
            // Falls back to 0 when the list is missing or newIndex is past its end. For example,
            // with list [10, 20, 30] and newIndex 1, the event carries 20.
            val selectedValue = if (anchorLevelList != null && anchorLevelList.size > newIndex) {
                anchorLevelList[newIndex]
            } else 0
            EventBus.getDefault().post(AVLinkLimitLevelEvent(selectedValue))
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
        }

        findView<LuxPickerWheelView>(R.id.pickerLevelLimit)!!.let {
            it.textSize = 16f
            it.setLineSpacingMultiplier(3.2f)
            it.typefaceCenter = Typeface.defaultFromStyle(Typeface.BOLD)
            it.setTextColorCenter(getColor(R.color.lux_c2))
            it.setTextColorOut(getColor(R.color.lux_c7))
            it.dividerWidth = 0
            it.isCyclic = false
            it.dividerType = 3
            it.setItemsVisibleCount(5)
            // Each wheel selection overwrites newIndex, so the last position reached is the one
            // sent on Finish.
            it.setOnItemSelectedListener { index ->
                newIndex = index
            }

            val list = ArrayList<AVLinkLevelPickerItem>()
            anchorLevelList?.forEach { value ->
                list.add(AVLinkLevelPickerItem(value))
            }

            it.adapter = LuxPickerArrayWheelAdapter(list)

            // 默认选中第一项
            it.currentItem = 0

            // Moves the wheel to the entry equal to the incoming level. With [5, 10, 15] and level
            // 10, both currentItem and newIndex become 1. If no entry matches, both stay at 0; if
            // the level appears twice, the last match wins.
            anchorLevelList?.forEachIndexed { index, i ->
                if (i == selectItemLevel) {
                    it.currentItem = index
                    newIndex = index
                }
            }
        }

    }


    override fun getDimAmount() = 0f

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views, so findView looks up the next view hierarchy instead of returning
        // views from the destroyed one.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Lazily creates the cache and returns the cached view for id, or looks it up under the
     * fragment's root view and stores it. It returns null before the view exists, when the id is
     * not found, or when the view is not a T. Callers here use !!, so a missing id throws.
     */
    fun <T : View> findView(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById<T>(id)
            viewCache?.set(id, view)
        }

        return view as? T?
    }
}
