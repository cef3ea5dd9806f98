/*
 * Shows the blacklist entries in a bottom-anchored paging dialog, where a row's child view can be
 * tapped to remove that entry after a confirmation prompt. createViewModel and createAdapter
 * supply an AVLinkBlackListVM and an adapter built over the inherited items list. initViews then
 * wires the back button and title, turns off load-more and starts the first load. A confirmed
 * removal calls removeFromBlackList on the view model with the entry's uid and row position. Views
 * are found through getCachedView, whose map is emptied in onDestroyView.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkBlackList
import com.ixrovio.streaming.data.bean.AVLinkBlackPageResult
import com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter.AVLinkBlackListAdapter
import com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel.AVLinkBlackListVM
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class AVLinkBlackListDialog : BaseDialogPageResultFragment<AVLinkBlackPageResult, AVLinkBlackList>() {

    companion object {
        fun newInstance(): AVLinkBlackListDialog {
            AppMethodBeat.i(40275)
            val dialog = AVLinkBlackListDialog()
            AppMethodBeat.o(40275)
            return dialog
        }
    }

    /**
     * Lazily created map from view id to the view found for it. A stored null, where findViewById
     * found nothing, is looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initViews() {
        AppMethodBeat.i(40279)
        super.initViews()
        // The back button is fetched twice; the second call is served from the cache filled by the
        // first.
        IconFontUtils.applyIconFont(getCachedView(R.id.ifBack) as TextView?)
        (getCachedView(R.id.ifBack) as TextView).setOnClickListener { view ->
            AppMethodBeat.i(40278)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(40278)
        }
        (getCachedView(R.id.tvTitle) as TextView).text = "连麦黑名单"

        // Paging past the first load is turned off for this list before the load starts.
        setLoadMoreEnabled(false)
        viewModel.loadData(false)
        AppMethodBeat.o(40279)
    }

    override fun createViewModel(): BasePageResultViewModel<AVLinkBlackPageResult, AVLinkBlackList> {
        AppMethodBeat.i(40280)
        // Scoping the provider to this fragment means later calls for the same fragment return the
        // same view model instance.
        val model = ViewModelProvider(this).get(AVLinkBlackListVM::class.java)
        AppMethodBeat.o(40280)
        return model
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        AppMethodBeat.i(40281)
        // The adapter is given the same items list the base class holds, so a click position
        // indexes straight into it.
        val adapter = AVLinkBlackListAdapter(items).apply {
            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    AppMethodBeat.i(40277)
                    // The position is checked against the current list size, so a stale position
                    // leaves the click without effect instead of throwing.
                    if (items.size > position) {
                        val item = items.get(position)
                        LuxAlertDialog.Builder(this@AVLinkBlackListDialog.requireContext())
                                .setMessage("是否确认将该主播从连麦黑名单中删除")
                                .setPositiveButton("确定") { dialog, which ->
                                    AppMethodBeat.i(40276)
                                    // With a null uid nothing is removed, but the dialog click is
                                    // still tracked.
                                    item.uid?.let {
                                        (viewModel as AVLinkBlackListVM).removeFromBlackList(it, position)
                                    }
                                    AutoTrackerHelper.trackDialogClick(dialog, which)
                                    AppMethodBeat.o(40276)
                                }.setNegativeButton("取消", null).show()
                    }
                    AppMethodBeat.o(40277)
                }
            })
        }
        AppMethodBeat.o(40281)

        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_link_more_blacklist
    }

    /**
     * A dim amount of zero leaves the screen behind the dialog undarkened.
     */
    override fun getDimAmount(): Float {
        return 0f
    }

    /**
     * Touching outside does not close this dialog; only the back button dismisses it.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimationStyle(): Int {
        return R.style.StmMenuLeftDialogAnimation
    }

    override fun onDestroyView() {
        AppMethodBeat.i(40285)
        // The cache is cleared after the view is torn down, so the next view created for this
        // fragment has its ids looked up afresh.
        super.onDestroyView()
        finishRefresh()
        AppMethodBeat.o(40285)
    }

    fun finishRefresh() {
        AppMethodBeat.i(40284)
        viewCache?.clear()
        AppMethodBeat.o(40284)
    }

    /**
     * On a cache miss it returns null without caching anything while the fragment has no view.
     * Otherwise it searches the root view and stores the result. For example, the first tvTitle
     * lookup runs findViewById, and later lookups return the stored entry.
     */
    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(40283)
        if (viewCache == null)
            viewCache = HashMap<Int, View?>()
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view
            if (root == null) {
                // Each exit path closes the trace call opened at the top with the same number.
                AppMethodBeat.o(40283)
                return null
            }
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(40283)
        return view
    }
}
