/*
 * Shows a bottom-anchored dialog that lists fans club renewal options from a RechargeFansBean,
 * lets the user highlight one, and reports the choice to a RechargeListener. newInstance puts the
 * bean into the arguments under "bean" and stores the listener, and initView reads both back.
 * selectedId is the state shared by the adapter's row binding, the row click handler and the
 * Recharge button. A back press or outside touch goes through onCancel, while Recharge dismisses
 * the dialog and then reports either onRecharge or onCancel.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.RechargeFansBean
import com.ixrovio.live.liveroom.common.data.bean.RechargeFansBeanItem
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Description:  粉丝团续费弹窗
 */
class RechargeFansClubDialog : BaseDialogFragment() {

    /**
     * The configId of the highlighted row, or null when no row is highlighted. initView sets it
     * from bean.selectedId, and each row tap replaces it.
     */
    private var selectedId: Int? = null

    /**
     * Each row shows "<month>个月" and the diamond price followed by the currency name. Its
     * background is the light drawable only when its configId equals selectedId, and the normal
     * drawable otherwise. For example, with selectedId 3, a row with configId 3 is light and a row
     * with configId 1 is normal.
     */
    val adapter: BaseQuickAdapter<RechargeFansBeanItem, BaseViewHolder> = object : BaseQuickAdapter<RechargeFansBeanItem, BaseViewHolder>(R.layout.live_item_funs_recharge) {
        override fun convert(holder: BaseViewHolder, item: RechargeFansBeanItem) {
            AppMethodBeat.i(40341);
            holder.itemView.findViewById<TextView>(R.id.month).text = item.month.toString() + "个月"
            holder.itemView.findViewById<TextView>(R.id.diamond).text = item.diamond.toString() + CommonUtils.getCurrencyName()
            val id = item.configId
            if (selectedId == null || id != selectedId) {
                holder.itemView.setBackgroundResource(R.drawable.live_bg_funs_recharge_nor)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.live_bg_funs_recharge_light)
            }
            AppMethodBeat.o(40341);
        }

    }

    /**
     * onRecharge receives the configId of the highlighted row. onCancel reports a back press, an
     * outside touch, or a Recharge press that matched no row.
     */
    interface RechargeListener {
        fun onRecharge(configId: Int)
        fun onCancel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_recharge_fans
    }

    private var listener: RechargeListener? = null

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        AppMethodBeat.i(40351)
        // The !! throws if the "bean" argument is absent, so the dialog must be built through
        // newInstance.
        val bean = requireArguments().getParcelable<RechargeFansBean>("bean")!!
        requireView().findViewById<TextView>(R.id.title).text = "续费粉丝团${bean.name}？"
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        adapter.replaceData(bean.items)
        // If this initial id matches no item, no row is highlighted, and Recharge then reports
        // onCancel.
        selectedId = bean.selectedId
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                AppMethodBeat.i(40344);
                // The position indexes bean.items, the same list handed to replaceData, so a
                // position maps to the item shown at that row. A full refresh redraws both the old
                // and the new highlighted rows.
                selectedId = bean.items[position].configId
                this@RechargeFansClubDialog.adapter.notifyDataSetChanged()
                AppMethodBeat.o(40344);
            }
        })

        requireView().findViewById<QMUIRoundButton>(R.id.recharge).setOnClickListener { view ->
            AppMethodBeat.i(40348);
            // The dialog is dismissed before the callback runs. A dismiss() call does not trigger
            // onCancel, so onCancel is not also reported here.
            dismiss()
            val listener = listener
            if (listener != null) {
                var item: RechargeFansBeanItem? = null
                // This is a linear search for the first item whose configId equals selectedId. A
                // selectedId that matches no row leaves item null.
                for (beanItem in adapter.data) {
                    if (beanItem.configId == selectedId) {
                        item = beanItem
                        break
                    }
                }
                // With no row selected, the listener hears a cancel, so the page still gets a reply.
                if (item != null) {
                    listener.onRecharge(item.configId)
                } else {
                    listener.onCancel()
                }
            }
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40348);
        }
        AppMethodBeat.o(40351);
    }

    /**
     * DialogFragment calls this on a back press or an outside touch, not on dismiss(). The cancel
     * is forwarded to the listener if one was set.
     */
    override fun onCancel(dialog: DialogInterface) {
        AppMethodBeat.i(40354);
        super.onCancel(dialog)
        listener?.onCancel()
        AppMethodBeat.o(40354);
    }

    companion object {
        /**
         * This is the only place that fills the arguments and the listener. The listener is kept
         * as a plain field, not in the Bundle.
         */
        fun newInstance(bean: RechargeFansBean, listener: RechargeListener): RechargeFansClubDialog {
            AppMethodBeat.i(40339);
            val dialog = RechargeFansClubDialog()
            val bundle = Bundle()
            bundle.putParcelable("bean", bean)
            dialog.arguments = bundle
            dialog.listener = listener
            AppMethodBeat.o(40339);
            return dialog
        }
    }

}
