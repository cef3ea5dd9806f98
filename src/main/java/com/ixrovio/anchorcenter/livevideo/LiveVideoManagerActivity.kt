/*
 * Shows a page where an anchor manages recorded live videos, with pull-to-refresh, paging and a
 * confirm-to-delete long press. LiveVideoViewModel owns the list, the paging flags, the schedule
 * time range and the selected ids; the adapter shows the same list object. Refresh and load-more
 * call into the view model, and hasDataLive and refreshEvent push results back to the adapter,
 * toolbar and footer. The toolbar's right item switches an editing mode in which one video can be
 * picked and a time range set, and leaving that mode with the right item submits the selection.
 */
package com.ixrovio.anchorcenter.livevideo

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.event.RemoveVideoEvent
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.widget.empty.NoMoreBottomView
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.FloatWindowManager
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.lux.utils.getColor as luxColor
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

import kotlinx.android.synthetic.main.anchorcenter_activity_live_video_manager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@PageId(name = "065aee0e-a9e9-4bd4-a5ce-1eaecd0cf9d3")
class LiveVideoManagerActivity : UniverseBaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Created in initData before any other init step, because the toolbar, adapter and observers
     * all read from it.
     */
    private lateinit var videoViewModel: LiveVideoViewModel
    private lateinit var liveVideoAdapter: LiveVideoAdapter
    /**
     * True while in selection mode; it drives the toolbar items, the time bar position, each
     * item's selected flag, and whether refresh and load-more are allowed.
     */
    private var isEditing = false
    /**
     * Set once the user closes the remind banner, so later data loads do not show it again during
     * this activity's life.
     */
    private var isCancelRemind = false
    private lateinit var leftBackToolbarItem: ToolbarItem
    private lateinit var leftCancelToolbarItem: ToolbarItem
    private lateinit var rightToolbarItem: ToolbarItem

    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_activity_live_video_manager
    }

    /**
     * Returning true opts this activity into the base class's event bus support, which removeVideo
     * relies on to receive RemoveVideoEvent.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Order matters: the toolbar and adapter must exist before the observers fire, and the refresh
     * listener must be set before autoRefresh so that the first refresh reaches onRefresh and
     * resets the view model.
     */
    override fun initData() {
        AppMethodBeat.i(8476)
        super.initData()
        videoViewModel = ViewModelProvider(this).get(LiveVideoViewModel::class.java)
        initToolbarAndActions()
        initAdapter()
        observeViewModel()
        sRefreshLayout.setOnRefreshLoadMoreListener(this)
        sRefreshLayout.autoRefresh()
        AppMethodBeat.o(8476)
    }

    private fun initAdapter() {
        AppMethodBeat.i(8478)
        // The adapter gets the view model's list itself, so changes made by the view model appear
        // after a notify call.
        liveVideoAdapter = LiveVideoAdapter(videoViewModel.videoList).apply {
            rlvLiveVideo.adapter = this
            setOnItemLongClickListener(this@LiveVideoManagerActivity.onItemLongClickListener)
            setOnItemClickListener(itemClickListener)
            bindToRecyclerView(rlvLiveVideo)
            setEmptyView(R.layout.anchorcenter_live_video_empty_layout)
            // The empty view stays off until a load reports no data, so it does not flash before
            // the first refresh ends.
            isUseEmpty(false)
        }
        AppMethodBeat.o(8478)
    }

    private fun initToolbarAndActions() {
        AppMethodBeat.i(8481)
        ViewCompat.setElevation(tvLine, ScreenUtil.dp2px(2F).toFloat())
        IconFontUtils.applyIconFont(tvOpenTime)
        leftBackToolbarItem = ToolbarItem(1, R.string.llux_xe6af).setVisibility(View.GONE).setOnClickListener(View.OnClickListener { view ->
            AppMethodBeat.i(8462)
            finish()
            AutoTrackerHelper.trackViewClick(view)
            AppMethodBeat.o(8462)
        })
        // Shown only in editing mode; it leaves editing without calling submitSelection and resets
        // the time range to 0 and 0.
        leftCancelToolbarItem = ToolbarItem(2, TextView(this).apply {
            text = "取消"
            textSize = 16F
            setTextColor(ResourceUtils.getColor(R.color.lux_c2))
        }).setOnClickListener(View.OnClickListener { view ->
            AppMethodBeat.i(8463)
            isEditing = !isEditing
            updateToolbar()
            applySelectionToItems()
            setPlayTimeRange(0, 0)
            AutoTrackerHelper.trackViewClick(view)
            AppMethodBeat.o(8463)
        })
        // Blocked with a message while the view model reports a recording is playing. Otherwise it
        // toggles editing, and only the switch out of editing submits the selection.
        rightToolbarItem = ToolbarItem(0, "").setOnClickListener(View.OnClickListener { view ->
            AppMethodBeat.i(8466)
            if (videoViewModel.isPlaying) {
                SnackBarUtil.showMessage("请在录像结束之后再来设置")
                AutoTrackerHelper.trackViewClick(view)
                AppMethodBeat.o(8466)
                return@OnClickListener
            }
            isEditing = !isEditing
            updateToolbar()
            applySelectionToItems()
            if (!isEditing) {
                videoViewModel.submitSelection()
            }
            AutoTrackerHelper.trackViewClick(view)
            AppMethodBeat.o(8466)
        })
        liveVideoManagerToolbar
                .addLeftItem(leftBackToolbarItem)
                .addLeftItem(leftCancelToolbarItem)
                .addRightItem(rightToolbarItem)
                .setShowDivider(true)
                .setTitle("直播录像管理")
        updateToolbar()
        updateRemindVisibility()
        // 关闭提醒
        tvCancelRemind.setOnClickListener { view ->
            AppMethodBeat.i(8470)
            isCancelRemind = true
            rlRemind.visibility = View.GONE
            AutoTrackerHelper.trackViewClick(view)
            AppMethodBeat.o(8470)
        }
        // Starts the right item in the greyed colour; registerEventBus recolours it once a load
        // shows nothing is playing.
        updateRightToolbarColor(false)
        rlVideoPlayTime.setOnClickListener { view ->
            AppMethodBeat.i(8473)
            onTimeRangeClick()
            AutoTrackerHelper.trackViewClick(view)
            AppMethodBeat.o(8473)
        }
        AppMethodBeat.o(8481)
    }

    private fun updateRemindVisibility() {
        AppMethodBeat.i(8482)
        // Whether to show the banner comes from the stored preference on each call.
        if (GeneralPreference.getInstance().shouldShowVideoRemind()) {
            rlRemind.visibility = View.VISIBLE
        } else {
            rlRemind.visibility = View.GONE
        }
        AppMethodBeat.o(8482)
    }

    /**
     * Flips the arrow text up, dims the page with vBg and opens the popup below the time bar. The
     * popup starts from the view model's current range, and its dismiss callback undoes the arrow
     * and the dimming.
     */
    private fun onTimeRangeClick() {
        AppMethodBeat.i(8484)
        updateTimeText()
        tvOpenTime.text = getString(R.string.anchorcenter_live_video_time_up)
        val contentView = layoutInflater.inflate(R.layout.anchorcenter_dialog_time_select, null)
        val onTimePopupWindowListener = object : OnTimePopupWindowListener {
            override fun onTimeSelected(startTime: Long, endTime: Long) {
                AppMethodBeat.i(8458)
                setPlayTimeRange(startTime, endTime)
                AppMethodBeat.o(8458)
            }

            override fun onDismiss() {
                AppMethodBeat.i(8456)
                tvOpenTime.text = getString(R.string.anchorcenter_live_video_time_down)
                vBg.visibility = View.GONE
                AppMethodBeat.o(8456)
            }
        }
        val timeSelectPopupWindow = TimeSelectPopupWindow(
                videoViewModel.getScheduleStartTime(),
                videoViewModel.getScheduleEndTime(),
                contentView, onTimePopupWindowListener
        )
        timeSelectPopupWindow.show(rlVideoPlayTime)
        vBg.visibility = View.VISIBLE
        AppMethodBeat.o(8484)
    }


    /**
     * Stores the range in the view model and refreshes the label from it; passing 0 and 0 is how
     * the cancel action clears it.
     */
    private fun setPlayTimeRange(startTime: Long, endTime: Long) {
        AppMethodBeat.i(8486)
        videoViewModel.setScheduleTimes(startTime, endTime)
        updateTimeText()
        AppMethodBeat.o(8486)
    }

    /**
     * In editing, back is hidden and cancel shown, and the right text becomes the done label;
     * refresh and load-more are turned off so the list cannot be reloaded under an unsaved
     * selection.
     */
    private fun updateToolbar() {
        AppMethodBeat.i(8488)
        leftBackToolbarItem.setVisibility(if (isEditing) View.GONE else View.VISIBLE)
        leftCancelToolbarItem.setVisibility(if (isEditing) View.VISIBLE else View.GONE)
        rightToolbarItem.setText(if (isEditing) "完成" else "设置录像")
        rightToolbarItem.setTextColor(ContextCompat.getColor(this, if (isEditing) R.color.xxqui_colorAccent else R.color.lux_c2))
        sRefreshLayout.setEnableRefresh(!isEditing)
        sRefreshLayout.setEnableLoadMore(!isEditing)
        updatePlayTimeAnimation()
        AppMethodBeat.o(8488)
    }

    // 设置时间栏的位移动画
    private fun updatePlayTimeAnimation() {
        AppMethodBeat.i(8490)
        if (isEditing) {
            rlVideoPlayTime.animate().translationY(0F).start()
        } else {
            rlVideoPlayTime.animate().translationY(-ScreenUtil.dp2px(47f).toFloat()).start()
        }
        AppMethodBeat.o(8490)
    }

    private fun observeViewModel() {
        AppMethodBeat.i(8491)
        // A null result only stops the spinners. Otherwise the result is applied, and the banner
        // is rechecked unless the user closed it.
        videoViewModel.hasDataLive.observe(this, Observer<Boolean?> { result ->
            AppMethodBeat.i(8434)
            finishRefreshing()
            if (result == null) {
                AppMethodBeat.o(8434)
                return@Observer
            }
            registerEventBus(result)
            if (!isCancelRemind) {
                updateRemindVisibility()
            }
            AppMethodBeat.o(8434)
        })
        // Fires on list changes made by the view model; it shows the empty view only when the list
        // is empty.
        videoViewModel.refreshEvent.observe(this, Observer {
            AppMethodBeat.i(8440)
            liveVideoAdapter.isUseEmpty(videoViewModel.videoList.isEmpty())
            liveVideoAdapter.notifyDataSetChanged()
            AppMethodBeat.o(8440)
        })
        AppMethodBeat.o(8491)
    }

    /**
     * True means data arrived: the list, time label, right-item colour and footer are refreshed.
     * False turns on the empty view.
     */
    private fun registerEventBus(result: Boolean) {
        AppMethodBeat.i(8492)
        if (result) {
            liveVideoAdapter.setNewData(videoViewModel.videoList)
            updateTimeText()
            updateRightToolbarColor(!videoViewModel.isPlaying)
            updateEmptyState(videoViewModel.hasMore)
        } else {
            liveVideoAdapter.isUseEmpty(!result)
            liveVideoAdapter.notifyDataSetChanged()
        }
        AppMethodBeat.o(8492)
    }

    /**
     * Asks for confirmation before deleting. Items that are not LiveVideoSimple, or that have no
     * videoInfo, do nothing. A null id is sent as -1.
     */
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, _, position ->
        AppMethodBeat.i(8455)
        (adapter.getItem(position) as? LiveVideoSimple)
                ?.videoInfo
                ?.also { video ->
                    val dialog = LuxAlertDialog.Builder(this)
                            .setMessage("删除后该场次直播回放和精彩视频将无法恢复，是否确认删除？")
                            .setPositiveButton("确定删除", DialogInterface.OnClickListener { di, i ->
                                AppMethodBeat.i(8453)
                                videoViewModel.deleteVideo(video.id ?: -1)
                                AutoTrackerHelper.trackDialogClick(di, i)
                                AppMethodBeat.o(8453)
                            })
                            .setNegativeButton("取消", null)
                            .create()
                    // The positive button is looked up after show(), so its colour is set there.
                    dialog?.show()
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                            ?.setTextColor(luxColor(R.color.lux_c107))
                }
        AppMethodBeat.o(8455)
        // Returning true consumes the long press.
        return@OnItemLongClickListener true
    }

    /**
     * An item's selected flag mirrors editing mode (see applySelectionToItems). Outside editing, a
     * tap opens the player; inside, it toggles a single pick.
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        AppMethodBeat.i(8451)
        (adapter.getItem(position) as? LiveVideoSimple)?.let { simple ->
            simple.videoInfo?.also { video ->
                if (!simple.selected) {
                    // The player is opened from the callback passed here, after any open float
                    // window is closed; the second callback is empty.
                    FloatWindowManager.closeFloatWindowIfExist("", {
                        AppMethodBeat.i(8445)
                        ARouter.getInstance()
                                .build("/anchorcenter/liveVideoPlay")
                                .withParcelable("liveVideoInfo", video)
                                .navigation(this)
                        AppMethodBeat.o(8445)
                    }, {

                    })
                    AppMethodBeat.o(8451)
                    return@OnItemClickListener
                }
                // Only one id may be selected. Tapping the picked video clears it and unmarks all
                // items; tapping another one shows the limit hint. With none picked, the tapped
                // video is marked scheduled and its id added, with -1 used for a null id.
                if (videoViewModel.hasSelected()) {
                    if (videoViewModel.containsSelectedId(video.id ?: -1)) {
                        video.scheduled = false
                        videoViewModel.setAllSelected(false)
                        videoViewModel.removeSelectedId(video.id ?: -1)
                    } else {
                        SnackBarUtil.showHint("最多选择 1 个录像哦～")
                    }
                } else {
                    videoViewModel.setAllSelected(true)
                    simple.checked = false
                    video.scheduled = true
                    videoViewModel.addSelectedId(video.id ?: -1)
                }
                adapter.notifyDataSetChanged()
            }
        }
        AppMethodBeat.o(8451)
    }

    /**
     * False gives the greyed colour. True gives the normal colour for the current mode, the same
     * one updateToolbar picks.
     */
    private fun updateRightToolbarColor(isRight: Boolean) {
        AppMethodBeat.i(8493)
        if (!isRight) {
            rightToolbarItem.setTextColor(ResourceUtils.getColor(R.color.lux_c7))
        } else {
            rightToolbarItem.setTextColor(ResourceUtils.getColor(if (isEditing) R.color.xxqui_colorAccent else R.color.lux_c2))
        }
        AppMethodBeat.o(8493)
    }

    private fun updateTimeText() {
        AppMethodBeat.i(8494)
        tvTime.text = videoViewModel.getTimeRangeText()
        AppMethodBeat.o(8494)
    }

    private fun finishRefreshing() {
        AppMethodBeat.i(8495)
        sRefreshLayout.finishRefresh()
        sRefreshLayout.finishLoadMore()
        // Load-more is re-enabled only while the view model reports more pages and editing is off.
        sRefreshLayout.setEnableLoadMore(videoViewModel.hasMore && !isEditing)
        AppMethodBeat.o(8495)
    }

    /**
     * Marks every item selected when entering editing and unmarks them when leaving, so the item
     * click handler knows which mode it is in.
     */
    private fun applySelectionToItems() {
        AppMethodBeat.i(8496)
        videoViewModel.videoList.forEach {
            it.selected = isEditing
        }
        liveVideoAdapter.notifyDataSetChanged()
        AppMethodBeat.o(8496)
    }

    /**
     * With more pages the footer is removed. Otherwise the no-more footer is added only when no
     * footer exists, so repeated loads do not stack copies.
     */
    private fun updateEmptyState(hasMore: Boolean) {
        AppMethodBeat.i(8502)
        if (hasMore) {
            liveVideoAdapter.removeAllFooterView()
        } else {
            if (liveVideoAdapter.footerLayoutCount == 0) {
                liveVideoAdapter.addFooterView(NoMoreBottomView(this, null).apply {
                    setContentText("— 仅显示近30天的直播录像 —")
                })
            }
        }
        AppMethodBeat.o(8502)
    }

    /**
     * Runs on the main thread; the event's videoId is converted with ConvertUtils.toLong and then
     * goes through the same view model delete as a long-press delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeVideo(videoObj: RemoveVideoEvent) {
        AppMethodBeat.i(8505)
        videoViewModel.deleteVideo(ConvertUtils.toLong(videoObj.videoId))
        AppMethodBeat.o(8505)
    }

    /**
     * Both paging callbacks only ask the view model; results come back through hasDataLive, whose
     * observer stops the spinners.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        AppMethodBeat.i(8498)
        videoViewModel.reset()
        AppMethodBeat.o(8498)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        AppMethodBeat.i(8500)
        videoViewModel.loadMore()
        AppMethodBeat.o(8500)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
