/*
 * Sets up the video tab of the streaming preview screen and starts a video live room from it.
 * onCreate runs findView, loadData, initClick and recreateIfNeed in that order. findView fills the
 * shared view fields (background, countDown, currentView and the inherited buttons) that every
 * later step reads. Video setup runs in a fixed chain: beauty preload, then the audio/video
 * permission check, then initVideoSona on the video panel. startLive reads the form from the top
 * view, sends it to requestRoomData, and swaps between the form and a countdown depending on the
 * result. Live bus events replay category choice, tab selection and anchor updates.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.beauty.BeautyPreloadManager
import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.dialog.preload.PreloadDialog
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.ixrovio.streaming.room.previewcontainer.PushStmLiveType
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.dialog.HardWareCheckTool
import com.ixrovio.streaming.room.previewcontainer.dialog.PreStmHardWareDialog
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.JsonUtil

/**
 * Each method wraps its body in AppMethodBeat.i and AppMethodBeat.o with the same number, so a new
 * early return should still reach the .o call.
 */
class VideoPreviewComponent : PreviewComponent() {

    private var pageAdapter: ViewPager2Adapter? = null
    /**
     * Video panel of the tab fragment: it is the surface handed to initVideoSona and, while
     * permissions are missing, the tap target that reopens the permission dialog.
     */
    private var background: ViewGroup? = null
    private var countDown: CountDownImageView? = null

    /**
     * findView must run first, because initClick and recreateIfNeed only act through currentView
     * and countDown, which it sets.
     */
    override fun onCreate() {
        AppMethodBeat.i(43115)
        super.onCreate()
        findView()
        loadData()
        initClick()
        recreateIfNeed()
        AppMethodBeat.o(43115)
    }

    private fun findView() {
        AppMethodBeat.i(43116)
        // If the pager or its adapter is missing or of another type, pageAdapter stays null and
        // the whole view setup below is skipped.
        pageAdapter = (getView(R.id.viewPager) as ViewPager2?)?.adapter as? ViewPager2Adapter
        val fragment = pageAdapter?.fragmentList?.get(2)
        // The fragment's view and child fragment manager are only used once it is added; otherwise
        // every view field stays null and the later calls do nothing.
        if (fragment != null && fragment.isAdded) {
            background = fragment.view?.findViewById(R.id.videoPanel)
            //处理倒计时的显示
            countDown = fragment.view?.findViewById(R.id.prepareCountDown)
            //以某种固定方式找到对应内容布局Fragment实例,如有变动、改变此处的实例index即可
            personalRoomPreviewFragment = fragment.childFragmentManager.fragments[0] as PersonalRoomPreviewFragment
            // Inflated without a parent, so its size comes from the MATCH_PARENT params passed to
            // addView just below.
            currentView = LayoutInflater.from(getContext())
                .inflate(R.layout.stm_personal_room_video_preview, null)
            personalRoomPreviewFragment?.view
                ?.findViewById<FrameLayout>(R.id.previewContent)?.addView(
                    currentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            moreBtn = currentView?.findViewById<RelativeLayout>(R.id.tvMore)
            startLiveBtn = currentView?.findViewById<LuxButton>(R.id.btnStartLive)
            previewTopView = currentView?.findViewById(R.id.previewTopView)
            previewTopView?.setCateTab(getPushCate())
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.beauty_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.more_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.anchor_center_arrow))
            val pushType = StreamPreference.getInstance()?.getUsedType()
            // When the last used push type is video, the chain may show dialogs (isSelectTab
            // true); otherwise it only starts video quietly if permissions are already granted.
            if (pushType == PushStmType.videoTypeId) checkInitStep1(true) else checkInitStep1(false)
        }
        AppMethodBeat.o(43116)
    }

    /**
     * 权限弹窗
     */
    private fun showPerReqDialog(callback: () -> Unit) {
        AppMethodBeat.i(43117)
        // If no fragment manager is found, no dialog is shown and the callback never runs.
        getFragmentManager("StreamingActivity")?.let {
            PreStmHardWareDialog.newInstance(-1) { callback() }
                .show(it)
        }
        AppMethodBeat.o(43117)
    }

    /**
     * 初始化美颜Sdk对话框
     */
    private fun showPreloadDialog(callback: () -> Unit) {
        AppMethodBeat.i(43118)
        getFragmentManager("StreamingActivity")?.let {
            PreloadDialog.newInstance { callback() }
                .show(it)
        }
        AppMethodBeat.o(43118)
    }

    /**
     * 初始化视频Sona
     */
    private fun initVideoSona() {
        AppMethodBeat.i(43119)
        // Removes the retry listener set in checkInitStep2, so tapping the panel after setup no
        // longer reopens the permission dialog.
        background?.setOnClickListener(null)
        // Does nothing unless the context is a StreamingActivity.
        background?.let { (getContext() as? StreamingActivity)?.initVideoSona(it) }
        AppMethodBeat.o(43119)
    }

    private fun loadData() {
        AppMethodBeat.i(43120)
        loadQuality()
        // The second argument, 3, is the same value getPushCate returns for this component.
        super.loadData(0, 3)
        AppMethodBeat.o(43120)
    }

    /**
     * 按Intent参数重新创建直播间
     */
    private fun recreateIfNeed() {
        AppMethodBeat.i(43121)
        val inputIntent = (getContext() as? Activity)?.intent
        // A missing "recreateType" defaults to PushStmType.videoTypeId, while the comparison is
        // against getPushStmType(), which returns PushStmLiveType.videoTypeId.
        if (inputIntent != null
            && inputIntent.getBooleanExtra("recreate", false)
            //如果类型相同、则需要进行直播
            && inputIntent.getIntExtra(
                "recreateType",
                PushStmType.videoTypeId
            ) == getPushStmType()
        ) {
            // Shows the countdown in place of the preview form while the room is recreated.
            countDown?.visibility = View.VISIBLE
            countDown?.startCountDown()
            currentView?.findViewById<RelativeLayout>(R.id.content)?.visibility = View.GONE
            val id = inputIntent.getStringExtra("liveRoomId")
            // A missing liveRoomId is passed as an empty string; the callback then posts a
            // PushStreamEvent with the video live type and 3.
            reCreate(id ?: "") { LiveHelper.postEvent(LiveEvent.PushStreamEvent(LiveType.VIDEO_LIVE.typeId, 3)) }
        }
        AppMethodBeat.o(43121)
    }

    private fun loadQuality() {
        AppMethodBeat.i(43122)
        (
            StreamApi.getQualityChoices()
                .subscribeWith(object : ApiSubscriber<ArrayList<QualityChoice>>() {
                    override fun onData(choices: ArrayList<QualityChoice>?) {
                        AppMethodBeat.i(43104)
                        // The full list is stored first, even when it is null, so later
                        // getQualityChoice calls read from this response.
                        StreamingModule.qualityChoices = choices
                        // A default is only saved when none exists for video: the choice with id
                        // 1. If the list is null or has no id 1, find returns null and null is
                        // saved.
                        if (StreamingModule
                                .getQualityChoice(PushStmType.videoTypeId) == null
                        ) {
                            StreamingModule.saveQualityChoice(
                                choices?.find { it?.id == 1L },
                                PushStmType.videoTypeId
                            )
                        }
                        AppMethodBeat.o(43104)
                    }
                })
        ).addToComposite()
        AppMethodBeat.o(43122)
    }

    override fun initClick() {
        AppMethodBeat.i(43123)
        super.initClick()
        currentView?.let {
            // The beauty button opens StmBeautyDialog through the activity's fragment manager; the
            // base listeners from super.initClick stay in place.
            it.findViewById<RelativeLayout>(R.id.tvBeauty)?.setOnClickListener {
                getFragmentManager("StreamingActivity")?.let {
                    StmBeautyDialog.newInstance().show(it)
                }
            }
        }
        AppMethodBeat.o(43123)
    }

    override fun startLive() {
        AppMethodBeat.i(43124)
        // Logs the selected beauty style by name and as its full JSON form.
        YppTracker.trackPage(
            "ElementId-E24G43FH", "PageId-G8BC4E34", mapOf(
                "styleType" to BeautySetting.getSelectedStyle().styleName,
                "beautyType" to JsonUtil.toJson(BeautySetting.getSelectedStyle())
            )
        )
        val topView = currentView?.findViewById<PreviewTopView>(R.id.previewTopView)
        if (topView != null) {
            val coverImageReq = topView.getCoverImageReq()
            val coverImageRes = topView.getCoverImageSquareReq()
            val liveTitle = topView.getLiveTitle()
            val liveTypeId = PushStmLiveType.videoTypeId
            val authorCoverId = topView.getAuthorCoverLiveRiskId()
            val authorTitleId = topView.getAuthorTitleLiveRiskId()
            // Missing values fall back to category 0, background 0L and quality 2; a saved choice
            // with id 1 gives quality 1.
            val liveCategories = topView.getLiveCategorie()?.categoryId ?: 0
            val backgroundId = topView.backChoice?.id ?: 0L
            val quality = StreamingModule.getQualityChoice(PushStmType.videoTypeId)?.id?.toInt() ?: 2
            // Sends the video push type, false and category 3, which matches getPushCate, together
            // with the form fields.
            requestRoomData(
                liveTitle,
                coverImageReq,
                coverImageRes,
                liveTypeId,
                authorCoverId,
                authorTitleId,
                liveCategories,
                backgroundId,
                quality,
                PushStmType.videoTypeId,
                false,
                3
            ) { resource, apiErrorExt ->
                if (resource == null) {
                    currentView?.findViewById<RelativeLayout>(R.id.content)?.visibility = View.VISIBLE
                    countDown?.visibility = View.GONE
                    showStreamMainLayout()
                } else {
                    hideStreamMainLayout()
                    currentView?.findViewById<RelativeLayout>(R.id.content)?.visibility = View.GONE
                    countDown?.visibility = View.VISIBLE
                    countDown?.startCountDown(object : CountDownImageView.OnCountDownListener {
                        override fun onCountDownFinished() {}
                    })
                }
            }
        }
        AppMethodBeat.o(43124)
    }

    override fun onDestroy() {
        AppMethodBeat.i(43125)
        // Only pageAdapter and background are cleared here; the base class handles its own
        // teardown in super.onDestroy.
        super.onDestroy()
        pageAdapter = null
        background = null
        AppMethodBeat.o(43125)
    }

    override fun getPushType(): Int {
        AppMethodBeat.i(43126)
        val pushType = PushStmType.videoTypeId
        AppMethodBeat.o(43126)
        return pushType
    }

    /**
     * getPushType returns the PushStmType constant and this returns the PushStmLiveType one; the
     * room request and recreate check use this one.
     */
    override fun getPushStmType(): Int {
        AppMethodBeat.i(43127)
        val pushType = PushStmLiveType.videoTypeId
        AppMethodBeat.o(43127)
        return pushType
    }

    /**
     * Called when permissions are ready, and goes straight to video setup.
     */
    override fun perReqIsReady() {
        AppMethodBeat.i(43128)
        initVideoSona()
        AppMethodBeat.o(43128)
    }

    private fun checkInitStep1(isSelectTab: Boolean) {
        AppMethodBeat.i(43129)
        // Beauty preload always comes before the permission step; without preload, checkInitStep2
        // runs only after PreloadDialog calls back.
        if (BeautyPreloadManager.isPreloaded()) checkInitStep2(isSelectTab) else showPreloadDialog { checkInitStep2(isSelectTab) }
        AppMethodBeat.o(43129)
    }

    private fun checkInitStep2(isSelectTab: Boolean) {
        AppMethodBeat.i(43130)
        // isSelectTab true without permissions shows the dialog and leaves the panel tappable to
        // ask again. With permissions it starts video at once. isSelectTab false starts video only
        // when permissions already exist and never prompts.
        if (isSelectTab) {
            if (!HardWareCheckTool.hasAvPermissions(getContext() as? Activity)) {
                background?.setOnClickListener {
                    showPerReqDialog { initVideoSona() }
                }
                showPerReqDialog { initVideoSona() }
            } else initVideoSona()
        } else {
            if (HardWareCheckTool.hasAvPermissions(getContext() as? Activity)) initVideoSona()
        }
        AppMethodBeat.o(43130)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43131)
        when (event) {
            is LiveEvent.StmChannelChoiceEvent -> {
                // Only channel choices for category 3 are applied; a null tab or categoryId
                // becomes 0 when passed on.
                if (event.tab?.toInt() == getPushCate()) {
                    preCategory(event.tab?.toInt() ?: 0, event.categoryId?.toInt() ?: 0)
                }
            }
            is LiveEvent.StmOnTabSelectEvent -> {
                // Selecting tab 2, this component's tab, reruns the full chain with prompts.
                if (event.tab?.toInt() == getTabIndex()) {
                    checkInitStep1(true)
                }
            }
            is LiveEvent.StmCenterClickEvent -> {
                checkAnchorCenterRed()
            }
            is LiveEvent.StmAnchorInfoUpdateEvent -> {
                // userInfo of another type is passed as null.
                updateAnchorInfo(event.userInfo as? UserInfo)
            }
        }
        AppMethodBeat.o(43131)
    }

    override fun getPushCate(): Int {
        return 3
    }

    override fun getTabIndex(): Int {
        return 2
    }
}
