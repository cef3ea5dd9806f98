/*
 * Shows the history entries in a bottom-anchored paging dialog; tapping a row opens an action
 * sheet for viewing the user's card or toggling the entry's blacklist state. createViewModel and
 * createAdapter supply an AVLinkHistoryListVM and an adapter over the inherited items list.
 * initViews wires the back button and title, sets an empty-state view and starts the first load. A
 * row tap builds a two-entry sheet whose second entry depends on the row's inBlacklist flag. Entry
 * 0 posts a user-click event on the default EventBus. The other entry opens a confirmation dialog
 * that calls removeFromBlackList or addToBlackList on the view model with the uid and row
 * position. Views come from an id cache that is emptied in onDestroyView.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkHistory
import com.ixrovio.streaming.data.bean.AVLinkHistoryPageResult
import com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter.AVLinkHistoryListAdapter
import com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel.AVLinkHistoryListVM
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import org.greenrobot.eventbus.EventBus

class AVLinkHistoryDialog : BaseDialogPageResultFragment<AVLinkHistoryPageResult, AVLinkHistory>() {

    companion object {
        fun newInstance(): AVLinkHistoryDialog {
            AppMethodBeat.i(40286)
            val dialog = AVLinkHistoryDialog()
            AppMethodBeat.o(40286)
            return dialog
        }
    }

    /**
     * Lazily created map from view id to the found view. A stored null is looked up again on the
     * next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initViews() {
        AppMethodBeat.i(40292)
        super.initViews()
        IconFontUtils.applyIconFont(getCachedView(R.id.ifBack) as TextView?)
        (getCachedView(R.id.ifBack) as TextView).setOnClickListener { view ->
            AppMethodBeat.i(40291)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40291)
        }
        (getCachedView(R.id.tvTitle) as TextView).text = "连麦记录"

        // The empty-state layout is inflated with no parent, so the layout params of its root
        // element are not applied. Unlike the blacklist dialog, load-more is left as the base
        // class sets it.
        setEmptyView(LayoutInflater.from(context).inflate(R.layout.stm_view_link_more_dialog_history_footer, null))
        viewModel.loadData(false)
        AppMethodBeat.o(40292)
    }

    override fun createViewModel(): BasePageResultViewModel<AVLinkHistoryPageResult, AVLinkHistory> {
        AppMethodBeat.i(40293)
        // The provider is scoped to this fragment, so repeated calls for the same fragment return
        // the same view model.
        val model = ViewModelProvider(this).get(AVLinkHistoryListVM::class.java)
        AppMethodBeat.o(40293)
        return model
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        AppMethodBeat.i(40294)
        // The adapter shares the base class's items list, so row positions index straight into it.
        val adapter = AVLinkHistoryListAdapter(items).apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    AppMethodBeat.i(40290)
                    // A position past the end of the list is ignored rather than read.
                    if (items.size > position) {
                        val history = items.get(position)
                        // The model order fixes the sheet indices: index 0 is the card entry and
                        // index 1 is the blacklist toggle.
                        val models = mutableListOf<ActionSheetModel>()
                        val builder = LuxActionSheet.Builder()
                        // The listener captures this variable, which is assigned only after
                        // builder.show returns. If a click arrived before that, the safe call
                        // would skip the dismiss.
                        var sheet: LuxActionSheet? = null
                        models.add(ActionSheetModel("查看个人名片"))
                        // Only an explicit true counts; null or false offers the add option. For
                        // example, inBlacklist = null gives the add-to-blacklist label, and later
                        // the add confirmation dialog.
                        if (history.inBlacklist == true) {
                            models.add(ActionSheetModel("取消拉黑"))
                        } else {
                            models.add(ActionSheetModel("连麦拉黑"))
                        }
                        builder.setModels(models)
                        builder.setListener(object : ActionSheetListener {
                            override fun onItemClick(index: Int) {
                                AppMethodBeat.i(40289)
                                // The sheet is dismissed before any follow-up dialog or event,
                                // whatever entry was picked.
                                sheet?.dismiss()
                                // Indices outside the model list do nothing beyond the dismiss.
                                if (index < models.size) {
                                    if (index == 0) {
                                        //查看个人名片
                                        history.uid?.let {
                                            // A null uid posts no event.
                                            EventBus.getDefault().post(LiveEvent.UserClickEvent(it))
                                        }
                                    } else {
                                        // The flag is read again at click time, so it picks the
                                        // same branch as the label as long as it has not changed
                                        // while the sheet was open.
                                        if (history.inBlacklist == true) {
                                            LuxAlertDialog.Builder(this@AVLinkHistoryDialog.requireContext())
                                                    .setMessage("是否确认将该主播从连麦黑名单中删除")
                                                    .setPositiveButton("确定") { dialog, which ->
                                                        AppMethodBeat.i(40287)
                                                        // The removal runs only when the uid is non-null;
                                                        // the click is tracked either way.
                                                        history.uid?.let {
                                                            (viewModel as AVLinkHistoryListVM).removeFromBlackList(it, position)
                                                        }
                                                        AutoTrackerHelper.trackDialogClick(dialog, which)
                                                        AppMethodBeat.o(40287)
                                                    }
                                                    .setNegativeButton("取消", null)
                                                    .show()
                                        } else {
                                            LuxAlertDialog.Builder(this@AVLinkHistoryDialog.requireContext())
                                                    .setMessage("是否确认拉黑该连麦主播，确认拉黑后将不会再次匹配该主播")
                                                    .setPositiveButton("确定") { dialog, which ->
                                                        AppMethodBeat.i(40288)
                                                        // As with removal, a null uid skips the view model
                                                        // call but the click is still tracked.
                                                        history.uid?.let {
                                                            (viewModel as AVLinkHistoryListVM).addToBlackList(it, 0L, position)
                                                        }
                                                        AutoTrackerHelper.trackDialogClick(dialog, which)
                                                        AppMethodBeat.o(40288)
                                                    }
                                                    .setNegativeButton("取消", null)
                                                    .show()
                                        }
                                    }
                                }
                                AppMethodBeat.o(40289)
                            }

                            override fun onCancel() {

                            }
                        })
                        // Showing through the child fragment manager ties the sheet to this dialog
                        // fragment rather than to the activity.
                        sheet = builder.show(this@AVLinkHistoryDialog.childFragmentManager)
                    }
                    AppMethodBeat.o(40290)
                }
            })
        }
        AppMethodBeat.o(40294)
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_link_more_history
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    /**
     * Unlike the blacklist dialog, a touch outside closes this one.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimationStyle(): Int {
        return R.style.StmMenuLeftDialogAnimation
    }

    override fun onDestroyView() {
        AppMethodBeat.i(40298)
        // The id cache is cleared after the view is destroyed, so a recreated view has its ids
        // looked up again.
        super.onDestroyView()
        finishRefresh()
        AppMethodBeat.o(40298)
    }

    fun finishRefresh() {
        AppMethodBeat.i(40297)
        viewCache?.clear()
        AppMethodBeat.o(40297)
    }

    /**
     * If the fragment has no view, it returns null and caches nothing. Otherwise it runs
     * findViewById once per id and serves later calls for that id from the map.
     */
    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(40296)
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view
            if (root == null) {
                // The trace call opened at the top is closed with the same number on both return
                // paths.
                AppMethodBeat.o(40296)
                return null
            }
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(40296)
        return view
    }
}
