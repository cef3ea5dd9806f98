/*
 * Shows a paged list of custom barrages and lets the user add, edit, delete and switch each one on
 * or off through network calls. onViewCreated sets up the adapter and its listeners, binds both
 * add buttons, and then fetches the first page. Later pages come through the load-more listener,
 * which sets loadState first so that handleResult knows whether to replace the list or append to
 * it. lastId carries each response's anchor into the next request. redactState is set when the
 * edit dialog opens and is read when its callback returns, which decides whether the result is
 * inserted or merged into an existing row.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.base.BaseFragment
import com.velvatra.lux.widget.button.LuxButton

/**
 * 主播编辑自定义弹幕界面
 */
class CustomBarrageFragment : BaseFragment() {
    // Paging anchor returned with the previous page
    private var lastId = "0"
    /**
     * FIRST and REFRESH make the next result replace the list, and LOAD_MORE makes it append; only
     * the load-more listener changes this value here.
     */
    private var loadState = LoadState.FIRST
    /**
     * Written by openRedactDialog and read by updateBarrageInList, so it always reflects the most
     * recently opened dialog.
     */
    private var redactState = RedactState.ADD_BARRAGE
    private val dialogHelper = BarrageDialogHelper()
    /**
     * The adapter is built on first access through the delegate at the bottom of the class, which
     * happens in setupRecyclerView.
     */
    private val adapterLazy = lazy { CustomBarrageAdapter() }

    override fun getLayoutId() = R.layout.stm_fragment_custom_barrage
    override fun isToolbarEnabled() = false
    /**
     * The adapter must have its listeners and be attached before requestBarrages can deliver data
     * into it.
     */
    override fun onViewCreated() {
        setupRecyclerView()
        bindAddButtons()
        requestBarrages()
    }

    private fun bindAddButtons() {
        requireView().findViewById<LuxButton>(R.id.btnAddCustomBarrage).setOnClickListener {
            // Passing null opens the dialog in add mode.
            openRedactDialog(null)

        }
        requireView().findViewById<LuxButton>(R.id.btnEmptyAddBarrage).setOnClickListener {
            openRedactDialog(null)
        }
    }

    private fun requestBarrages() {
        // lastId starts at "0" and is replaced by each response's anchor, so every call continues
        // from the previous page.
        addDisposable(StreamApi.getBarrageList(2, lastId).subscribeWith(object : ApiSubscriber<BarrageResult>() {
            override fun onData(data: BarrageResult?) = handleResult(data)
            override fun onError(e: Throwable?) {
                // On failure, an open load-more footer is finished; otherwise the empty view is
                // updated to match the rows already shown.
                super.onError(e)
                completeLoading()
            }
        }))
    }

    private fun completeLoading() {
        if (loadState == LoadState.LOAD_MORE) {
            adapter.loadMoreComplete()
        } else updateEmptyView()
    }

    private fun handleResult(result: BarrageResult?) {
        // A null result leaves lastId and the adapter data unchanged.
        if (result == null) {
            updateEmptyView()
            return
        }
        // A null anchor becomes an empty string, which the next request then sends.
        lastId = result.anchor.orEmptyString()
        when (loadState) {
            LoadState.FIRST, LoadState.REFRESH -> {
                adapter.setNewData(result.list)
                updateEmptyView()
            }
            LoadState.LOAD_MORE -> result.list?.let {
                // A null or empty page adds no rows but still reaches the load-more handling
                // below.
                if (it.isNotEmpty()) adapter.addData(it)
            }
        }
        // A null end flag counts as false, so paging stays enabled; end = true turns load more
        // off.
        adapter.setEnableLoadMore(!result.end.booleanOrFalse)
        adapter.loadMoreComplete()
    }


    private fun updateEmptyView() {
        val isEmpty = adapter.data.isEmpty()
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibleOrGone(isEmpty)
    }

    private fun setupRecyclerView() {
        adapter.apply {
            setOnLoadMoreListener(loadMoreListener, requireView().findViewById<RecyclerView>(R.id.rvCustomBarrage))
            setOnItemChildClickListener(itemChildClickListener)
            setCheckedChangeBlock(checkedChangeListener)
        }
        requireView().findViewById<RecyclerView>(R.id.rvCustomBarrage).run {
            addItemDecoration(BarrageItemDecoration())
            adapter = this@CustomBarrageFragment.adapter
        }
    }

    private val loadMoreListener = {
        loadState = LoadState.LOAD_MORE
        requestBarrages()
    }
    /**
     * The item's local status is changed only after the server call succeeds, so a failed request
     * leaves the switch's stored value unchanged.
     */
    private val checkedChangeListener: (Int, Boolean) -> Unit = { adapterPos, isChecked ->
        adapter.data[adapterPos]?.let { customBarrageInfo ->
            addDisposable(StreamApi.updateStreamStatus(customBarrageInfo.id, isChecked).subscribeWith(object : ApiSubscriber<Any>() {
                override fun onData(data: Any?) {
                    super.onData(data)
                    customBarrageInfo.status = isChecked
                }
            }))
        }
        Unit
    }

    private val itemChildClickListener: (BaseQuickAdapter<Any, BaseViewHolder>, View, Int) -> Unit = { _, view, adapterPos ->
        if (view.id == R.id.tvMoreCase) {
            showBarrageMenu(view, adapterPos)
        }
    }

    private fun showBarrageMenu(view: View, adapterPos: Int) {
        val activity = activity ?: return
        // Returns early if the position is past the end of the list, for example after rows were
        // removed.
        if (adapterPos >= adapter.data.size) return
        adapter.data[adapterPos]?.let { customBarrageInfo ->
            CustomBarrageMenu(activity).apply {
                setCompileBlock {
                    openRedactDialog(customBarrageInfo)
                }
                setDeleteBlock {
                    // Deletion starts only after the user confirms the alert.
                    dialogHelper.showConfirmAlert(
                            activity,
                            R.string.stm_sure_delete_custom_barrage) {
                                deleteBarrage(customBarrageInfo.id)
                            }
                }
            }.show(view)
        }
    }

    private fun deleteBarrage(barrageId: Int) {
        addDisposable(StreamApi.getStreamItem(barrageId).subscribeWith(object : ApiSubscriber<Any>() {
            override fun onData(data: Any?) {
                // The row is found by id rather than by the clicked position, because the list may
                // have changed while the request was running.
                val currentPos = adapter.data.indexOfFirst { it?.id == barrageId }
                if (currentPos > -1) adapter.remove(currentPos)
                updateEmptyView()
            }
        }))
    }

    private fun openRedactDialog(customBarrage: BarrageInfo?) {
        // Recorded here because the dialog's callback passes back only the barrage and not whether
        // it was new.
        redactState = if (customBarrage == null) RedactState.ADD_BARRAGE else RedactState.UPDATE_BARRAGE
        RedactCustomBarrageDialog.newInstance(customBarrage, resultCallBack = {
            updateBarrageInList(it)
        }).show(childFragmentManager)
    }

    private fun updateBarrageInList(newCustomBarrage: BarrageInfo) {
        when (redactState) {
            RedactState.ADD_BARRAGE -> {
                // Hidden directly, since the list cannot be empty after the insert below.
                requireView().findViewById<LinearLayout>(R.id.emptyView).visibleOrGone(false)
                // New barrages go in at index 0, so they appear at the top.
                adapter.addData(0, newCustomBarrage)
            }
            RedactState.UPDATE_BARRAGE -> {
                (adapter.data as? MutableList<BarrageInfo>)?.run {
                    val updateBarrageAdapterPos = indexOfFirst { it.id == newCustomBarrage.id }
                    if (updateBarrageAdapterPos > -1) {
                        get(updateBarrageAdapterPos).modifyBarrage(newCustomBarrage)
                        adapter.notifyItemChanged(updateBarrageAdapterPos)
                    }
                }
            }
        }
    }

    // Top spacing only before the first item, bottom spacing after every item
    private inner class BarrageItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Returns RecyclerView.NO_POSITION (-1) for a view being removed, which gets no top
            // margin.
            val position = parent.getChildAdapterPosition(view)
            val margin = ResourceUtil.getDimension(R.dimen.qb_px_12).toInt()
            outRect.top = (if ((position == 0)) margin else 0)
            outRect.bottom = margin
        }
    }

    private val adapter by adapterLazy
}
