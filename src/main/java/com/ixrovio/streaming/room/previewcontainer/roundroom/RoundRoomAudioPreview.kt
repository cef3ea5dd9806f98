/*
 * Drives the audio preview screen shown before a rotating-room broadcast starts. It inflates its
 * own layout into the parent and fills in the order, status and hint views, then loads preview
 * data to set the category and background. Background choices come from a separate request, and
 * picking one stores it in previewState and repaints a container owned by StreamMainFragment. Room
 * messages move the user's order or start the live, and push results switch to the streaming page
 * or the failure path. startLive swaps the preview for a countdown until room data arrives, and
 * stop removes the inflated view, so start must run before anything else.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomMicroOrderChangeMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNotifyAnchorLiveMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.room.StreamMainFragment
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.previewcontainer.BackChoiceDialog
import com.ixrovio.streaming.room.previewcontainer.CountDownImageView
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 轮播房间音频直播预览
 */
class RoundRoomAudioPreview(parentView: ViewGroup) :
        RoundRoomPreviewImpl(parentView) {
    /**
     * Set by inflateView and read by every other method, so touching it before start throws on the
     * uninitialized property.
     */
    private lateinit var currentView: View

    /**
     * Inflation and view binding must come before loadData and bindClicks, because both look up
     * children of currentView. The loadData callback binds the category and background and only
     * then requests the background choices.
     */
    override fun start() {
        AppMethodBeat.i(43148)
        inflateView()
        bindViews()
        loadData {
            AppMethodBeat.i(43147)
            bindPreviewInfo(it)
            fetchBackChoices()
            AppMethodBeat.o(43147)
        }
        bindClicks()
        getPreviewType()
        AppMethodBeat.o(43148)
    }
    private fun getPreviewType() {
        AppMethodBeat.i(43149)
        // When the hosting activity was launched with the startPush extra set to true, the preview
        // does not wait for a room message and starts the live at once with
        // previewState.liveRoomId. The cast assumes the context is a StreamingActivity.
        if ((getContext() as StreamingActivity).intent.getBooleanExtra("startPush",false))
        {
            startLive(previewState.liveRoomId)
        }
        AppMethodBeat.o(43149)
    }

    private fun inflateView() {
        AppMethodBeat.i(43150)
        currentView = inflateLayout(R.layout.stm_round_room_audio_preview)
        // Added to the parent at full size; stop later removes this same instance.
        parentView.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AppMethodBeat.o(43150)
    }

    private fun bindViews() {
        AppMethodBeat.i(43151)
        // din字体
        val tvOrder = currentView.findViewById<TextView>(R.id.tvOrder)
        DinFontUtils.applyAlternateTypeface(tvOrder)
        updateReadyButton(currentView.findViewById(R.id.btnStartLive))
        updateStatusImage(currentView.findViewById(R.id.ivPrepared))
        setOrder(currentView.findViewById(R.id.tvOrder))
        updateStatusText(currentView.findViewById(R.id.tvPrepare))
        updateHintText(currentView.findViewById(R.id.tvHint))
        // 分类箭头
        IconFontUtils.applyIconFontWithResId(currentView.findViewById(R.id.categoryArrow), R.string.stm_arrow_right)
        AppMethodBeat.o(43151)
    }

    private fun bindPreviewInfo(info: RoundPreviewInfo) {
        AppMethodBeat.i(43152)
        bindCategoryName(currentView.findViewById(R.id.categoryName), info)
        bindChannelClick(currentView.findViewById(R.id.rootCategory), info)
        // A stored backChoice wins over the server default, so a background the user already
        // picked survives a reload of preview data. Only when none is stored is info.background
        // adopted and remembered.
        if (previewState.backChoice == null) {
            previewState.backChoice = info.background
            applyBackground(info.background?.img)
        }else{
            applyBackground(previewState.backChoice?.img)
        }
        AppMethodBeat.o(43152)
    }

    private fun applyBackground(imageUrl: String?){
        AppMethodBeat.i(43153)
        (ImageLoaderNew.loadDrawable(imageUrl)
                .subscribe { drawable: Drawable? ->
                    AppMethodBeat.i(43143)
                    // The background is painted on a container inside StreamMainFragment, not on
                    // this preview's view. If that fragment or its view is not found, the loaded
                    // drawable is dropped, and a null drawable clears the container's background.
                    val fragment = (getContext() as StreamingActivity).supportFragmentManager.fragments.find { it is StreamMainFragment }
                    val container = fragment?.view?.findViewById<ViewGroup>(R.id.roundRoomBgContainer)
                    container?.background = drawable
                    AppMethodBeat.o(43143)
                }).addToComposite()
        AppMethodBeat.o(43153)
    }
    private fun fetchBackChoices() {
        AppMethodBeat.i(43154)
        (StreamApi.getBackChoices()
                .subscribeWith(object : ApiSubscriber<List<BackChoice>>() {
                    override fun onData(backChoiceList: List<BackChoice>) {
                        AppMethodBeat.i(43139)
                        // The change-background click is wired here only after the choices list
                        // arrives, so before that, or after a failed request, this code attaches
                        // no handler.
                        currentView.findViewById<TextView>(R.id.tvBackChange)
                                .setOnClickListener { view ->
                                    AppMethodBeat.i(43138)
                                    val backChoiceDialog = BackChoiceDialog()
                                    // The dialog receives the current choice along with the list.
                                    // Selecting an entry updates previewState before repainting,
                                    // which keeps later dialogs and bindPreviewInfo in step with
                                    // the user's pick.
                                    backChoiceDialog.setChoices(
                                            backChoiceList,
                                            previewState.backChoice
                                    )
                                    backChoiceDialog.choiceListener = (object : BackChoiceDialog.ChoiceListener {
                                        override fun onChoiceSelected(choice: BackChoice) {
                                            AppMethodBeat.i(43137)
                                            previewState.backChoice = choice
                                            applyBackground(choice.img)
                                            AppMethodBeat.o(43137)
                                        }
                                    })
                                    // When no top fragment manager is available the dialog is not
                                    // shown, but the tap is still tracked.
                                    topFragmentManager?.let { backChoiceDialog.show(it) }
                                    AutoTrackerHelper.trackViewSelected(view)
                                    AppMethodBeat.o(43138)
                                }
                        AppMethodBeat.o(43139)
                    }

                    override fun onFailure(e: Throwable) {
                        AppMethodBeat.i(43141)
                        ToastUtil.show("背景加载失败，请退出重试")
                        AppMethodBeat.o(43141)
                    }
                })
        ).addToComposite()
        AppMethodBeat.o(43154)
    }

    private fun bindClicks() {
        AppMethodBeat.i(43155)
        bindCloseClick(currentView.findViewById(R.id.back))
        bindChangeLiveType(currentView.findViewById(R.id.tvChangeLiveType), true)
        // After the ready click, the status image, status text and hint are refreshed again so
        // they match the new state.
        bindReadyClick(currentView.findViewById(R.id.btnStartLive)) {
            AppMethodBeat.i(43136)
            updateStatusImage(currentView.findViewById(R.id.ivPrepared))
            updateStatusText(currentView.findViewById(R.id.tvPrepare))
            updateHintText(currentView.findViewById(R.id.tvHint))
            AppMethodBeat.o(43136)
        }
        AppMethodBeat.o(43155)
    }

    override fun onLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43156)
        when (event) {
            is LiveEvent.PushStreamResultEvent -> {
                if (event.success) {
                    showStreamingPage()
                } else {
                    // The failure path takes the room id from LiveRepository rather than from
                    // previewState. Any other event type falls through with no action.
                    handlePushFailure(LiveRepository.getInstance().liveRoomId)
                }
            }
        }
        AppMethodBeat.o(43156)
    }

    override fun onRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(43157)
        when (message) {
            is ShufflingRoomNotifyAnchorLiveMessage -> {
                startLive(message.liveRoomId)
            }
            is ShufflingRoomMicroOrderChangeMessage -> {
                // Finds the current user's zero-based index in roundList and passes it to
                // setOrder: for uids [a, me, c] the order becomes 1. If the user is absent, the
                // order is left unchanged; if listed twice, the later index is applied last.
                for (i in message.roundList.indices) {
                    if (LiveUserManager.getInstance().isCurrentUser(message.roundList[i].uid)) {
                        setOrder(currentView.findViewById(R.id.tvOrder), i)
                    }
                }
            }
        }
        AppMethodBeat.o(43157)
    }

    private fun startLive(liveRoomId: String?) {
        AppMethodBeat.i(43158)
        // Views are looked up from parentView rather than currentView. The preview root is hidden
        // and the countdown shown and started before the room request goes out.
        parentView.findViewById<ConstraintLayout>(R.id.audioPreviewRoot).visibility = View.GONE
        parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).visibility = View.VISIBLE
        parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).startCountDown()
        requestRoomData(liveRoomId) { info: StreamRoomInfo? ->
            AppMethodBeat.i(43145)
            // A null result restores the preview and hides the countdown, undoing the swap above.
            // A non-null result needs no action in this callback.
            if (info == null) {
                parentView.findViewById<ConstraintLayout>(R.id.audioPreviewRoot).visibility = View.VISIBLE
                parentView.findViewById<CountDownImageView>(R.id.prepareCountDown).visibility = View.GONE
            }
            AppMethodBeat.o(43145)
        }
        AppMethodBeat.o(43158)
    }

    override fun stop() {
        AppMethodBeat.i(43159)
        // The base class stops first, then the inflated layout is detached from the parent.
        super.stop()
        parentView.removeView(currentView)
        AppMethodBeat.o(43159)
    }

    init {
        // Each method body opens with AppMethodBeat.i and closes with AppMethodBeat.o using the
        // same id; the initializer contains only that pair.
        AppMethodBeat.i(43160)
        AppMethodBeat.o(43160)
    }
}
