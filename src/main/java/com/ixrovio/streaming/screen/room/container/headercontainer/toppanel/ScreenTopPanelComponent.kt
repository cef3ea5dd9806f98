/*
 * Builds the streaming screen's top panel and keeps it current: anchor details, online viewers,
 * the weekly contribution bar and the grab-headlines strip. onCreate inflates the panel stub and
 * starts the shared OnlineRefreshImpl, whose listener pushes each viewer list into ScreenTopPanel.
 * The first updatePersonPanel call inflates the contribution view and looks up grabHeadLines,
 * which every later headline refresh draws into. Room messages update the contribution text on the
 * UI thread and either refetch the headline list or apply one carried in the message. onDestroy
 * resets the refresher, stops the headline scroll and drops the view references.
 */
package com.ixrovio.streaming.screen.room.container.headercontainer.toppanel

import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomContributeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.baselive.im.msg.GrabHeadlinesRefreshMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.dialogcontainer.toplist.LiveTopListDialog
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.NoticePopupwindow
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.headlines.GrabHeadLinesView
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineMemberListDialog
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineRefreshImpl
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.R
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.YppTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Holds views inflated from stubs and clears them in onDestroy; every view access is null-safe, so
 * calls made before inflation or after destruction do nothing.
 */
class ScreenTopPanelComponent : BaseComponent() {
    private var topPanel: ScreenTopPanel? = null
    private var panelListener: ScreenTopPanelListener? = null
    private var noticePopupWindow: NoticePopupwindow? = null

    override fun onDestroy() {
        super.onDestroy()
        topPanel = null
        panelListener = null
        noticePopupWindow = null

        // Pairs with the addListener and start calls in updateTopPanel; the refresher is reached
        // through its object, not an instance this component owns.
        OnlineRefreshImpl.reset()
        // The scroll is stopped before the reference is dropped, since clearing the field alone
        // would not stop the view.
        grabHeadLines?.stopScrollAndCancel()
        grabHeadLines = null
        contributeLayout = null
        tvContribute = null
    }

    override fun onCreate() {
        super.onCreate()

        updateTopPanel()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    private fun updateTopPanel() {
        if (topPanel == null) {
            // A missing stub or a failed cast yields null through the safe casts, and every later
            // topPanel call is then skipped.
            topPanel = (getView(R.id.mXYZScreenTopViewStub) as ViewStub?)?.inflate() as ScreenTopPanel?
        }
        // totalPages is ignored; only the list and total count reach the panel.
        OnlineRefreshImpl.addListener { list, totalCount, totalPages -> updateOnlineMember(list, totalCount) }
        OnlineRefreshImpl.start()

        topPanel?.setTopPanelListener(object: ScreenTopPanelListener {
            override fun onOnlineMemberClick() {
                showOnlineMemberListDialog()
            }
        })

        val avatar = LiveRepository.getInstance().anchorAvatar
        val nickName = LiveRepository.getInstance().anchorName
        val universeId = ResourceUtil.getString(R.string.live_universe_no_text, LiveRepository.getInstance().anchorShowNo)

        // medalCode is null when the repository has no fans club info.
        topPanel?.updateAnchorPanel(avatar, nickName, universeId, false, LiveRepository.getInstance().fansClubInfo?.medalCode)

        // This call must come before getGrabHeadLinesInfo, because it inflates the contribution
        // view and sets grabHeadLines; a fetch result that arrives while grabHeadLines is null is
        // dropped.
        updatePersonPanel(LiveRepository.getInstance().weekTotalReward)

        getGrabHeadLinesInfo()
    }

    /**
     * 个人贡献值，抢沙发等
     */
    private var contributeView  : LinearLayoutCompat? = null
    private var grabHeadLines   : GrabHeadLinesView? = null
    private var contributeLayout: LinearLayout? = null
    private var tvContribute    : TextView? = null
    
    private fun showNoticePopup(v: View) {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        // Only the horizontal screen position is passed, so the popup is placed by the left edge
        // of the tapped view.
        val x = location[0]
        noticePopupWindow = NoticePopupwindow(v.context, x.toFloat())
        noticePopupWindow?.showAt(v)
    }

    private fun updatePersonPanel(contribution: Long) {
        if (contributeView == null) {
            // Inflation happens once; if the stub is absent, the method returns with tvContribute
            // still null, so the text is not set, and the next call tries to inflate again.
            contributeView = (getView(R.id.contributeViewStub) as ViewStub?)?.inflate() as LinearLayoutCompat?
            if (contributeView == null) return
            tvContribute = contributeView?.findViewById(com.ixrovio.live.R.id.tvContribute)
            contributeLayout = contributeView?.findViewById(com.ixrovio.live.R.id.contributeLayout)

            // throttleFirst keeps the first tap and drops any others within one second, so one tap
            // posts one ContributeClickEvent; the tracking call then branches on whether the
            // repository is initialized.
            RxView.clicks(contributeLayout!!).throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(
                    onNext = {
                        postEvent(LiveEvent.ContributeClickEvent)
                        if (LiveRepository.getInstance().isInitialized()){
                            YppTracker.trackPage("ElementId-6C78AH79", "PageId-4D5DFHCC")
                        }else{
                            YppTracker.trackPage("ElementId-GC765E2G", "PageId-H89A69BG",
                                    "anchorId", LiveRepository.getInstance().anchorUid)
                        }
                    }
            ).addToComposite()
            // 抢沙发相关的
            grabHeadLines = contributeView?.findViewById(R.id.grabHeadLines)
            // The notice button is optional in the layout, so its click handler is only attached
            // when the view exists.
            val tvShowNotice = contributeView?.findViewById<TextView>(R.id.tvShowNotice)
            if (tvShowNotice != null) {
                RxView.clicks(tvShowNotice).throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = { showNoticePopup(tvShowNotice) }).addToComposite()
            }
        }
        // Runs on every call, including the one that inflated the view, so each new weekly total
        // replaces the shown text.
        tvContribute?.text = ResourceUtil.getString(com.ixrovio.live.R.string.live_contribute_list_text, ConvertUtils.formatStringByUnit(contribution, "0"))
    }

    /**
     * 获取抢沙发相关信息
     */
    private fun getGrabHeadLinesInfo() {
        // The subscription is added to the composite, so disposing the component also cancels a
        // request still in flight.
        val disposable = LiveApiNew.fetchGrabHeadLines(LiveRepository.getInstance().anchorUid)
                .subscribeWith(object : XxqResultSubscriber<MutableList<GrabHeadLinesInfo>>() {
                    override fun onSuccesses(t: MutableList<GrabHeadLinesInfo>) {
                        onGrabHeadLines(t)
                    }

                    protected fun onGrabHeadLines(b: MutableList<GrabHeadLinesInfo>) {
                        super.onSuccesses(b)
                        refreshGrabHeadLinesView(b)
                    }
                })
        (disposable).addToComposite()
    }

    private fun refreshGrabHeadLinesView(b: MutableList<GrabHeadLinesInfo>?) {
        // post runs the update on the view's UI thread; if grabHeadLines is null, nothing is
        // scheduled and the list is dropped.
        grabHeadLines?.post {
            // The test is true for both null and empty: null gives null != false, which is true,
            // and an empty list gives true, so the strip is hidden; a list of one item gives false
            // and is shown.
            if (b?.isEmpty() != false) {
                grabHeadLines?.visibility = View.GONE
                return@post
            }
            grabHeadLines?.setData(b)
            grabHeadLines?.visibility = View.VISIBLE
        }
    }

    /**
     * 显示排行榜dialog
     */
    private fun showTopListDialog() {
        val topListDialog = LiveTopListDialog()
        topListDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onShow() { }
            override fun onDismiss() { }
        })
        // The dialog is shown only when a fragment manager is available; otherwise the call does
        // nothing.
        getFragmentManager()?.let {
            topListDialog.show(it)
        }
    }


    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.NoticeUpdateEvent -> {
                noticePopupWindow?.refresh()
            }
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        when(message){
            is GiftRewardMessage -> {
                // Gift and contribute messages both carry the weekly total, and each is applied on
                // the UI thread because updatePersonPanel may inflate views and set text.
                runOnUiThread { updatePersonPanel(message.weekTotalCount) }
            }
            is CRoomContributeMessage -> {
                runOnUiThread { updatePersonPanel(message.weekTotalCount) }
            }
            is GrabHeadlinesRefreshMessage -> { //抢沙发
                // The message either asks for a fresh API fetch or carries its own list; a null
                // list becomes null here and hides the strip.
                if (message.needRefreshApi()) {
                    getGrabHeadLinesInfo()
                } else {
                    refreshGrabHeadLinesView(message.competitionEntranceList?.toMutableList())
                }
            }
        }
    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    override fun onRoomReset(type: WhereType) {

    }

    /**
     * 更新在线用户
     */
    private fun updateOnlineMember(onlineLists: MutableList<String>, count: Int) {
        // Forwards the list and count from the online refresher listener registered in
        // updateTopPanel.
        topPanel?.updateOnlineUsers(onlineLists, count)
    }

    /**
     * 显示在线用户列表dialog
     */
    private fun showOnlineMemberListDialog() {
       // If no fragment manager is found for the given tag, the dialog is not shown.
       getFragmentManager("StreamingActivity")?.let {
            OnlineMemberListDialog.newInstance().show(it)
        }
    }

}
