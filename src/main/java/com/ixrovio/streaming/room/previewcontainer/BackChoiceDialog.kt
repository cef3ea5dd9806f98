/*
 * Bottom dialog that lets the user pick one BackChoice from a horizontal list and reports the pick
 * when saved. The caller creates it with newInstance, sets choiceListener and calls setChoices,
 * which fills the adapter held in the field. initView then attaches that adapter, adds spacing
 * sized from the current item count and scrolls to the preselected item, so the choices should be
 * set before the view is built. Tapping an item only moves the adapter's selection. The save
 * button passes the selected choice to choiceListener, dismisses the dialog and records a tracking
 * event.
 */
package com.ixrovio.streaming.room.previewcontainer

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.utils.CenterLayoutManager
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BackChoiceDialog : ManagedDialogFragment() {

    /**
     * Receives the saved choice; if it is null, saving only dismisses the dialog.
     */
    var choiceListener: ChoiceListener? = null

    /**
     * Created with the dialog, so setChoices can fill it before the view exists.
     */
    private var adapter = BackChoiceAdapter()

    companion object {
        fun newInstance(): BackChoiceDialog {
            AppMethodBeat.i(42347)
            val backChoiceDialog = BackChoiceDialog()
            AppMethodBeat.o(42347)
            return backChoiceDialog
        }
    }

    /**
     * A dim amount of 0 leaves the content behind the dialog undimmed.
     */
    protected override fun getDimAmount(): Float {
        return 0.0f
    }

    protected override fun getGravity(): Int {
        // 80 is Gravity.BOTTOM, which places the dialog at the bottom of the screen.
        return 80
    }

    protected override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_back_choice
    }

    protected override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(42352)
        val i = 10
        AppMethodBeat.o(42352)
        return i
    }

    fun setChoices(list: List<BackChoice>, choice: BackChoice?) {
        AppMethodBeat.i(42353)
        adapter.setChoicesAndSelect(list, choice)
        AppMethodBeat.o(42353)
    }

    /**
     * Sets horizontal offsets for each item, with 16dp outer edges at both ends of the row; c is
     * the item count, stored as spanCount.
     */
    class ItemDecoration(c: Int) : RecyclerView.ItemDecoration() {
        var spanCount: Int
        private val edgeStart: Int
        private val edgeEnd: Int
        private var itemSpacing: Int

        init {
            AppMethodBeat.i(42349)
            spanCount = c
            edgeStart = LuxScreenUtil.dpToPx(16.0f)
            edgeEnd = LuxScreenUtil.dpToPx(16.0f)
            itemSpacing = LuxScreenUtil.dpToPx(6.0f)
            // With exactly three items, the spacing is instead derived from the screen width; for
            // example, on a 1080px screen at density 3, 332dp is 996px, so the spacing is (1080 -
            // 996) / 4 = 21px.
            if (spanCount == 3) {
                itemSpacing = (LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dpToPx(332.0f)) / 4
            }
            AppMethodBeat.o(42349)
        }

        override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
            AppMethodBeat.i(42348)
            super.getItemOffsets(rect, view, recyclerView, state)
            val position = recyclerView.getChildAdapterPosition(view)
            // Position 0 gets the left edge and position spanCount - 1 gets the right edge. With a
            // single item, this first branch wins, so its right side gets itemSpacing.
            if (position == 0) {
                rect.left = edgeStart
                rect.right = itemSpacing
            } else if (position == spanCount - 1) {
                rect.left = itemSpacing
                rect.right = edgeEnd
            } else {
                rect.left = itemSpacing
                rect.right = itemSpacing
            }
            AppMethodBeat.o(42348)
        }
    }

    protected override fun initView() {
        AppMethodBeat.i(42354)
        // Orientation 0 is horizontal, and the layout is not reversed.
        requireView().findViewById<RecyclerView>(R.id.backList).layoutManager = CenterLayoutManager(requireContext(), 0, false)
        requireView().findViewById<RecyclerView>(R.id.backList).adapter = adapter
        // The decoration reads itemCount at this moment, so choices set after the view is created
        // do not change its three-item spacing rule.
        requireView().findViewById<RecyclerView>(R.id.backList).addItemDecoration(ItemDecoration(adapter.itemCount))
        // Brings the item chosen in setChoices into view.
        requireView().findViewById<RecyclerView>(R.id.backList).scrollToPosition(adapter.getSelectedPosition())
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                AppMethodBeat.i(42350)
                // Only moves the highlight; nothing is reported until the save button is pressed.
                adapter.selectPosition(i);
                AppMethodBeat.o(42350)
            }

        })
        requireView().findViewById<TextView>(R.id.choiceSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppMethodBeat.i(42351)
                // The listener is called only when the current index resolves to an item, but the
                // dialog is dismissed in every case.
                adapter.getSelectedChoice()?.let {
                    choiceListener?.onChoiceSelected(it)
                }
                dismiss()
                AutoTrackerHelper.trackViewSelected(view)
                AppMethodBeat.o(42351)
            }

        })
        AppMethodBeat.o(42354)
    }


    interface ChoiceListener {
        fun onChoiceSelected(backChoice: BackChoice)
    }
}
