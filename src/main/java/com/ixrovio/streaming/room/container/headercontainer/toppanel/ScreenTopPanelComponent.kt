/*
 * Builds the screen room's header: an anchor info and online-member panel, plus a contribution and
 * notice strip, both inflated from view stubs. onCreate runs updateTopPanel, which inflates the
 * panel, starts the online-member refresh, wires member taps to a list dialog, fills anchor data
 * from the shared HelperRepository and then sets up the strip through updatePersonPanel.
 * Online-user events update the panel's avatars and count, and notice-update events refresh the
 * notice popup if one exists. Click subscriptions and the refresh result go into the component's
 * composite, and onDestroy drops the view references and resets the refresh helper.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel

import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.ScreenOnlineMemberListDialog
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.toplist.ScreenTopListDialog
import com.ixrovio.streaming.room.container.headercontainer.toppanel.online.OnlineRefreshImpl
import com.ixrovio.streaming.room.container.headercontainer.toppanel.view.NoticePopupwindow
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.BaseDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class ScreenTopPanelComponent : BaseComponent() {

    /**
     * Created with the component; the result of its refresh is added to the composite, and the
     * helper is reset in onDestroy.
     */
    private val onlineRefreshImpl = OnlineRefreshImpl()
    private var topPanel: ScreenTopPanel? = null
    private var panelListener: ScreenTopPanelListener? = null
    private var contributeView: LinearLayoutCompat? = null

    private var tvContribute: TextView ?= null
    private var noticePopupWindow: NoticePopupwindow?= null

    override fun onCreate() {
        super.onCreate()
        updateTopPanel()
    }

    private fun updateTopPanel() {
        // A ViewStub inflates only once, so the inflated panel is kept and reused. If the stub is
        // not found, the panel stays null and every later panel call is skipped by the safe calls.
        if (topPanel == null) {
            val viewStub: ViewStub? = getView(R.id.mXYZScreenTopViewStub)
            topPanel = viewStub?.inflate() as ScreenTopPanel?
        }

        // When the callback's value is not null, it is tied to the component's composite so it is
        // disposed along with it.
        onlineRefreshImpl.refreshOnlineMembers {
            it?.addToComposite()
        }

        topPanel?.setTopPanelListener(object : ScreenTopPanelListener {
            override fun onTopPanelAction() {
            }

            override fun onOnlineMemberClick() {
                showOnlineMemberListDialog()
            }
        })

        // The fourth argument is always false here, and the medal code is null when there is no
        // fans club info.
        topPanel?.setAnchorInfo(
                HelperRepository.getInstance().anchorAvatar,
                HelperRepository.getInstance().anchorNickName,
                ResourceUtil.getString(R.string.screen_universe_no_text,
                        HelperRepository.getInstance().universeNo),
                false,
                HelperRepository.getInstance().fansClubInfo?.medalCode
        )

        // The weekly total takes effect only when the strip is first inflated; see
        // updatePersonPanel.
        updatePersonPanel(HelperRepository.getInstance().weekTotalReward)
    }

    private fun showNoticePopup(view: View){
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Only the horizontal screen position is handed to the popup, so it is placed from the
        // notice label's left edge.
        val xOffset = location[0]
        noticePopupWindow = NoticePopupwindow(view.context, xOffset.toFloat()).apply {
            show(view)
        }
    }

    private fun updatePersonPanel(value: Long) {
        // Setup runs once. After the first successful inflation, every later call and its value
        // are ignored. If inflation yields null, the method returns and a later call tries again.
        if (contributeView == null) {
            val viewStub: ViewStub? = getView(R.id.contributeViewStub)
            contributeView = viewStub?.inflate() as LinearLayoutCompat?
            contributeView?: return
            //贡献榜
            contributeView?.findViewById<TextView>(R.id.tvContribute)?.let {
                //贡献值
                it.visibility = View.GONE
                // The label is hidden here, yet it is still kept and still gets its text and click
                // handler.
                tvContribute = it
                it.text = "贡献榜 ${ConvertUtils.formatNumber(value, "0")}"
                (RxView.clicks(it)
                        .throttleFirst(1,TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = {
                            showTopListDialog()
                        })).addToComposite()
            }

            // Each click stream lets only the first tap in any one-second window through, on the
            // main thread, so rapid taps open a single dialog or popup.
            contributeView?.let{
                //公告
                it.findViewById<TextView>(R.id.tvShowNotice)?.let{ tvShowNotice->
                    (RxView.clicks(tvShowNotice)
                            .throttleFirst(1,TimeUnit.SECONDS,AndroidSchedulers.mainThread())
                            .subscribeBy(onNext = {
                                showNoticePopup(tvShowNotice)
                            })).addToComposite()
                }
            }
        }
    }


    /**
     * 显示在线贡献排行榜
     */
    private fun showTopListDialog() {
        // Both listener callbacks are empty, so showing or dismissing the ranking dialog triggers
        // nothing here.
        var dialog = ScreenTopListDialog().apply {
            setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onShow() {
                }

                override fun onDismiss() {
                }
            })
        }
        // The dialog is shown only when a fragment manager is available; otherwise nothing
        // happens.
        getFragmentManager()?.let {
            dialog.show(it)
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.OnlineUserEvent -> {
                updateOnlineMember(event.onlineAvatars, event.count)
            }
            is LiveEvent.NoticeUpdateEvent ->{
               // The popup exists only after a notice tap; before that the reference is null and
               // the event is ignored.
               noticePopupWindow?.refresh()
            }
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    private fun updateOnlineMember(onlineLists: List<String>, count: Int) {
        topPanel?.setOnlineUsers(onlineLists, count)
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
     * After this, events that still arrive find null references and do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        topPanel = null
        panelListener = null
        noticePopupWindow = null
        onlineRefreshImpl.reset()
    }

    private fun showOnlineMemberListDialog() {
        // Unlike the ranking dialog, this passes "ScreenActivity" to getFragmentManager, and shows
        // nothing when it returns null.
        getFragmentManager("ScreenActivity")?.let {
            ScreenOnlineMemberListDialog.newInstance().show(it)
        }
    }
}
