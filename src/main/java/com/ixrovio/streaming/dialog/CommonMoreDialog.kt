/*
 * Builds the anchor's bottom "more" sheet from two lists, a tools grid and an others grid, each
 * shown by a MoreAdapter and dispatched by the clicked item's text label. Subclasses supply part
 * of each list through getExtraToolItems and getBaseToolItems and handle any label not matched
 * here in onCustomItemClick. initViews reads the arguments and the accompany flag, binds both
 * adapters, fills them once, then starts the task-entrance request. When that request answers with
 * displayEntrance true, the task fields are set and the tools list is rebuilt so the task item
 * appears at its head.
 */
package com.ixrovio.streaming.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.utils.UrlChangeUtils
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.LiveModule
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.MoreBean
import com.ixrovio.streaming.data.bean.TaskEntrance
import com.ixrovio.streaming.data.event.EventChangeCamera
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.AutoSendBarrageDialog
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.YppTracker
import org.greenrobot.eventbus.EventBus

/**
 * 主播更多弹窗基类
 */
abstract class CommonMoreDialog : ManagedDialogFragment() {

    interface CommonOnClickListener {
        fun onClick()
    }

    /**
     * Task-entry state written by loadAnchorTasks and read by buildToolsList; all three stay at
     * their defaults until the request succeeds.
     */
    protected var showTasksEntry = false
    protected var showDot = false
    protected var taskUrl: String? = null

    protected var toolsAdapter: MoreAdapter? = null
    protected var othersAdapter: MoreAdapter? = null
    /**
     * Read once in initViews before the others list is first built, so the mic refresh item
     * depends on the accompany value at that moment.
     */
    protected var micRefreshEnabled = false

    protected var mirrorEnabled = false
    protected var showOnOpen = false

    companion object {
        const val ANCHOR_TASK_TEXT = "主播任务"

        const val MIC_REFRESH_TEXT = "麦位刷新"

        const val BEAUTY_TEXT = "美颜"
        const val FILTER_TEXT = "滤镜"
        const val MIRROR_TEXT = "镜像"

        const val MIC_CLOSED_TEXT = "闭麦中"
        const val MIC_OPEN_TEXT = "开麦中"

        const val FLIP_TEXT = "翻转"
        const val SOUND_EFFECT_TEXT = "音效"
        const val STREAM_QUALITY_TEXT = "开播清晰度"
        const val AUTO_BARRAGE_TEXT = "自动发弹幕"
        const val BLACKLIST_TEXT = "黑名单"
        const val HELP_CENTER_TEXT = "帮助中心"
        const val SHARE_TEXT = "分享"
        const val MESSAGE_TEXT = "消息"
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_more_opertion
    }

    override fun getPriorityOverride(): Int? {
        return 10
    }

    override fun initViews() {
        // A missing "show" argument, or missing arguments altogether, both yield false.
        showOnOpen = arguments?.getBoolean("show", false) ?: false
        micRefreshEnabled = HelperRepository.getInstance().accompany

        toolsAdapter = MoreAdapter()
        toolsAdapter?.bindToRecyclerView(findChildView(R.id.rlvTools) as RecyclerView)
        // Tools clicks match on the item text, so a subclass item with the same label as a
        // constant here is handled by this branch rather than by onCustomItemClick.
        toolsAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, view, position ->
            AppMethodBeat.i(34334)
            var moreBean = toolsAdapter?.getItem(position)
            var pictureName: String? = moreBean?.text
            when {
                pictureName == BEAUTY_TEXT -> {
                    LiveHelper.postEvent(LiveEvent.BeautyDialogEvent)
                    dismiss()
                }
                pictureName == FILTER_TEXT -> {
                    dismiss()
                    LiveHelper.postEvent(LiveEvent.BeautyFilterDialogEvent)
                }
                pictureName == MIRROR_TEXT -> {
                    LiveHelper.postEvent(LiveEvent.ToggleMirrorEvent)
                    dismiss()
                    YppTracker.trackEvent("ElementId-B57956H5", null)
                }
                pictureName == ANCHOR_TASK_TEXT -> {
                    // With a null or empty taskUrl nothing happens, and this branch does not
                    // dismiss the sheet.
                    if (!TextUtils.isEmpty(taskUrl)) {
                        //跳转链接
                        ARouter.getInstance().build(taskUrl).navigation()
                    }
                }
                pictureName == FLIP_TEXT -> {
                    // Posted on the greenrobot default bus with a fresh EventChangeCamera; the
                    // sheet stays open, so repeated taps can flip again.
                    EventBus.getDefault().post(EventChangeCamera())
                    YppTracker.trackEvent("ElementId-34A384A2", null)
                }
                pictureName == AUTO_BARRAGE_TEXT -> {
                    dismiss()
                    activity?.supportFragmentManager?.let {
                        AutoSendBarrageDialog.newInstance().show(it)
                    }
                }
                pictureName == BLACKLIST_TEXT -> {
                    dismiss()
                    openHalfWebPage()
                }
                else -> {
                    // Any label not listed above, including a null text, is handed to the subclass
                    // unchanged.
                    onCustomItemClick(pictureName)
                }
            }

            AppMethodBeat.o(34334)
        })
        toolsAdapter?.setNewData(buildToolsList())

        othersAdapter = MoreAdapter()
        othersAdapter?.bindToRecyclerView(findChildView(R.id.rlvOthers) as RecyclerView)
        othersAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, view, position ->
            AppMethodBeat.i(34335)
            val moreBean = othersAdapter?.getItem(position)
            // Unlike the tools grid, every branch here is followed by dismiss, so the sheet always
            // closes after an others item is tapped.
            when (moreBean?.text) {
                SHARE_TEXT -> {
                    shareLive()
                    YppTracker.trackEvent("ElementId-3EF6CC9B", null)
                }
                MESSAGE_TEXT -> {
                    LiveHelper.postEvent(LiveEvent.PrivateDialogClickEvent(0, null))
                    YppTracker.trackEvent("ElementId-DC33B7E4", "PageId-4D5DFHCC", null)
                }
                HELP_CENTER_TEXT -> {
                    // The help page URL is the base URL from ApiConfig with a fixed path and
                    // sceneId=2 appended.
                    val url = ApiConfig.getBaseUrl() + "/xxq/help-center/index.html?sceneId=2"
                    RouterUtils.navigate(url)
                }
                MIC_REFRESH_TEXT -> {
                    SonaSingleton.refreshSeats(null)
                }
                else -> onCustomItemClick(moreBean?.text)
            }
            dismiss()
            AppMethodBeat.o(34335)
        })
        othersAdapter?.setNewData(buildOthersList())

        // Started after both adapters exist, so the refresh it triggers has a tools adapter to
        // update.
        loadAnchorTasks()
    }

    protected fun refreshToolsAdapter() {
        // Skipped once the fragment is no longer added, so a late callback does not push data into
        // a detached sheet.
        if (isAdded) {
            toolsAdapter?.setNewData(buildToolsList())
        }
    }

    protected fun refreshOthersAdapter() {
        if (isAdded) {
            othersAdapter?.setNewData(buildOthersList())
        }
    }

    private fun loadAnchorTasks() {
        // The subscription is registered through addDisposable. The result is applied only when
        // displayEntrance is exactly true (null counts as false) and the fragment is still added.
        addDisposable(StreamApi.getTaskEntrance()?.subscribeWith(object : ApiSubscriber<TaskEntrance>() {
            override fun onData(result: TaskEntrance) {
                AppMethodBeat.i(34336)
                super.onData(result)
                if (result.displayEntrance == true && isAdded) {
                    showTasksEntry = true
                    showDot = result.hasDot
                    taskUrl = result.url
                    refreshToolsAdapter()
                }
                AppMethodBeat.o(34336)
            }
        }))
    }

    /**
     * Order is the task item (only if enabled), then the subclass extras, then auto barrage and
     * blacklist. For example, with two extras and the task entry shown, the tools list has five
     * items and the task item at index 0.
     */
    private fun buildToolsList(): ArrayList<MoreBean> {
        val list = ArrayList<MoreBean>()
        if (showTasksEntry) {
            list.add(MoreBean(R.string.stm_icfont_tasks, ANCHOR_TASK_TEXT, showDot))
        }
        list.addAll(getExtraToolItems())
        list.add(MoreBean(R.string.stm_icfont_send_barrage, AUTO_BARRAGE_TEXT))
        list.add(MoreBean(R.string.stm_icfont_black_list, BLACKLIST_TEXT))
        return list
    }

    private fun buildOthersList(): ArrayList<MoreBean> {

        // The mic refresh item is appended directly to the list that getBaseToolItems returns, so
        // no copy is made.
        var list  = getBaseToolItems()
        if (micRefreshEnabled) {
            list.add(MoreBean(R.string.lego_font_icon_home_littlewindow_refresh, MIC_REFRESH_TEXT, showDot))
        }
        return list
    }

    inner class MoreAdapter : BaseQuickAdapter<MoreBean, BaseViewHolder>(R.layout.stm_item_more_new) {
        override fun convert(helper: BaseViewHolder, item: MoreBean) {
            AppMethodBeat.i(34332)
            val tvIcon = helper.getView(R.id.tvIcon) as TextView
            val tvText = helper.getView(R.id.tvText) as TextView
            val vMoreDot = helper.getView<View>(R.id.vMoreDot)
            IconFontUtils.applyIconFontWithResId(tvIcon, item.icon)
            tvText.text = item.text
            // GONE rather than INVISIBLE, so an item without a dot leaves no reserved space.
            if (item.showDot) {
                vMoreDot.visibility = View.VISIBLE
            } else {
                vMoreDot.visibility = View.GONE
            }
            AppMethodBeat.o(34332)
        }
    }

    private fun openHalfWebPage() {
        // 黑名单半web页
        val url = UrlChangeUtils.getBlacklistUrl(true, true, true)
        val routerPath = "/live/halfweb"

        // Opens the blacklist page in the half-screen web route, passing a fixed container height
        // of 464 and a corner radius of 16.
        ARouter.getInstance().build(routerPath)
            .withString("url", url).withInt("containerHeight", 464).withFloat("borderRadius", 16F).navigation()
    }

    /** 分享**/
    private fun shareLive() {
        // Every share field is read from the LiveRepository singleton at tap time, with "stream"
        // and an empty string as the two fixed arguments.
        val liveData = LiveShareData(LiveRepository.instance.shareUrl,
            LiveRepository.instance.shareImage,
            LiveRepository.instance.shareTitle,
            LiveRepository.instance.shareDesc,
            LiveRepository.instance.shareScheme,
            "stream", "",
            LiveRepository.instance.anchorUid, LiveRepository.instance.liveRoomId)

        // Sharing is skipped when the fragment has no context.
        context?.let {
            LiveModule.setShareData(it, liveData)
        }
    }

    abstract fun getBaseToolItems(): ArrayList<MoreBean>

    abstract fun getExtraToolItems(): ArrayList<MoreBean>

    abstract fun onCustomItemClick(text: String?)

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared so that views from a destroyed hierarchy are not handed back after
        // the view is recreated.
        clearViewCache()
    }

    // Child views looked up by id, cached until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Found views are cached by id. A null from findViewById is also stored, but because a null
     * entry reads as a miss, the next call searches again. With no root view, the method returns
     * null and caches nothing.
     */
    override fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
