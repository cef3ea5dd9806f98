/*
 * Builds and runs the audio-room start-live preview page that sits inside a ViewPager2 host.
 * onCreate calls findView, loadData, initClick and recreateIfNeed in that order. findView finds
 * the pager's fourth fragment and inflates the audio preview layout into its child
 * PersonalRoomPreviewFragment. startLive takes the form values from PreviewTopView and passes them
 * to requestRoomData, and its callback switches between the form and a countdown. Views and
 * choices live in fields that onDestroy clears, and incoming events are filtered to this page's
 * category 4.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.app.Activity
import com.ixrovio.baselive.extension.visibleOrGone
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.dialogcontainer.StmSoundPermissionDialog
import com.ixrovio.streaming.room.previewcontainer.BackChoiceDialog
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.ixrovio.streaming.room.previewcontainer.PushStmLiveType
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * The overrides below supply this page's identity: type ids, category 4 and tab index 3.
 */
class AudioPreviewComponent : PreviewComponent() {

    private var pageAdapter: ViewPager2Adapter? = null
    private var qualityChoices: ArrayList<QualityChoice>? = null
    private var qualityChoice: QualityChoice? = null

    /**
     * These are looked up in the pager fragment's root view, not in currentView, and both stay
     * null if that fragment has no view yet.
     */
    private var background: View? = null
    private var countDown: CountDownImageView? = null

    override fun onCreate() {
        AppMethodBeat.i(42521)
        super.onCreate()
        findView()
        loadData()
        initClick()
        // This runs last because it uses countDown and currentView, which findView sets.
        recreateIfNeed()
        AppMethodBeat.o(42521)
    }

    private fun findView() {
        AppMethodBeat.i(42523)
        pageAdapter = getView<ViewPager2>(R.id.viewPager)?.adapter as? ViewPager2Adapter
        // Index 3 matches getTabIndex, so the adapter's list must hold at least four fragments.
        val fragment = pageAdapter?.fragmentList?.get(3)
        fragment?.let {
            // If the pager fragment has no view yet, every view field stays null and later
            // null-safe calls do nothing.
            if (it.view == null) return@let
            background = it.view?.findViewById<View>(R.id.videoPanel)
            countDown = it.view?.findViewById<CountDownImageView>(R.id.prepareCountDown)
            // The hard cast throws if the first child fragment is not a
            // PersonalRoomPreviewFragment or if there are no child fragments.
            personalRoomPreviewFragment = it.childFragmentManager.fragments[0] as PersonalRoomPreviewFragment
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.stm_personal_room_audio_preview, null)
            // Each -1 is MATCH_PARENT, so the inflated layout fills previewContent in both width
            // and height.
            personalRoomPreviewFragment?.view?.findViewById<FrameLayout>(R.id.previewContent)?.addView(currentView, -1, -1)
            moreBtn = currentView?.findViewById<RelativeLayout>(R.id.tvMore)
            startLiveBtn = currentView?.findViewById<LuxButton>(R.id.btnStartLive)
            previewTopView = currentView?.findViewById<PreviewTopView>(R.id.previewTopView)
            previewTopView?.setCateTab(getPushCate())
            IconFontUtils.applyIconFont(currentView?.findViewById<TextView>(R.id.bkg_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById<TextView>(R.id.more_icon))
            IconFontUtils.applyIconFont(currentView?.findViewById<TextView>(R.id.anchor_center_arrow))
        }
        AppMethodBeat.o(42523)
    }

    private fun recreateIfNeed() {
        AppMethodBeat.i(42524)
        val intent = (getContext() as? Activity)?.intent
        intent?.let {
            // The intent must have the recreate flag set and a recreateType equal to
            // getPushStmType; if recreateType is missing, it defaults to the video type id.
            if (it.getBooleanExtra("recreate", false) && it.getIntExtra("recreateType", PushStmType.videoTypeId) == getPushStmType()) {
                countDown?.visibleOrGone(true)
                countDown?.startCountDown()
                // The form content is hidden while the countdown runs, as in startLive's success
                // branch.
                currentView?.let { it.findViewById<RelativeLayout>(R.id.content)?.visibleOrGone(false) }
                reCreate(intent.getStringExtra("liveRoomId") ?: "") {
                    AppMethodBeat.i(42511)
                    LiveHelper.postEvent(LiveEvent.PushStreamEvent(LiveType.AUDIO_LIVE.typeId, 4))
                    AppMethodBeat.o(42511)
                }
            }
        }
        AppMethodBeat.o(42524)
    }

    private fun loadData() {
        AppMethodBeat.i(42525)
        // The same pair, 2 and 4, is passed again near the end of startLive's requestRoomData
        // call.
        loadData(2, 4)
        AppMethodBeat.o(42525)
    }

    override fun initClick() {
        AppMethodBeat.i(42527)
        super.initClick()
        currentView?.findViewById<RelativeLayout>(R.id.tvBackChange)?.setOnClickListener { view ->
            AppMethodBeat.i(42505)
            val dialog = BackChoiceDialog()
            // If the top view has no backChoices, the dialog is shown without any choices set.
            currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.backChoices?.let { backChoices ->
                dialog.setChoices(
                    backChoices,
                    currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.backChoice
                )
            }
            dialog.choiceListener = (object : BackChoiceDialog.ChoiceListener {
                override fun onChoiceSelected(choice: BackChoice) {
                    AppMethodBeat.i(42502)
                    // The flag is set before setBackChoice, so it is already true when the new
                    // choice is applied.
                    currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.backChoiced = true
                    currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.setBackChoice(choice)
                    AppMethodBeat.o(42502)
                }
            })
            dialog.show(personalRoomPreviewFragment?.childFragmentManager)
            YppTracker.trackPage("ElementId-F82DGBAD", "PageId-G8BC4E34")
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(42505)
        }
        AppMethodBeat.o(42527)
    }

    override fun startLive() {
        AppMethodBeat.i(42528)
        // Nothing is requested if previewTopView is not found in currentView.
        currentView?.findViewById<PreviewTopView>(R.id.previewTopView)?.let {
            requestRoomData(
                it.getLiveTitle(),
                it.getCoverImageReq(),
                it.getCoverImageSquareReq(),
                PushStmLiveType.audioTypeId,
                it.getAuthorCoverLiveRiskId(),
                it.getAuthorTitleLiveRiskId(),
                it.getLiveCategorie()?.categoryId ?: 0,
                it.backChoice?.id ?: 0L, 2, PushStmType.audioTypeId, false, 4
            ) { info, openSuccess ->
                AppMethodBeat.i(42517)
                // A null info restores the form and hides the countdown; a non-null info hides the
                // form and starts the countdown.
                if (info == null) {
                    currentView?.let { currentView -> currentView.findViewById<RelativeLayout>(R.id.content)?.visibleOrGone(true) }
                    countDown?.visibleOrGone(false)
                    showStreamMainLayout()
                } else {
                    currentView?.let { currentView -> currentView.findViewById<RelativeLayout>(R.id.content)?.visibleOrGone(false) }
                    countDown?.visibleOrGone(true)
                    countDown?.startCountDown(object : CountDownImageView.OnCountDownListener {
                        override fun onCountDownFinished() {

                        }
                    })
                    hideStreamMainLayout()
                }

                // This runs after either branch, so any non-null openSuccess opens the sound
                // permission dialog.
                openSuccess?.let {
                    StmSoundPermissionDialog.newInstance(openSuccess)
                        .show(personalRoomPreviewFragment?.childFragmentManager)
                }
                AppMethodBeat.o(42517)
            }
        }
        AppMethodBeat.o(42528)
    }


    override fun onDestroy() {
        AppMethodBeat.i(42529)
        super.onDestroy()
        // References are dropped only after the base class has finished its own teardown.
        pageAdapter = null
        qualityChoices = null
        qualityChoice = null
        background = null
        countDown = null
        AppMethodBeat.o(42529)
    }

    /**
     * getPushType returns PushStmType.audioTypeId, while getPushStmType returns
     * PushStmLiveType.audioTypeId; recreateIfNeed compares the intent's recreateType with the
     * latter.
     */
    override fun getPushType(): Int {
        AppMethodBeat.i(42531)
        var result = PushStmType.audioTypeId
        AppMethodBeat.o(42531)
        return result
    }

    override fun getPushStmType(): Int {
        AppMethodBeat.i(42532)
        var result = PushStmLiveType.audioTypeId
        AppMethodBeat.o(42532)
        return result
    }

    override fun perReqIsReady() {
    }

    override fun getPushCate() = 4

    override fun getTabIndex(): Int = 3

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(42534)
        when (event) {
            is LiveEvent.StmChannelChoiceEvent -> {
                // The event is handled only when its tab equals 4, and a null categoryId is passed
                // as 0.
                event.tab?.let { if (it == getPushCate()) preCategory(event.tab ?: 0, event.categoryId ?: 0) }
            }
            is LiveEvent.StmCenterClickEvent -> {
                checkAnchorCenterRed()
            }
            is LiveEvent.StmAnchorInfoUpdateEvent -> {
                // A payload that is not a UserInfo reaches updateAnchorInfo as null.
                updateAnchorInfo(event.userInfo as? UserInfo)
            }
        }
        AppMethodBeat.o(42534)
    }

}
