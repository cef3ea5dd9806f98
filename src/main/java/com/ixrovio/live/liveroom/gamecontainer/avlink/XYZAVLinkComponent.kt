/*
 * Shows and tears down the live room's audio or video link (co-streaming) UI, reacting to room
 * lifecycle callbacks, bus events, room messages and SEI data from the stream. A link is detected
 * in four ways: a room INIT or RESTORE while the stored AVLink says linking, a stream-start
 * message, SEI LinkStateData with state 0, or the player's resolution turning about 4:3. Each
 * calls getLinkInfo, which fetches AVLinkData, stores an AVLink entity through provide, and fills
 * views inflated lazily from ViewStubs. The video or audio variant is picked each time by
 * liveTypeEnum.isVideo. Teardown always goes through an AVLinkStreamEndMessage, sometimes injected
 * locally, which reaches avLinkEnd. The shared linkingState flag keeps fetches and teardown from
 * repeating.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.view.View
import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.AVLinkPkLinkLocalMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkSendGiftMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartMessage
import com.ixrovio.baselive.im.msg.AVLinkStreamEndMessage
import com.ixrovio.baselive.im.msg.AVLinkStreamStartMessage
import com.ixrovio.baselive.im.msg.AVPKLinkExtraData
import com.ixrovio.baselive.im.msg.AVPKLinkResultMessage
import com.ixrovio.baselive.im.msg.AVPKLinkScoreChangeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.sei.SEIData.LinkStateData
import com.ixrovio.baselive.sei.SEIData.PKLinkData
import com.ixrovio.baselive.sei.SEIData.SharkData
import com.ixrovio.baselive.sei.SEIData.VoiceData
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.event.LiveLinkEvent
import com.ixrovio.live.liveroom.common.view.WatermarkView
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.LinkStateRepo
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.VideoLinkPKFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.VideoLinkPkHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.AVLinkSharkFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.AVLinkSharkPopup
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.AudioLinkSharkFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.AudioLinkSharkHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.VideoLinkSharkFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.VideoLinkSharkHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.AudioLinkTopicHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicHeader
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class XYZAVLinkComponent : BaseComponent() {
    /**
     * The link-data request in flight; it is disposed before a new one starts and on room exit.
     */
    private var avLinkDataDisposable : Disposable? = null
    /**
     * The 10 ms polling subscription that waits for the PK resolution before the views are shown.
     */
    private var resolutionDis : Disposable? = null
    /**
     * Whether the last PlayResolutionEvent had a 4:3-like shape; read by that polling loop, so it
     * must be updated before the loop can finish.
     */
    private var isPKResolution = false
    /**
     * True from the moment a fetch starts until a fetch fails, comes back empty, the link ends or
     * the room is exited; it blocks duplicate fetches and duplicate teardowns.
     */
    private var linkingState = false
    private var audioLinkView: IAVLinkView? = null
    private var videoLinkView: IAVLinkView? = null
    private var avLinkPopup: AVLinkPopup? = null
    private var liveBackground: YppImageView? = null

    /**
     * Only hides the views; linkingState and subscriptions are left as they are.
     */
    override fun onRoomReset(type: WhereType) {
        videoLinkView?.hide()
        audioLinkView?.hide()
        avLinkPopup?.hide()
    }

    override fun onRoomEnter(type: WhereType) {}

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            // INIT shows the link with the PK animation; RESTORE shows it without animation and
            // with restore set, which forces an immediate show and a player refresh.
            RefreshType.INIT -> acquire(AVLink::class.java)?.let {
                if (it.isLinking) getLinkInfo(true, false) }
            RefreshType.RESTORE -> acquire(AVLink::class.java)?.let {
                if (it.isLinking) getLinkInfo(false, false, restore = true) }
            else -> {}
        }
    }

    override fun onRoomExit(type: WhereType) {
        // The polling loop and the fetch are stopped and the flag is cleared, so the next room can
        // start a fresh fetch.
        resolutionDis?.dispose()
        avLinkDataDisposable?.dispose()
        linkingState = false
    }

    override fun onDestroy() {
        super.onDestroy()
        resolutionDis?.dispose()
        // Only the references are dropped; a later getter call goes through getView again instead
        // of reusing these objects.
        audioLinkView = null
        videoLinkView = null
        avLinkPopup = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.PreLiveEnterEvent) {
            if (acquire(AVLink::class.java)?.isLinking == true) {
                // Inflates the matching link view if needed and sets both of its visibility flags
                // before the room is fully entered.
                updateAVLinkBackground()
            }
        } else if (event is LiveEvent.PlayerStartEvent) {
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                videoLinkView?.reset()
            } else {
                audioLinkView?.reset()
            }
        } else if (event is LiveEvent.FollowResultEvent) {
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                videoLinkView?.setStreamState(event.uid, event.status)
            } else {
                audioLinkView?.setStreamState(event.uid, event.status)
            }
        } else if (event is LiveEvent.PlayResolutionEvent) {
            // A stream with an aspect ratio of about 4:3 is the PK link stream
            val isPKResolution = (event.w.coerceAtLeast(event.h).toFloat() / event.w.coerceAtMost(event.h) * 10
                    - 13.333334f).toInt() == 0
            // Leaving the PK shape ends the link by injecting the same end message the server
            // would send, so teardown goes through onReceiveMsg.
            if (this.isPKResolution && !isPKResolution) {
                IMSdk.getInstance().addLocalMessage(AVLinkStreamEndMessage())
            }
            // Entering the PK shape fetches link info; if a link is already active, linkingState
            // makes that call return at once.
            if (!this.isPKResolution && isPKResolution) {
                LogUtil.log("[LiveRoom][AVLinkPK****UI] onReceiveMsg PKResolution")
                getLinkInfo(true, false)
            }
            this.isPKResolution = isPKResolution
        }
        // A separate check, not part of the chain above, so it also runs if an earlier branch has
        // matched.
        if (event is LiveEvent.SharkToothSafeEvent) {
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                videoLinkView?.dispatchLiveEvent(event)
            } else {
                audioLinkView?.dispatchLiveEvent(event)
            }
            avLinkPopup?.dispatchLiveEvent(event)
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is AVLinkStreamStartMessage) {
            // Estimates the current server time as the room timestamp plus the local time passed
            // since it was stored. A room timestamp of 1,000,000 stored at local 500,000 and read
            // at 503,000 gives 1,003,000.
            val realTime = System.currentTimeMillis() - LiveRepository.getInstance().getUpdateTime() +
                    LiveRepository.getInstance().getRoomTimestamp()
            LogUtil.log("[LiveRoom][AVLinkPK****UI] onReceiveMsg getLinkInfo")
            getLinkInfo(true, true, AVLinkExtraData(
                    message.biscuitGift, AVPKLinkExtraData(message.pkInfo), realTime))
            // isNewLinking is true when the link stream is the one already playing. avLinkEnd then
            // skips the player refresh.
            val isNewLinking = message.streamId == LiveRepository.getInstance().pullProtocol!!.streamId
            provide(AVLink(true, isNewLinking, message.streamUrl, gameCode = message.gameCode))
        }
        if (message is AVLinkStreamEndMessage) {
            // Ends the link before the views get the message. Both the server's end message and
            // the injected one go through here.
            avLinkEnd()
        }
        if (message is AVPKLinkResultMessage
                || message is AVPKLinkScoreChangeMessage
                || message is AVLinkSharkStartMessage
                || message is AVLinkSharkSendGiftMessage
                || message is AVLinkStreamEndMessage) {
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                videoLinkView?.dispatchRoomMessage(message)
            } else {
                audioLinkView?.dispatchRoomMessage(message)
            }
            avLinkPopup?.dispatchRoomMessage(message)
        }
    }

    private fun avLinkEnd() {
        // A second end message while not linking does nothing, so hiding and entity removal happen
        // once per link.
        if (!linkingState) return
        linkingState = false

        EventBus.getDefault().post(LiveLinkEvent())
        acquire(AVLink::class.java)?.let {
            // The player is refreshed only if it had been moved to a different link stream, so it
            // returns to the room's own stream.
            if (!it.isNewLinking) postEvent(LiveEvent.RefreshPlayEvent) }
        // The entity is removed after being read above; in the other order the refresh check would
        // find nothing.
        remove(AVLink::class.java)
        remove(SharkData::class.java)
        postEvent(LiveEvent.RequestLayoutEvent)
        runOnUiThread {
            videoLinkView?.hide()
            audioLinkView?.hide()
            avLinkPopup?.hide()
            // Puts back the room's own background, in place of the PK background set by
            // updateLiveBackground.
            getLiveBackground()?.setPlaceholderResource(R.drawable.live_bg_live_pc)?.loadUrl(
                    LiveRepository.getInstance().background)
        }
    }

    override fun onReceiveSEI(data: SEIData) {
        if (data is VoiceData
                || data is SharkData
                || data is PKLinkData
                || data is LinkStateData) {
            // The latest SharkData is stored so other components can acquire it; avLinkEnd removes
            // it again.
            if (data is SharkData) provide(data)

            if (data is LinkStateData) {
                // State 0 starts a fetch if no link is active; any other state while linking ends
                // the link through a locally injected end message.
                if (data.state == 0) {
                    if (!linkingState) {
                        LogUtil.log("[LiveRoom][AVLinkPK****UI] onReceiveSEI getLinkInfo")
                        getLinkInfo(true, false)
                    }
                } else if (linkingState) {
                    IMSdk.getInstance().addLocalMessage(AVLinkStreamEndMessage())
                }
            }
            // The shared link state is updated for every one of the four SEI types before the
            // views get the data.
            LinkStateRepo.getInstance().updateLinkState(data)
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                videoLinkView?.dispatchSeiData(data)
            } else {
                audioLinkView?.dispatchSeiData(data)
            }
            avLinkPopup?.dispatchSeiData(data)
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {}

    /**
     * Runs only while the room is live. linkingState is set before the request, so repeated
     * triggers do not start overlapping fetches while one link is active. These triggers are room
     * init, SEI, the resolution change and the stream-start message. A failed or empty fetch
     * clears it, as do avLinkEnd and onRoomExit.
     */
    private fun getLinkInfo(withPkAnimation: Boolean, withBusiness: Boolean, extraData: AVLinkExtraData? = AVLinkExtraData(), restore: Boolean = false) {
        if (LiveRepository.getInstance().isLiving() && LiveRepository.getInstance().liveTypeEnum.isLiving()) {
            if (linkingState) {
                return
            }
            // Outside vertical mode, an orientation change event is posted and a toast is shown
            // before the fetch continues.
            if (!isVertical) {
                postEvent(LiveEvent.OrientationChangeEvent(1))
                LuxToast.showIconToast("\u8fde\u9ea6\u4ec5\u652f\u6301\u7ad6\u5c4f\u89c2\u770b")
            }
            // A previous request is dropped so only the newest response can change state.
            avLinkDataDisposable?.dispose()
            linkingState = true
            avLinkDataDisposable = (LiveApi.getAVLinkData(LiveRepository.getInstance().liveRoomId).subscribeWith( object : XxqResultSubscriber<AVLinkData?>() {
                override fun onSuccesses(data: AVLinkData?) {
                    if (data == null) {
                        linkingState = false
                        LogUtil.log("[LiveRoom][AVLinkPK****UI] getLinkInfo onError")
                        EventBus.getDefault().post(LiveLinkEvent())
                        return
                    }
                    EventBus.getDefault().post(LiveLinkEvent())
                    LogUtil.log("[LiveRoom][AVLinkPK****UI] getLinkInfo onSuccess")
                    // When the link uses a different stream, or this is a restore, or the room is
                    // audio, the views are shown at once and the AVLink is stored with
                    // isNewLinking false. Otherwise the video player already plays the link
                    // stream, so the AVLink is stored with isNewLinking true and showing waits for
                    // the PK resolution.
                    if (data.streamInfo?.streamId != LiveRepository.getInstance().pullProtocol!!.streamId
                            || restore
                            || !LiveRepository.getInstance().liveTypeEnum.isVideo) {
                        showPkLinkView(data, withPkAnimation, withBusiness, extraData, restore)
                        provide(AVLink(true, false, data.streamInfo?.pullStreamUrl
                                ?: "", gameCode = data.gameCode))
                    } else {
                        provide(AVLink(true, true, data.streamInfo?.pullStreamUrl
                                ?: "", gameCode = data.gameCode))
                        resolutionDis?.dispose()
                        // Poll until the player reports the PK stream resolution
                        resolutionDis = Observable.interval(0, 10, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    if (isPKResolution) {
                                        resolutionDis?.dispose()
                                        showPkLinkView(data, withPkAnimation, withBusiness, extraData)
                                    }
                                }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    // Both failure paths clear linkingState so a later trigger can fetch again.
                    super.onFailure(code, msg)
                    onLinkInfoError()
                }

                override fun onError(e: Throwable) {
                    onLinkInfoError()
                }

                fun onLinkInfoError() {
                    linkingState = false
                    LogUtil.log("[LiveRoom][AVLinkPK****UI] getLinkInfo onError")
                    EventBus.getDefault().post(LiveLinkEvent())
                }
            })).addToComposite()
        }
    }

    private fun showPkLinkView(data: AVLinkData, withPkAnimation: Boolean, withBusiness: Boolean, extraData: AVLinkExtraData? = AVLinkExtraData(), restore: Boolean = false) {
        LogUtil.log("[LiveRoom][AVLinkPK****UI] withPkAnimation:$withPkAnimation, withBusiness:$withBusiness")
        // The other anchor's details are copied onto the stored AVLink; this is a no-op if nothing
        // is stored yet.
        acquire(AVLink::class.java)?.let {
            it.gameCode = data.gameCode
            it.otherAnchorUid = data.otherUid
            it.otherLiveId = data.otherLiveId
            it.otherLiveRoomId = data.otherLiveRoomId
        }
        postEvent(LiveEvent.RequestLayoutEvent)
        // The same stream check as in getLinkInfo: the player is refreshed only when it has to
        // switch to a different link stream, or on restore.
        if (data.streamInfo?.streamId != LiveRepository.getInstance().pullProtocol!!.streamId
                || restore) {
            postEvent(LiveEvent.RefreshPlayEvent)
        }
        updateAVLinkBackground()
        updateAVLinkView(withPkAnimation, withBusiness, data, extraData)
    }

    /**
     * The background view is looked up once and cached for later calls.
     */
    private fun getLiveBackground(): YppImageView? {
        if (liveBackground == null) {
            liveBackground = getView<View>(R.id.ivLiveBackground) as YppImageView?
        }
        return liveBackground
    }

    private fun updateLiveBackground() {
        getLiveBackground()?.loadResource(R.drawable.live_pk_link_bg)
        getLiveBackground()?.visibility = View.VISIBLE
    }

    private fun updateAVLinkBackground() {
        if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
            val videoLinkView = getVideoLinkView()
            videoLinkView?.setVisibilityFlags(true, true)
        } else {
            val audioLinkView = getAudioLinkView()
            audioLinkView?.setVisibilityFlags(true, true)
        }
    }

    /**
     * Nothing is bound unless both the matching link view and the popup can be obtained. The
     * gameCode decides which business header, footer and popup are created. An unknown code leaves
     * all three null, and audio TOPIC has no footer.
     */
    private fun updateAVLinkView(withPkAnimation: Boolean, withBusiness: Boolean, data: AVLinkData, extraData: AVLinkExtraData?) {
        val liveType = LiveRepository.getInstance().liveTypeEnum
        val avLinkView: IAVLinkView? = when {
            liveType.isVideo -> getVideoLinkView()
            else -> getAudioLinkView()
        }
        avLinkView?.let { linkView ->
            getAVLinkPopup()?.let { popup ->
                var header: IAVLinkBusiness? = null
                var footer: IAVLinkBusiness? = null
                var businessPopup: IAVLinkBusiness? = null
                when (data.gameCode) {
                    "PK" -> if (liveType.isVideo) {
                        header = VideoLinkPkHeader((linkView as View).context)
                        footer = VideoLinkPKFooter((linkView as View).context)
                        header.setFooter(footer as VideoLinkPKFooter?)
                    } else {
                        header = VideoLinkPkHeader((linkView as View).context)
                        footer = VideoLinkPKFooter((linkView as View).context)
                        header.setFooter(footer as VideoLinkPKFooter?)
                    }
                    "SHARK" -> if (liveType.isVideo) {
                        header = VideoLinkSharkHeader((linkView as View).context).apply {
                            setFragmentManagerProvider {
                                getFragmentManager("LiveRoomActivity")
                            }
                        }
                        footer = VideoLinkSharkFooter((linkView as View).context).apply {
                            setFragmentManagerProvider {
                                getFragmentManager("LiveRoomActivity")
                            }
                        }
                        // Only SHARK creates a popup business object; it is linked to the header
                        // together with the footer so they can work together.
                        businessPopup = AVLinkSharkPopup(popup.context)
                        header.also {
                            it.setFooter(footer as AVLinkSharkFooter)
                            it.setPopup(businessPopup as AVLinkSharkPopup)
                        }
                    } else {
                        header = AudioLinkSharkHeader((linkView as View).context).apply {
                            setFragmentManagerProvider {
                                getFragmentManager("LiveRoomActivity")
                            }
                        }
                        footer = AudioLinkSharkFooter((linkView as View).context).apply {
                            setFragmentManagerProvider {
                                getFragmentManager("LiveRoomActivity")
                            }
                        }
                        businessPopup = AVLinkSharkPopup(popup.context)
                        header.also {
                            it.setFooter(footer as AVLinkSharkFooter)
                            it.setPopup(businessPopup)
                        }
                    }
                    "TOPIC" -> if (liveType.isVideo) {
                        header = VideoLinkTopicHeader((linkView as View).context)
                        footer = VideoLinkTopicFooter((linkView as View).context)
                    } else {
                        header = AudioLinkTopicHeader((linkView as View).context)
                    }
                }
                val anchor = LivePeopleInfo().apply {
                    username = LiveRepository.getInstance().anchorName
                    avatar = LiveRepository.getInstance().anchorAvatar
                }
                val player = LivePeopleInfo().apply {
                    uid = data.otherUid
                    username = data.otherUsername
                    avatar = data.otherAvatar
                    isFollow = data.isFollowOther
                }
                // A null extraData is replaced with a default object, so the views never receive
                // null.
                linkView.bindPlayers(anchor, player, data, extraData ?: AVLinkExtraData(), header, footer)
                popup.bindData(data, extraData ?: AVLinkExtraData(), businessPopup)
                if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                    // In video rooms the watermark is moved down 90 pixels so it does not overlap
                    // the link layout.
                    modifyWatermark()
                }
                linkView.updateFlags(withPkAnimation, withBusiness)
                // Only PK injects the local PK message and switches to the PK background, which
                // avLinkEnd later replaces.
                if (data.gameCode == "PK") {
                    IMSdk.getInstance().addLocalMessage(AVLinkPkLinkLocalMessage())
                    updateLiveBackground()
                }
                popup.show(withBusiness)
            }
        }
    }

    private fun modifyWatermark() {
        getView<WatermarkView>(R.id.watermarkView)?.translationY = 90f
    }

    private fun getVideoLinkView(): IAVLinkView? {
        if (videoLinkView == null) {
            // The ViewStub is inflated on first use only; the click listeners then post user-click
            // and follow-click events for the link view's text.
            videoLinkView = getView<ViewStub>(R.id.videoLinkViewStub)?.inflate() as IAVLinkView?
            videoLinkView?.setTextListeners(
                    { postEvent(LiveEvent.UserClickEvent(it)) },
                    { postEvent(LiveEvent.FollowClickEvent(it, true, 305)) })
        }
        return videoLinkView
    }

    private fun getAudioLinkView(): IAVLinkView? {
        if (audioLinkView == null) {
            audioLinkView = getView<ViewStub>(R.id.audioLinkViewStub)?.inflate() as IAVLinkView?
            audioLinkView?.setTextListeners(
                    { postEvent(LiveEvent.UserClickEvent(it)) },
                    { postEvent(LiveEvent.FollowClickEvent(it, true, 305)) })
        }
        return audioLinkView
    }

    private fun getAVLinkPopup(): AVLinkPopup? {
        if (avLinkPopup == null) {
            // Inflated on first use like the link views; if the stub is missing, the getter
            // returns null and updateAVLinkView binds nothing.
            avLinkPopup = getView<ViewStub>(R.id.avLinkPopupViewStub)?.inflate() as AVLinkPopup?
        }
        return avLinkPopup
    }
}
