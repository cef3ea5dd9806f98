/*
 * Builds a preview panel inside the second page of a ViewPager2, inflating its own layout into the
 * preview container of the page's child PersonalRoomPreviewFragment. onCreate runs findView,
 * loadData and initClick in that order, because initClick attaches listeners to the views that
 * findView stores. loadQuality saves the fetched quality choices on StreamingModule, and startLive
 * later reads them back through getQualityChoice. startLive reads the title, cover and category
 * from PreviewTopView and calls requestRoomData. Its callback switches the panel between the
 * countdown and the normal content.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.module.cover.CoverUploadActivity
import com.ixrovio.streaming.room.dialogcontainer.StmSoundPermissionDialog
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.ixrovio.streaming.room.previewcontainer.PushStmLiveType
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.dialog.PushTipDialog
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.PushSettingDialog
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.lux.utils.setVisible
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Preview component that reports push category 2 and tab index 1; the view fields below are set
 * only by findView, and onDestroy clears just pageAdapter and countDown.
 */
class ScreenPreviewComponent : PreviewComponent() {
    private var pageAdapter: ViewPager2Adapter? = null
    private var background: View? = null
    private var pushBnt: LinearLayout? = null
    private var countDown: CountDownImageView? = null

    override fun onCreate() {
        AppMethodBeat.i(42885);
        super.onCreate()
        findView()
        loadData()
        initClick()
        AppMethodBeat.o(42885);
    }

    private fun findView() {
        AppMethodBeat.i(42886);
        // A missing ViewPager2, or an adapter that is not a ViewPager2Adapter, leaves pageAdapter
        // null, so the whole block is skipped and every view field stays null.
        val viewPager = getView(R.id.viewPager) as ViewPager2?
        pageAdapter = viewPager?.adapter as? ViewPager2Adapter
        pageAdapter?.fragmentList?.get(1)?.let { baseFragment ->
            if (!baseFragment.isAdded) {
                AppMethodBeat.o(42886);
                return
            }
            background = baseFragment.view?.findViewById(R.id.videoPanel)
            countDown = baseFragment.view?.findViewById(R.id.prepareCountDown)
            // Takes the first child fragment and casts it, so the host page must already contain a
            // PersonalRoomPreviewFragment at position 0 of its child fragments.
            personalRoomPreviewFragment =
                baseFragment.childFragmentManager.fragments.get(0) as PersonalRoomPreviewFragment
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_personal_room_screen_preview, null)
            (personalRoomPreviewFragment?.view?.findViewById(R.id.previewContent) as FrameLayout?)?.addView(currentView, -1, -1)
            moreBtn = currentView?.findViewById(R.id.tvMore) as RelativeLayout?
            startLiveBtn = currentView?.findViewById(R.id.btnStartLive) as LuxButton?
            previewTopView = currentView?.findViewById(R.id.previewTopView) as PreviewTopView?
            previewTopView?.setCateTab(getPushCate())
            background?.background = getContext()?.getDrawable(R.drawable.screen_screen_bg)
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.danmuku_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.more_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.anchor_center_arrow))
            IconFontUtils.applyIconFont(currentView?.findViewById(R.id.supportedArrow))
            pushBnt = currentView?.findViewById(R.id.pushBnt)
        }
        AppMethodBeat.o(42886);
    }

    private fun loadData() {
        AppMethodBeat.i(42887);
        loadQuality()
        // The arguments 1 and 2 are the same values that getTabIndex and getPushCate return.
        super.loadData(1, 2)
        AppMethodBeat.o(42887);
    }

    private fun loadQuality() {
        AppMethodBeat.i(42888);
        // The result goes into a global on StreamingModule, and a null list is stored as is; the
        // subscription is registered through addToComposite.
        val subscribe = StreamApi.getQualityChoices().subscribeWith(object : ApiSubscriber<ArrayList<QualityChoice>>() {
            override fun onData(t: ArrayList<QualityChoice>?) {
                AppMethodBeat.i(42881);
                StreamingModule.qualityChoices = t
                AppMethodBeat.o(42881);
            }
        })
        (subscribe).addToComposite()
        AppMethodBeat.o(42888);
    }

    override fun initClick() {
        AppMethodBeat.i(42889);
        super.initClick()
        // A tap on the cover opens the cover page; PersonalRoomPreviewFragment hands its result to previewTopView.
        previewTopView?.setOnCoverClickListener {
            // The category id falls back to 0 when no category is selected, and the fragment
            // receives the result under REQUEST_CODE_PREVIEW.
            personalRoomPreviewFragment?.startActivityForResult(Intent(getContext(), CoverUploadActivity::class.java)
                .putExtra("top_category_id", previewTopView?.getLiveCategorie()?.firstCategoryId ?: 0).putExtra("from_source", "手游"),
                PersonalRoomPreviewFragment.REQUEST_CODE_PREVIEW)
        }
        // This is true only when the preference instance exists and reports the guide as not
        // shown; a null instance gives false, which hides both guide views.
        val showed = StreamPreference.getInstance()?.isGuideShowed("push_guide") == false
        currentView?.findViewById<ImageView>(R.id.pushGuide)?.setVisible(showed)
        currentView?.findViewById<ConstraintLayout>(R.id.pushGuidePanel)?.setVisible(showed)
        // A tap opens the settings dialog, hides the guide and records "push_guide", so the guide
        // stays hidden the next time initClick runs. The tip dialog appears only the first time,
        // guarded by its own "push_guide_dialog" flag.
        pushBnt?.setOnClickListener {
            AppMethodBeat.i(42880);
            (PushSettingDialog.newInstance()).showOnStmActivity()
            currentView?.findViewById<ConstraintLayout>(R.id.pushGuidePanel)?.setVisible(false)
            currentView?.findViewById<ImageView>(R.id.pushGuide)?.setVisible(false)
            StreamPreference.getInstance()?.setGuideShowed("push_guide")

            if (StreamPreference.getInstance()?.isGuideShowed("push_guide_dialog") == false) {
                (PushTipDialog.newInstance()).showOnStmActivity()
                StreamPreference.getInstance()?.setGuideShowed("push_guide_dialog")
            }
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(42880);
        }

        AppMethodBeat.o(42889);
    }


    override fun startLive() {
        AppMethodBeat.i(42890);
        // The PreviewTopView is looked up by id from currentView; if it is not found, no room
        // request is made.
        currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.apply {
            val title = getLiveTitle()
            val coverImg = getCoverImageReq()
            val SquareCoverImg = getCoverImageSquareReq()
            val type = PushStmLiveType.videoTypeId
            val coverLiveId = getAuthorCoverLiveRiskId()
            val titleLiveId = getAuthorTitleLiveRiskId()
            val channelChoiceId = getLiveCategorie()?.categoryId ?: 0
            // The id falls back to 0L when backChoice is null.
            val qualityChoiceId = backChoice?.id ?: 0L
            val bitRateRemark =
                StreamingModule.getQualityChoice(PushStmType.fallbackType)?.id?.toInt() ?: 2
            requestRoomData(
                title,
                coverImg,
                SquareCoverImg,
                type,
                coverLiveId,
                titleLiveId,
                channelChoiceId,
                qualityChoiceId,
                bitRateRemark,
                PushStmType.fallbackType,
                accompany,
                2
            ) { streamRoomInfo, netErrorExt ->
                AppMethodBeat.i(42884);
                // A non-null room info hides the content and starts the countdown. It also stores
                // the category, the accompany value and the category id in HelperRepository, and
                // the selected index falls back to 0.
                streamRoomInfo?.let {
                    currentView?.findViewById<RelativeLayout>(R.id.content)?.visibility = View.GONE
                    countDown?.visibility = View.VISIBLE
                    countDown?.startCountDown(object : CountDownImageView.OnCountDownListener {
                        override fun onCountDownFinished() {
                        }
                    })
                    hideStreamMainLayout()
                    HelperRepository.getInstance().categoryInfo = getCategoryInfo()
                    HelperRepository.getInstance().accompany = accompany
                    HelperRepository.getInstance()
                        .selectedIndex = getLiveCategorie()?.categoryId ?: 0
                } ?: run {
                    // With no room info, the content and main layout come back and the countdown
                    // is hidden.
                    currentView?.findViewById<RelativeLayout>(R.id.content)?.visibility =
                        View.VISIBLE
                    countDown?.visibility = View.GONE
                    showStreamMainLayout()
                }
                //开通权限
                netErrorExt?.let {
                    // This runs whenever netErrorExt is non-null, whichever branch above ran.
                    StmSoundPermissionDialog.newInstance(netErrorExt)
                        .show(personalRoomPreviewFragment?.childFragmentManager)
                }
                AppMethodBeat.o(42884);
            }
        }
        AppMethodBeat.o(42890);
    }

    override fun getPushType(): Int {
        AppMethodBeat.i(42892);
        val fallbackType = PushStmType.fallbackType
        AppMethodBeat.o(42892);
        return fallbackType
    }

    override fun getPushStmType(): Int {
        AppMethodBeat.i(42893);
        val videoTypeId = PushStmLiveType.videoTypeId
        AppMethodBeat.o(42893);
        return videoTypeId
    }

    /**
     * This 2 matches the category passed to preCategory in onReceiveEvent and to super.loadData.
     */
    override fun getPushCate(): Int {
        return 2
    }

    override fun getTabIndex(): Int {
        return 1
    }

    override fun perReqIsReady() {

    }

    /**
     * Each category-related event calls preCategory again for category 2, using the category
     * currently shown in PreviewTopView, or 0 when there is none.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42894);
        when (event) {
            is LiveEvent.DoricEvent -> {
                when(event.key) {
                    "updateAccompanySettingComplete" -> {
                        preCategory(2, currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.getLiveCategorie()?.categoryId.intOrZero())
                    }
                }
            }
            is LiveEvent.StmChannelChoiceEvent -> {
                // Channel choices made for other tabs are ignored; a tab of 2 refreshes using the
                // event's category id, or 0 when it is null.
                if (event.tab == getPushCate()) {
                    preCategory(event.tab ?: 0, event.categoryId ?: 0)
                }
            }
            is LiveEvent.WebCloseEvent -> {
                preCategory(2, currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.getLiveCategorie()?.categoryId ?: 0)
            }
            is LiveEvent.StmCenterClickEvent -> {
                checkAnchorCenterRed()
            }
            is LiveEvent.StmAnchorInfoUpdateEvent -> {
                // An object that is not a UserInfo is passed on as null.
                updateAnchorInfo(event.userInfo as? UserInfo)
            }
        }
        AppMethodBeat.o(42894);
    }

    override fun onDestroy() {
        AppMethodBeat.i(42891);
        // The superclass is torn down first, and then this class's own references are cleared.
        super.onDestroy()
        pageAdapter = null
        countDown = null
        AppMethodBeat.o(42891);
    }
}
