/*
 * Shows a dropdown for picking a gift quantity from a list, or for asking for a custom number. The
 * constructor inflates the layout once. It also wires the list-item click and the custom-number
 * click to the SelectCountListener stored by the latest show call, and each handler reports first
 * and then dismisses. Callers prepare the GiftNumber list with withSelectAll and updateSelection,
 * then pass it to show. show refills the adapter and sizes the window from the item count rather
 * than by measuring it.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.GiftNumberAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftNumber
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

/**
 * 礼物数量选择
 */
class GiftNumberPopWindow(context: Context) {
    private var popupWindow: PopupWindow? = null
    private var giftNumberAdapter: GiftNumberAdapter? = null
    private var customNumView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var selectCountListener: SelectCountListener? = null

    init {
        AppMethodBeat.i(48076)
        val contentView = View.inflate(
            context,
            R.layout.live_gift_window_list, null
        )
        popupWindow = PopupWindow(contentView)
        popupWindow?.width = ScreenUtil.dp2px(context, 136f)
        popupWindow?.isOutsideTouchable = true
        // A background drawable set together with isOutsideTouchable is what lets a tap outside
        // the window close it.
        popupWindow?.setBackgroundDrawable(ColorDrawable())
        recyclerView = contentView.findViewById(R.id.rlvGiftNum)
        customNumView = contentView.findViewById(R.id.tvCustomNum)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty, and each show call replaces its data through setNewData.
        giftNumberAdapter = GiftNumberAdapter(null)
        recyclerView?.adapter = giftNumberAdapter
        giftNumberAdapter?.setOnItemClickListener(
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    AppMethodBeat.i(48066)
                    // An item that is not a GiftNumber ends the handler without notifying the
                    // listener or dismissing.
                    val giftNumber =
                        adapter.data[position] as? GiftNumber ?: return AppMethodBeat.o(
                            48066
                        )
                    // The listener stays null until the first show, so a click before that only
                    // dismisses.
                    selectCountListener?.onNumberSelected(giftNumber)
                    dismiss()
                    AppMethodBeat.o(48066)
                }
            }
        )

        customNumView?.setOnClickListener { view ->
            AppMethodBeat.i(48067)
            selectCountListener?.onCustomNumberClick()
            dismiss()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(48067)
        }
        AppMethodBeat.o(48076)
    }

    /**
     * the gift number popupwindow list
     */
    fun show(
        parentView: View,
        list: List<GiftNumber>,
        listener: PopupWindow.OnDismissListener,
        selectCountListener: SelectCountListener,
        isShowCustomNum: Boolean
    ) {
        AppMethodBeat.i(48069)
        this.setCustomNumVisible(isShowCustomNum)
        this.selectCountListener = selectCountListener
        giftNumberAdapter?.setNewData(list)
        this.popupWindow?.apply {
            // The height is set before showAsDropDown so the window opens at its final size.
            height = computeHeight(isShowCustomNum, list.size)
            setOnDismissListener(listener)
            // The negative y offset pulls the window 8dp up so it overlaps the bottom of the
            // anchor.
            showAsDropDown(parentView, 0, -LuxScreenUtil.dp2px(8f))
            isFocusable = true
        }
        AppMethodBeat.o(48069)
    }

    private fun computeHeight(isShowCustomNum: Boolean, size: Int): Int {
        AppMethodBeat.i(48070)
        // The custom-number row adds room to the fixed margin, and each item adds 32dp. For
        // example, 4 items with the custom row give 48 + 4 × 32 = 176dp, converted to pixels.
        val marginHeight = if (isShowCustomNum) LuxScreenUtil.dp2px(48f) else LuxScreenUtil.dp2px(14f)
        val giftItemHeight = LuxScreenUtil.dp2px(32f) * size
        AppMethodBeat.o(48070)
        return marginHeight + giftItemHeight
    }

    private fun setCustomNumVisible(isShowCustomNum: Boolean) {
        AppMethodBeat.i(48071)
        customNumView?.visibility = if (isShowCustomNum) View.VISIBLE else View.GONE
        AppMethodBeat.o(48071)
    }

    /**
     * Marks the items in place. With isSelectAll, only entries flagged isSelectFull are marked.
     * Otherwise an entry is marked when its number equals selectCount and it is not the select-all
     * entry. So with a select-all entry of number 10 and selectCount 10, only a regular entry
     * numbered 10 is marked.
     */
    fun updateSelection(isSelectAll: Boolean = false, selectCount: Int, list: List<GiftNumber>) {
        AppMethodBeat.i(48072)
        list.forEach {
            if (isSelectAll) {
                it.isSelect = it.isSelectFull
            } else {
                it.isSelect = selectCount == it.number && !it.isSelectFull
            }
        }
        AppMethodBeat.o(48072)
    }


    /**
     * Copies the list so the caller's list is not changed. When bagCount is above zero, it appends
     * a select-all entry whose number is bagCount. A zero or negative bagCount returns a plain
     * copy.
     */
    fun withSelectAll(
        numberList: List<GiftNumber>,
        bagCount: Int
    ): List<GiftNumber> {
        AppMethodBeat.i(48074)
        val list = ArrayList(numberList)
        if (bagCount > 0) {
            list.add(
                GiftNumber(
                    bagCount,
                    "选择全部",
                    isSelectFull = true
                )
            )
        }
        AppMethodBeat.o(48074)
        return list
    }

    fun dismiss() {
        AppMethodBeat.i(48075)
        // The isShowing check makes a call on a window that is not showing do nothing. Both click
        // handlers rely on this.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        AppMethodBeat.o(48075)
    }

    companion object {
        fun create(context: Context): GiftNumberPopWindow {
            AppMethodBeat.i(48068)
            val giftNumberPopWindow = GiftNumberPopWindow(context)
            AppMethodBeat.o(48068)
            return giftNumberPopWindow
        }
    }

    /**
     * Receives the two outcomes of the window. After either callback, the window has already been
     * asked to dismiss.
     */
    interface SelectCountListener {
        fun onNumberSelected(number: GiftNumber)

        fun onCustomNumberClick()
    }
}
