/*
 * Sets up the PC live preview inside the streaming room's preview container. onCreate runs
 * findView, loadData and initClick in that order. findView takes the first ViewPager2 page and its
 * nested PersonalRoomPreviewFragment, then inflates the PC layout into that fragment's
 * previewContent frame. initClick then binds the copy button on that layout. The getter overrides
 * return fixed values for the push type, stream type, tab index and category. startLive and
 * perReqIsReady are left empty, so nothing starts or blocks a broadcast from this component.
 * onDestroy releases the cached references.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.ixrovio.streaming.room.previewcontainer.PushStmLiveType
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * <p>PC直播</p>
 */
class PCPreviewComponent : PreviewComponent() {
    override fun onCreate() {
        AppMethodBeat.i(42599)
        super.onCreate()

        // findView must run before initClick, because the copy button is looked up on the
        // currentView that findView inflates.
        findView()
        loadData()
        initClick()
        AppMethodBeat.o(42599)
    }

    private var pageAdapter: ViewPager2Adapter? = null // viewPager适配器
    private var qualityChoices: ArrayList<QualityChoice>? = null // 质量
    private var qualityChoice: QualityChoice? = null // 质量

    private var background: View? = null //背景
    private var countDown: CountDownImageView? = null //倒计时


    /**
     * 找到布局
     */
    private fun findView() {
        AppMethodBeat.i(42600)
        val viewPager = getView<ViewPager2>(R.id.viewPager)
        // The safe cast leaves pageAdapter null when the pager or its adapter is missing or of
        // another type, and the rest of findView then does nothing.
        pageAdapter = viewPager?.adapter as? ViewPager2Adapter
        // Expects the adapter to hold at least one fragment, because get(0) throws on an empty
        // list. The setup runs only if that first page has already created its view.
        val current = pageAdapter?.fragmentList?.get(0)
        if (current != null && current.view != null) {
            background = current.view?.findViewById(R.id.videoPanel)
            countDown = current.view?.findViewById(R.id.prepareCountDown)
            // This is a hard cast, so the first child fragment of the first page must be a
            // PersonalRoomPreviewFragment or it throws.
            personalRoomPreviewFragment = current.childFragmentManager.fragments[0] as PersonalRoomPreviewFragment
            // The layout is inflated with no parent, so the line below supplies MATCH_PARENT width
            // and height when it adds the layout to previewContent.
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_personal_room_pc_preview, null)
            personalRoomPreviewFragment?.view?.findViewById<FrameLayout>(R.id.previewContent)?.addView(currentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            background?.background = getContext()?.getDrawable(R.drawable.screen_pc_bg)

            IconFontUtils.applyIconFont(currentView?.findViewById<TextView>(R.id.anchor_center_arrow))
        }
        AppMethodBeat.o(42600)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        AppMethodBeat.i(42601)
        // Uses the same pendingType that getPushType reports, so loading and pushing agree.
        super.loadData(-1, PushStmType.pendingType)
        AppMethodBeat.o(42601)
    }

    override fun initClick() {
        AppMethodBeat.i(42602)
        super.initClick()
        //复制
        currentView?.findViewById<LuxButton>(R.id.btnCopy)?.setOnClickListener { v ->
            copyContent("http://www.pclive.example")
            // Tracking runs after the copy attempt, whether it succeeded or failed.
            AutoTrackerHelper.trackViewSelected(v)
        }
        AppMethodBeat.o(42602)
    }

    override fun getTabIndex(): Int {
        return 0
    }

    /**
     * This override is empty, so the parent's pre-live check never runs for PC.
     */
    override fun perReqIsReady() {
        //pc端不做预开播拦截
    }

    override fun onDestroy() {
        AppMethodBeat.i(42603)
        super.onDestroy()
        // Called after super.onDestroy, it clears the references so the adapter and page views are
        // not held past destroy.
        pageAdapter = null
        qualityChoices = null
        qualityChoice = null
        background = null
        countDown = null
        AppMethodBeat.o(42603)
    }

    /**
     * 复制
     */
    private fun copyContent(pcLink: String) {
        AppMethodBeat.i(42604)
        // If there is no context, cm is null and the clip is skipped, but the success toast still
        // shows.
        val cm = getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Any exception from building or setting the clip shows the failure toast instead.
        try {
            val myClip: ClipData = ClipData.newPlainText("链接", pcLink)
            cm?.setPrimaryClip(myClip)
            LuxToast.show("复制成功")
        } catch (e: Exception) {
            e.printStackTrace()
            LuxToast.show("复制失败")
        }
        AppMethodBeat.o(42604)
    }

    override fun getPushType(): Int {
        AppMethodBeat.i(42605)
        val stmLiveType = PushStmType.pendingType
        AppMethodBeat.o(42605)
        return stmLiveType
    }

    override fun getPushStmType(): Int {
        AppMethodBeat.i(42606)
        val videoAltTypeId = PushStmLiveType.videoAltTypeId
        AppMethodBeat.o(42606)
        return videoAltTypeId
    }

    override fun startLive() {
        //pc直播不需要操作
    }

    /**
     * 接收事件
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42607)
        // Other event types fall through and are ignored. A userInfo that is not a UserInfo
        // reaches updateAnchorInfo as null.
        when (event) {
            is LiveEvent.StmCenterClickEvent -> checkAnchorCenterRed()
            is LiveEvent.StmAnchorInfoUpdateEvent -> updateAnchorInfo(event.userInfo as? UserInfo)
        }
        AppMethodBeat.o(42607)
    }

    override fun getPushCate(): Int {
        return 1
    }

}
