/*
 * Shows a bottom dialog that lists acknowledgement barrage entries, loaded page by page, where the
 * user can pick one, add, edit or delete entries, and switch an edit mode from the title bar. Data
 * comes from StreamApi into acknowledgeAdapter. The adapter's data list, read through
 * getBarrageId, is the single store of the entries and of which one is selected through its status
 * flag. A selection is sent to the server first and marked only when the call succeeds, and
 * deleting the selected entry selects the first one left. When the dialog closes, the selected
 * entry goes once to the callback passed to createDialog.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 回执弹幕
 */
internal class AcknowledgeBarrageDialog : BaseBarrageDialog() {

    companion object {
        /**
         * 构建对象
         */
        fun createDialog(resultBlock: (BarrageInfo) -> Unit): AcknowledgeBarrageDialog {
            AppMethodBeat.i(38248)
            val dialog = AcknowledgeBarrageDialog()
            // The callback is stored before the dialog is returned, so it is already in place when
            // a later dismiss reports the selection.
            dialog.setResultCallback(resultBlock)
            AppMethodBeat.o(38248)
            return dialog
        }
    }

    /**
     * 回调
     */
    private var resultCallback: ((BarrageInfo) -> Unit)? = null

    /**
     * Created lazily and shared by the list setup, the paging responses and every click handler,
     * so they all work on the same data list.
     */
    private val acknowledgeAdapter: AcknowledgeBarrageAdapter by lazy {
        AcknowledgeBarrageAdapter()
    }

    /**
     * 状态:默认
     */
    private var handleState: HandleState = HandleState.DEFAULT

    /**
     * 加载状态
     */
    private var loadState = LoadState.FIRST
    /**
     * 状态:添加/修改
     */
    private var redactState: RedactState = RedactState.ADD_BARRAGE
    /**
     * 锚点
     */
    private var anchor = "0"

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_acknowledge_barrage
    }

    /**
     * The views and listeners are wired before loadArguments starts the first request, so the
     * response finds the adapter already attached.
     */
    override fun initView() {
        AppMethodBeat.i(38404)
        applyViewPadding()
        getTitleResId()
        initTitleBar()
        addTextWatcher()
        loadArguments()
        AppMethodBeat.o(38404)
    }

    /**
     * 设置背景
     */
    private fun applyViewPadding() {
        AppMethodBeat.i(38405)
        val containerView = findChildView(R.id.containerView) as ConstraintLayout
        containerView.easyBackground(topStart = 16F, topEnd = 16F, color = R.color.lux_c12)
        AppMethodBeat.o(38405)
    }

    /**
     * 加载数据
     */
    private fun loadArguments() {
        AppMethodBeat.i(38406)
        // The page argument is fixed at 1; paging moves forward only through anchor, which starts
        // at "0" and is replaced by each response.
        addDisposable(StreamApi.getBarrageList(1, anchor).subscribeWith(object : ApiSubscriber<BarrageResult>() {
            override fun onData(data: BarrageResult?) {
                AppMethodBeat.i(38256)
                // A null payload leaves the list and the anchor as they were, and AppMethodBeat.o
                // runs before the early return so the i/o pair stays matched.
                data ?: kotlin.run {
                    AppMethodBeat.o(38256)
                    return
                }
                applyBarrageResult(data)
                AppMethodBeat.o(38256)
            }
        }))
        AppMethodBeat.o(38406)
    }

    /**
     * 修改界面
     */
    private fun applyBarrageResult(data: BarrageResult) {
        AppMethodBeat.i(38409)
        // A null anchor becomes an empty string, which the next load-more request then sends.
        anchor = data.anchor.orEmptyString()
        when (loadState) {
            // Both branches append to the existing list, and an empty or null page adds nothing
            // but still updates the load-more state below.
            LoadState.LOAD_MORE -> if (data.list.isNullOrEmpty().not()) acknowledgeAdapter.addData(data.list as Collection<BarrageInfo>)
            LoadState.FIRST, LoadState.REFRESH -> if (data.list.isNullOrEmpty().not()) acknowledgeAdapter.addData(data.list)
        }
        // Load-more stays on until the response reports end, and loadMoreComplete resets the
        // footer so the next scroll can ask again.
        acknowledgeAdapter.setEnableLoadMore(!data.end.booleanOrFalse())
        acknowledgeAdapter.loadMoreComplete()
        AppMethodBeat.o(38409)
    }

    private fun addTextWatcher() {
        AppMethodBeat.i(38411)
        (findChildView(R.id.btnAddBarrage) as LuxButton).setOnClickListener {
            AppMethodBeat.i(38258)
            // Called without an entry, so showRedactDialog opens in add mode.
            showRedactDialog()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(38258)
        }
        AppMethodBeat.o(38411)
    }

    /**
     * 提交执行操作
     */
    private fun submitAcknowledge(info: BarrageInfo) {
        AppMethodBeat.i(38413)
        val params = LinkedHashMap<String, Any>().apply {
            put("thanksContentId", info.id)
        }
        addDisposable(StreamApi.submitStreamSettings(params).subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(data: Any?) {
                AppMethodBeat.i(38402)
                // The server call must succeed before the entry is marked as selected. On failure
                // nothing changes locally.
                selectBarrage(info.id)
                // In EDIT mode the dialog stays open after a selection, so the user can keep
                // changing entries.
                if (handleState == HandleState.DEFAULT) dismiss()
                AppMethodBeat.o(38402)
            }
        }))
        AppMethodBeat.o(38413)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(38415)
        // Only the first entry whose status is true is reported, and nothing is reported when none
        // is selected.
        getBarrageId().firstOrNull { it.status }?.let {
            invokeResultBlock(it)
        }
        super.onDismiss(dialog)
        AppMethodBeat.o(38415)
    }

    private fun selectBarrage(selected: Int) {
        AppMethodBeat.i(38416)
        // getBarrageId returns a new list that holds the same BarrageInfo objects, so setting
        // status here changes the adapter's items. Exactly one entry ends up true, or none if the
        // id is not in the list.
        getBarrageId().forEach {
            it.status = (selected == it.id)
        }
        acknowledgeAdapter.notifyDataSetChanged()
        AppMethodBeat.o(38416)
    }

    private fun invokeResultBlock(info: BarrageInfo) {
        AppMethodBeat.i(38418)
        resultCallback?.invoke(info)
        // Clearing the callback makes sure it fires at most once, even if dismiss is reached
        // again.
        resultCallback = null
        AppMethodBeat.o(38418)
    }

    /**
     * 执行动作
     */
    private fun acknowledgeRequest(position: Int, action: Int, status: Boolean) {
        AppMethodBeat.i(38419)
        addDisposable(StreamApi.getStreamItem(action).subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(data: Any?) {
                AppMethodBeat.i(38255)
                // The row is removed only after the server confirms the delete, at the position
                // captured when the row was clicked.
                acknowledgeAdapter.remove(position)
                selectFirst(status)
                AppMethodBeat.o(38255)
            }
        }))
        AppMethodBeat.o(38419)
    }

    private fun selectFirst(status: Boolean) {
        AppMethodBeat.i(38420)
        val bulletinInfoList = getBarrageId()
        // When the deleted entry was the selected one, the new first entry is submitted as the
        // selection; if the list is now empty, nothing is selected.
        if (status && bulletinInfoList.isNotEmpty()) submitAcknowledge(getBarrageId()[0])
        AppMethodBeat.o(38420)
    }

    /**
     * 加载更多
     */
    private val loadMoreListener: (() -> Unit) = {
        AppMethodBeat.i(38263)
        loadState = LoadState.LOAD_MORE
        loadArguments()
        AppMethodBeat.o(38263)
    }

    /**
     * 条目事件
     */
    private val onItemChildClickListener: ((BaseQuickAdapter<Any, BaseViewHolder>, View, Int) -> Unit) = { _, view, position ->
        AppMethodBeat.i(38267)
        val barrageInfo = getBarrageId()[position]
        when (view.id) {
            // position indexes the filtered list from getBarrageId, which matches the adapter
            // positions only while the adapter holds nothing but BarrageInfo items.
            R.id.tvBarrageSelect -> submitAcknowledge(barrageInfo)
            R.id.ivEditBarrage -> showRedactDialog(barrageInfo)
            // The delete request is sent only after the user confirms. The selected flag is read
            // at click time and decides whether a new selection follows.
            R.id.ivDeleteBarrage -> showConfirmAlert(R.string.stm_sure_delete_acknowledge_barrage) {
                AppMethodBeat.i(38265)
                acknowledgeRequest(position, barrageInfo.id, barrageInfo.status)
                AppMethodBeat.o(38265)
            }
        }
        AppMethodBeat.o(38267)
    }

    private fun initTitleBar() {
        AppMethodBeat.i(38422)
        (findChildView(R.id.rvBarrageAcknowledge) as RecyclerView).setHasFixedSize(true)
        acknowledgeAdapter.run {
            setOnItemChildClickListener(this@AcknowledgeBarrageDialog.onItemChildClickListener)
            // Registering this listener makes the adapter call loadMoreListener, which switches
            // loadState to LOAD_MORE and fetches the next page with the current anchor.
            setOnLoadMoreListener(loadMoreListener, findChildView(R.id.rvBarrageAcknowledge) as RecyclerView)
        }
        (findChildView(R.id.rvBarrageAcknowledge) as RecyclerView).addItemDecoration(BarrageItemDecoration())
        (findChildView(R.id.rvBarrageAcknowledge) as RecyclerView).adapter = acknowledgeAdapter
        AppMethodBeat.o(38422)
    }

    private fun getTitleResId() {
        AppMethodBeat.i(38423)
        val titleBar = findChildView(R.id.titleBar) as BarrageTitleBar
        val leftViewItem = BarrageTitleBar.Item().apply {
            setIconRes(R.string.live_close_icon)
        }
        // Each set call returns a title bar on which the next item is set, so left, middle and
        // right are added in a chain.
        val leftTitleBar = titleBar.setLeftItem(leftViewItem)
        leftTitleBar.findView<TextView>(R.id.tvLeftView).setOnClickListener {
            AppMethodBeat.i(38260)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(38260)
        }
        val middleViewItem = BarrageTitleBar.Item().apply {
            setTextRes(R.string.stm_setting_acknowledge_desc)
            setIconRes(R.string.llux_xe6be)
            setItemType(BarrageTitleBar.ItemType.TEXT_ICON_FONT)
        }
        val middleTitleBar = leftTitleBar.setMiddleItem(middleViewItem)
        middleTitleBar.findView<TextView>(R.id.tvIconFont).setOnClickListener {
            AppMethodBeat.i(38259)
            AcknowledgeTipDialog().show(childFragmentManager)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(38259)
        }
        val rightViewItem = BarrageTitleBar.Item()
        updateRightText((findChildView(R.id.titleBar) as BarrageTitleBar).getRightView())
        // A tap flips between DEFAULT and EDIT, relabels this button and passes the new state to
        // the adapter so the rows can change to match.
        middleTitleBar.setRightItem(rightViewItem).findView<TextView>(R.id.tvRightView).setOnClickListener {
            AppMethodBeat.i(38261)
            toggleHandle()
            updateRightText((findChildView(R.id.titleBar) as BarrageTitleBar).getRightView())
            acknowledgeAdapter.setHandleState(handleState)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(38261)
        }
        AppMethodBeat.o(38423)
    }

    private fun getBarrageId(): MutableList<BarrageInfo> {
        AppMethodBeat.i(38425)
        // Items that are not BarrageInfo are dropped, and the result is a new list. Adding or
        // removing items in it does not touch the adapter, but changing an item does.
        val value = acknowledgeAdapter.data.filterIsInstance<BarrageInfo>().toMutableList()
        AppMethodBeat.o(38425)
        return value
    }

    private fun toggleHandle() {
        // Only two states exist, so each call switches to the other one.
        handleState = if (handleState == HandleState.DEFAULT) HandleState.EDIT else HandleState.DEFAULT
    }

    private fun updateRightText(rightView: TextView?) {
        AppMethodBeat.i(38427)
        rightView?.let {
            if (handleState == HandleState.DEFAULT) {
                it.text = getString(R.string.stm_compile_custom_barrage)
                it.setTextColor(ResourceUtil.getColor(R.color.lux_c4))
            } else {
                it.text = getString(R.string.stm_save_custom_barrage)
                it.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            }
        }
        AppMethodBeat.o(38427)
    }

    private fun showRedactDialog(barrageInfo: BarrageInfo? = null) {
        AppMethodBeat.i(38429)
        // The mode is saved in a field before the editor opens, because the editor's callback
        // reads it later in updateBarrageInList.
        redactState = if (barrageInfo == null) RedactState.ADD_BARRAGE else RedactState.UPDATE_BARRAGE
        RedactAcknowledgeDialog.newInstance(barrageInfo) { acknowledge ->
            AppMethodBeat.i(38254)
            updateBarrageInList(acknowledge)
            AppMethodBeat.o(38254)
        }.show(childFragmentManager)
        AppMethodBeat.o(38429)
    }

    /**
     * 更新列表
     */
    private fun updateBarrageInList(data: BarrageInfo) {
        AppMethodBeat.i(38433)
        val barrageInfo = getBarrageId()
        when (redactState) {
            RedactState.ADD_BARRAGE -> {
                // A new entry is inserted at index 2 only when at least two entries exist. With
                // three entries it becomes the third, and with fewer than two it is not added to
                // the list.
                if (barrageInfo.size < 2) {
                    AppMethodBeat.o(38433)
                    return
                }
                acknowledgeAdapter.addData(2, data)
            }
            RedactState.UPDATE_BARRAGE -> {
                // The edited entry is matched by id, and the existing object is updated in place
                // so its selected flag and position stay. An unknown id changes nothing.
                val indexOfFirst = barrageInfo.indexOfFirst { it.id == data.id }
                if (indexOfFirst > -1) {
                    barrageInfo[indexOfFirst].modifyBarrage(data)
                    acknowledgeAdapter.notifyItemChanged(indexOfFirst)
                }
            }
        }
        AppMethodBeat.o(38433)
    }

    private fun setResultCallback(block: ((BarrageInfo) -> Unit)) {
        this.resultCallback = block
    }

    /**
     * 间距
     */
    private inner class BarrageItemDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            AppMethodBeat.i(38247)
            super.getItemOffsets(outRect, view, parent, state)
            (view.findViewById<View>(R.id.barrageContent) as? TextView)?.run {
                // Rows whose content wraps to more than one line get the smaller qb_px_13 gap
                // above and below, and one-line rows get qb_px_16. Rows without a barrageContent
                // TextView keep the default offsets.
                val margin = if (lineCount > 1) R.dimen.qb_px_13 else R.dimen.qb_px_16
                outRect.top = ResourceUtil.getDimensionPixelSize(margin)
                outRect.bottom = outRect.top
            }
            AppMethodBeat.o(38247)
        }
    }
}
