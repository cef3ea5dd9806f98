/*
 * Shows the user's barrage history in a dialog, fetching pages from StreamApi.getBarrageRecords
 * with pull-to-refresh and load-more. Each request sends lastId as the anchor. A successful result
 * stores the returned anchor and then replaces or appends the list, depending on loadState. The
 * refresh and load-more listeners set loadState just before they call loadArguments. Failures and
 * null results go through addTextWatcher, which only ends the loading indicators and updates the
 * empty view. The result's end flag decides whether load-more stays enabled.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.refresh.layout.constant.RefreshState
import com.velvatra.refresh.layout.listener.OnRefreshListener
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.stm_dialog_barrage_record.*

/**
 * 类描述：弹幕记录 弹窗
 *
 */
class BarrageRecordDialog : BaseBarrageDialog() {

    // Read when a response arrives to choose between replacing and appending, so it must be set
    // before each request is sent.
    private var loadState: LoadState = LoadState.FIRST

    // "0" asks for the first page; it is reset to "0" on pull-to-refresh and replaced by each
    // successful result's anchor.
    private var lastId = "0"

    private val barrageRecordAdapter by lazy { BarrageRecordAdapter() }

    // Called by the adapter when the list reaches its end; setting LOAD_MORE first makes
    // handleResult append instead of replace.
    private val loadMoreListener: () -> Unit = {
        AppMethodBeat.i(38794)
        loadState = LoadState.LOAD_MORE
        loadArguments()
        AppMethodBeat.o(38794)
    }

    // Listeners and the adapter are set up before the first request, which runs with loadState
    // still FIRST, so its result replaces the list.
    override fun initView() {
        AppMethodBeat.i(38803)
        applyViewPadding()
        setupTitleBar()
        getBarrageId()
        loadArguments()
        AppMethodBeat.o(38803)
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_barrage_record
    }

    private fun applyViewPadding() {
        AppMethodBeat.i(38805)
        containerView.easyBackground(16f, 16f, 0f, 0f, R.color.lux_c12)
        AppMethodBeat.o(38805)
    }

    // Sends one page request with the current lastId; data goes to handleResult, and errors go to
    // the base handler and then to addTextWatcher.
    private fun loadArguments() {
        AppMethodBeat.i(38807)
        addDisposable(
                StreamApi.getBarrageRecords(lastId)
                        .subscribeWith(object : ApiSubscriber<BarrageRecordResult>() {
                            override fun onData(data: BarrageRecordResult?) {
                                AppMethodBeat.i(38796)
                                handleResult(data)
                                AppMethodBeat.o(38796)
                            }

                            override fun onError(e: Throwable?) {
                                AppMethodBeat.i(38797)
                                super.onError(e)
                                addTextWatcher()
                                AppMethodBeat.o(38797)
                            }
                        })
        )
        AppMethodBeat.o(38807)
    }

    // On a load-more failure, only the adapter's loading footer is ended; otherwise any refresh
    // spinner is stopped and the empty view follows the data already shown.
    private fun addTextWatcher() {
        AppMethodBeat.i(38808)
        if (loadState == LoadState.LOAD_MORE) {
            barrageRecordAdapter.loadMoreComplete()
        } else {
            getTitleResId()
            initTitleBar()
        }
        AppMethodBeat.o(38808)
    }

    private fun  initTitleBar() {
        AppMethodBeat.i(38810)
        // The empty view is visible only while the adapter holds no rows.
        val view = barrageRecordAdapter.getData().isEmpty()
        emptyView.visibleOrGone(view)
        AppMethodBeat.o(38810)
    }

    private fun handleResult(result: BarrageRecordResult?) {
        AppMethodBeat.i(38812)
        // A null result keeps the old anchor and is handled like a failed request.
        result ?: run {
            addTextWatcher()
            AppMethodBeat.o(38812)
            return
        }

        //记录本次请求返回的 anchor，加载更多时使用
        this.lastId = result.anchor.orEmptyString()

        // FIRST and REFRESH replace the rows and update the empty view. LOAD_MORE appends only a
        // non-empty list, so a null or empty page adds nothing.
        when (loadState) {
            LoadState.REFRESH, LoadState.FIRST -> {
                getTitleResId()
                barrageRecordAdapter.setNewData(result.list)
                initTitleBar()
            }
            LoadState.LOAD_MORE ->
                result.list?.takeIf { it.isNotEmpty() }?.run { barrageRecordAdapter.addData(this) }
        }

        // Load-more stays enabled unless result.end.booleanOrFalse() is true, and the footer is
        // ended for every successful response, including the first page.
        barrageRecordAdapter.setEnableLoadMore(!result.end.booleanOrFalse())
        barrageRecordAdapter.loadMoreComplete()
        AppMethodBeat.o(38812)
    }

    private fun getTitleResId() {
        AppMethodBeat.i(38813)
        smartRefresh.run {
            // Stops only an active refresh, so calls during the first load or load-more leave the
            // layout alone.
            if (state === RefreshState.Refreshing) smartRefresh.finishRefresh()
        }
        AppMethodBeat.o(38813)
    }

    private fun getBarrageId() {
        AppMethodBeat.i(38814)
        barrageRecordAdapter.apply {
            // The load-more trigger is bound to rvBarrageRecord, the same list the adapter is
            // attached to below.
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMoreListener() }, rvBarrageRecord)
        }
        rvBarrageRecord.adapter = barrageRecordAdapter
        smartRefresh.setOnRefreshListener(OnRefreshListener {
            AppMethodBeat.i(38791)
            // Resetting the anchor makes the refresh fetch the first page rather than continuing
            // from the last one.
            this.lastId = "0"
            loadState = LoadState.REFRESH
            loadArguments()
            AppMethodBeat.o(38791)
        })
        AppMethodBeat.o(38814)
    }

    private fun setupTitleBar() {
        AppMethodBeat.i(38815)
        titleBar
                .setLeftItem(BarrageTitleBar.Item().apply { setIconRes(R.string.live_close_icon) })
                .run {
                    // The close icon dismisses the dialog and then reports the tap to the tracker.
                    findViewById<TextView>(R.id.tvLeftView).setOnClickListener {
                        AppMethodBeat.i(38792)
                        dismiss()
                        AutoTrackerHelper.trackViewSelected(it)
                        AppMethodBeat.o(38792)
                    }
                    setTitleItem(BarrageTitleBar.Item().apply { setTextRes(R.string.stm_session_barrage_record) })
                }
        AppMethodBeat.o(38815)
    }
}
