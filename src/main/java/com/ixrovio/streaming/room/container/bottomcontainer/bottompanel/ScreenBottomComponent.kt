/*
 * Drives the bottom control panel of the screen-streaming room. onCreate inflates the panel from a
 * ViewStub, hands it the shared AudioVideoStatus, and installs a listener that turns taps into
 * live events, toasts, dialogs, page navigation and API calls. When sendMode is 3 it also fetches
 * a play-with banner tip. Sharing flows from shareDialog to handleShareData to toShare, and
 * optionally on to showShare2BxDialog and shareToBXMoment. Every request is handed to
 * addToComposite, and three car-related room messages light a red dot on the panel.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.bottompanel

import android.text.TextUtils
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomInCarMessage
import com.ixrovio.baselive.im.msg.CRoomInCarOverMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomQueueInCarMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.common.utils.data.ScreenQualityRepository
import com.ixrovio.streaming.common.utils.data.UrlConfig
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.PlayWidthBannerResult
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.dialog.ShareToBXMomentDialog
import com.ixrovio.streaming.dialog.SpeedChoiceDialog
import com.ixrovio.streaming.room.BaseStreamingActivity
import com.ixrovio.streaming.room.container.bottomcontainer.bottompanel.dialog.MoreDialog
import com.ixrovio.streaming.room.manager.AudioVideoStatus
import com.ixrovio.streaming.share.LiveShareManager
import com.ixrovio.streaming.share.MiniProgramInfo
import com.ixrovio.streaming.share.ShareApi
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.share.share.SharePanel
import com.velvatra.share.share.model.ShareItemBean
import com.velvatra.share.share.model.ShareModel

class ScreenBottomComponent : BaseComponent() {

    /**
     * Stays null until updateBottomPanel inflates the stub, and is nulled again in onDestroy.
     * Every use goes through ?., so calls made before creation or after destruction, such as a
     * late banner callback, do nothing.
     */
    private var bottomPanel: ScreenBottomPanel? = null
    private var panelListener: ScreenBottomPanelListener? = null
    /**
     * Kept so the callbacks of shareToBXMoment can dismiss the dialog once the request ends. Each
     * showShare2BxDialog call overwrites it with a new instance.
     */
    private var shareToBXDiscoverDialog: ShareToBXMomentDialog? = null
    /**
     * Set only when checkPlayWithTip actually shows a tip. While it is null, onPlayWithClick just
     * opens the page and marks nothing as seen.
     */
    private var playWithBizId: String? = null

    /**
     * Clears the panel reference, so asynchronous results that arrive after destruction find no
     * panel to update.
     */
    override fun onDestroy() {
        AppMethodBeat.i(24545);
        super.onDestroy()
        bottomPanel = null
        panelListener = null
        AppMethodBeat.o(24545);

    }

    /**
     * The panel is built before the banner request starts, so the tip callback has a panel to draw
     * on. The sendMode == 3 test is the same flag that updateBottomPanel passes with the listener.
     */
    override fun onCreate() {
        AppMethodBeat.i(24546);
        super.onCreate()
        updateBottomPanel()

        if (HelperRepository.getInstance().sendMode == 3) {
            checkPlayWithTip()
        }
        AppMethodBeat.o(24546);

    }

    /**
     * Works asynchronously. A null result or a null playBanner is ignored. The tip is shown only
     * when ScreenPreference says this bizId has not been marked yet. A null bizId is looked up as
     * an empty string but stored as null, so a later click will not mark it.
     */
    private fun checkPlayWithTip() {
        AppMethodBeat.i(24547);
        val bannerSub = ScreenApi.fetchPlayWidthBanner()
            .subscribeWith(object : ApiSubscriber<PlayWidthBannerResult?>() {
                override fun onData(result: PlayWidthBannerResult?) {
                    AppMethodBeat.i(24761);
                    super.onData(result)
                    val banner = result?.playBanner
                    if (banner != null) {
                        if (!ScreenPreference.getInstance().isPlayWithTipActivity(banner.bizId.orEmpty())) {
                            //还没显示过tip，展示banner
                            bottomPanel?.showPlayWithTip(banner.content.orEmpty())
                            playWithBizId = banner.bizId
                        }
                    }
                    AppMethodBeat.o(24761);
                }
            })
        bannerSub?.let { (it).addToComposite() }
        AppMethodBeat.o(24547);
    }

    //底部面板区域
    private fun updateBottomPanel() {
        AppMethodBeat.i(24548);
        if (bottomPanel == null) {
            // getView may return null, which leaves the panel null. If the inflated view is not a
            // ScreenBottomPanel, the nullable cast still throws ClassCastException.
            val view = getView<ViewStub>(R.id.mXYZScreenBottomViewStub)
            bottomPanel = view?.inflate() as ScreenBottomPanel?
        }
        bottomPanel?.updateAudioVideoStatus(acquire(AudioVideoStatus::class.java))
        bottomPanel?.setBottomPanelListener(object : ScreenBottomPanelListener {
            override fun onChatClick() {
                AppMethodBeat.i(23292);
                postEvent(LiveEvent.ChatClickEvent)
                AppMethodBeat.o(23292);

            }

            override fun onPushSettingClick() {
                AppMethodBeat.i(23293);
                postEvent(LiveEvent.OpenPushSettingPanel)
                AppMethodBeat.o(23293);

            }

            // A missing status counts as privacy off, so the tap turns privacy on. The flag is
            // written through ?., so nothing is stored when no status exists, yet the event is
            // still posted. Example: privatePush false becomes true; the toast, icon and
            // PriPushEvent(true) follow, then mute is forced on with MuteEvent(true). Turning
            // privacy off leaves mute as it is.
            override fun onPrivacyToggle() {
                AppMethodBeat.i(23294);
                val privacy = !(acquire(AudioVideoStatus::class.java)?.privatePush ?: false)
                if(privacy){
                    ToastUtil.show("隐私已开启，直播画面与声音均已暂停\n观众无法看到你的手机操作")
                }else{
                    ToastUtil.show("已退出隐私模式")
                }
                acquire(AudioVideoStatus::class.java)?.privatePush = privacy
                bottomPanel?.setViewIcon(privacy)
                postEvent(LiveEvent.PriPushEvent(privacy))
                if(privacy){
                    acquire(AudioVideoStatus::class.java)?.mute = true
                    bottomPanel?.setMicIcon(true)
                    postEvent(LiveEvent.MuteEvent(true))
                }
                AppMethodBeat.o(23294);

            }

            // Flips mute independently of privacy, so the mic can be reopened while privacy stays
            // on. Example: mute true becomes false, which shows the second toast, updates the mic
            // icon and posts MuteEvent(false).
            override fun onMuteToggle() {
                AppMethodBeat.i(23295);
                val mute = !(acquire(AudioVideoStatus::class.java)?.mute ?: false)
                if(mute){
                    ToastUtil.show("已闭麦\n观众不会听到你的声音")

                }else{
                    ToastUtil.show("已开麦")
                }

                acquire(AudioVideoStatus::class.java)?.mute = mute
                bottomPanel?.setMicIcon(mute)
                postEvent(LiveEvent.MuteEvent(mute))
                AppMethodBeat.o(23295);

            }

            // The tip is marked as seen and hidden only if one was shown. The play-with page
            // always opens, with containerHeight 379.
            override fun onPlayWithClick() {
                AppMethodBeat.i(23296);
                //标记已经展示过tip
                playWithBizId?.let {
                    ScreenPreference.getInstance().markPlayWithTipActivity(it)
                    bottomPanel?.disPlayWithTip()
                }
                showPlayWith(379)
                AppMethodBeat.o(23296);

            }

            // If no fragment manager is found for "ScreenActivity", no dialog appears.
            override fun onMoreClick() {
                AppMethodBeat.i(23297);
                getFragmentManager("ScreenActivity")?.let {
                    val moreDialog = MoreDialog.newInstance()
                    moreDialog.setNonNullListener(object : MoreDialog.OnClickListener {
                        override fun onShare() {
                            AppMethodBeat.i(23797);
                            shareDialog()
                            AppMethodBeat.o(23797);

                        }

                        // Does nothing until ScreenQualityRepository holds cached qualities. The
                        // saved quality is preselected in the list.
                        override fun onClarityChanged() {
                            AppMethodBeat.i(23798);
                            ScreenQualityRepository.instance.cachedQualities?.let { qualities ->
                                val dialog = SpeedChoiceDialog().newInstance(qualities, true)
                                dialog.selectedQuality = ScreenQualityRepository.instance.savedScreenQuality
                                dialog.onItemClickListener = object : SpeedChoiceDialog.OnItemClickListener {
                                    // Only qualities the streaming activity accepts are applied;
                                    // any other pick does nothing and shows no toast. The success
                                    // toast appears before the encoder request returns, and the
                                    // empty subscribe ignores the result. The request sends the
                                    // room id and the quality id, falling back to 1 when the
                                    // quality or its id is null. The choice is then saved and the
                                    // push state reported.
                                    override fun onQualitySelected(quality: ScreenQuality?) {
                                        AppMethodBeat.i(24934);
                                        val activity = getContext() as? BaseStreamingActivity
                                        if (activity?.isQualitySupported(quality) == true) {
                                            LuxToast.show("切换成功")
                                            val disposable = ScreenApi.updateVideoEncoderRate(
                                                HelperRepository.getInstance().liveRoomId.toLong(),
                                                quality?.id?.toInt() ?: 1
                                            ).subscribe {
                                            }
                                            disposable?.let { (it).addToComposite() }
                                            ScreenQualityRepository.instance.saveToPreference(quality)
                                            CheckPushStateHelper.instance.reportState()
                                        }
                                        AppMethodBeat.o(24934);

                                    }

                                    // Long-press on the log entry is deliberately left without an
                                    // action.
                                    override fun onLogLongClick() {}
                                }
                                getFragmentManager("ScreenActivity")?.let { manager ->
                                    dialog.show(manager)
                                }
                            }
                            AppMethodBeat.o(23798);

                        }
                    })
                    moreDialog.show(it)
                }
                AppMethodBeat.o(23297);

            }
        }, HelperRepository.getInstance().sendMode == 3)

        AppMethodBeat.o(24548);

    }

    /**
     * Builds the play URL from the room id, anchor uid and live status. It then routes to the
     * no-back web page with the given height and a 16f corner radius.
     */
    private fun showPlayWith(containerHeight: Int) {
        AppMethodBeat.i(24549);
        val url = UrlConfig.buildPlayUrl(
            HelperRepository.getInstance().liveRoomId,
            HelperRepository.getInstance().anchorUid,
            HelperRepository.getInstance().liveStatus
        )
        ARouter.getInstance()
            .build("/webpage/entry/noback")
            .withString("url", url)
            .withInt("containerHeight", containerHeight)
            .withFloat("borderRadius", 16f)
            .navigation()
        AppMethodBeat.o(24549);

    }

    //分享
    private fun shareDialog() {
        AppMethodBeat.i(24550);
        val infoFlowable =
            ShareApi.getMiniProgramInfo(HelperRepository.getInstance().liveRoomId)

        infoFlowable?.let {
            val subscription = it.subscribeWith(object : ApiSubscriber<MiniProgramInfo>() {
                override fun onData(miniProgramInfo: MiniProgramInfo) {
                    AppMethodBeat.i(22975);
                    super.onData(miniProgramInfo)
                    handleShareData(miniProgramInfo)
                    AppMethodBeat.o(22975);

                }

                override fun onFailure(e: Throwable?) {
                    AppMethodBeat.i(22977);
                    super.onFailure(e)
                    handleShareData(null)
                    AppMethodBeat.o(22977);

                }
            })
            subscription?.let { disposable -> (disposable).addToComposite() }
        }

        AppMethodBeat.o(24550);

    }

    /**
     * Fills a base model from HelperRepository. With no info it shares that model at once. With
     * info, LiveShareManager first produces an image file: a non-empty path turns the model into a
     * mini-program share, and an empty or null path falls back to the plain model.
     */
    private fun handleShareData(info: MiniProgramInfo?) {
        AppMethodBeat.i(24551);
        val model = ShareModel()
        model.url = HelperRepository.getInstance().shareUrl
        model.title = HelperRepository.getInstance().shareTitle
        model.desc = HelperRepository.getInstance().shareDesc
        model.icon = HelperRepository.getInstance().anchorAvatar
        info?.run {
            val subscription =
                LiveShareManager(getContext()).share(model.title,this, object :
                    LiveShareManager.LocalFilePathInterface {
                    override fun onImageSaved(path: String?) {
                        AppMethodBeat.i(25365);
                        if (!TextUtils.isEmpty(path)) {
                            //小程序分享
                            model.wechatType = 103
                            model.miniAppUserName = userName
                            model.imgFilePath = path
                            model.miniProgramPath = this@run.path
                            model.wechatTimelineType = 105
                            toShare(model)
                        } else {
                            toShare(model)
                        }
                        AppMethodBeat.o(25365);

                    }
                })
            (subscription).addToComposite()
        } ?: toShare(model)

        AppMethodBeat.o(24551);

    }

    /**
     * Nothing is shown without a fragment manager. Only items for which isBxTimeline() is true get
     * handling here, by opening the moment dialog.
     */
    private fun toShare(model:ShareModel) {
        AppMethodBeat.i(24552);
        //分享
        getFragmentManager("ScreenActivity")?.let {
            SharePanel
                .Builder(model)
                .withThreePartType(0)
                .applyThreePartType()
                .withTitle("分享")
                .withThreePartItemClickListener(object : SharePanel.OnThreePartItemClickListener {
                    override fun onThreePartItemClick(bean: ShareItemBean) {
                        AppMethodBeat.i(22473);
                        if (bean.isBxTimeline()) {
                            showShare2BxDialog()
                        }
                        AppMethodBeat.o(22473);

                    }
                })
                .build()
                .show(it)
        }
        AppMethodBeat.o(24552);

    }

    /**
     * A new dialog is created on every call. The fragment manager is passed as it is, even when
     * the lookup returned null.
     */
    private fun showShare2BxDialog() {
        AppMethodBeat.i(24553);
        val fragmentManager = getFragmentManager("ScreenActivity")
        shareToBXDiscoverDialog = ShareToBXMomentDialog()
        shareToBXDiscoverDialog?.setShareInfoListener { shareContent -> shareToBXMoment(shareContent) }
        shareToBXDiscoverDialog?.show(fragmentManager)
        AppMethodBeat.o(24553);

    }

    /**
     * The share title is the anchor nickname plus a fixed suffix; for example, a nickname "A"
     * gives "A的直播间". Success shows a toast and dismisses the dialog, while failure only dismisses
     * it.
     */
    private fun shareToBXMoment(shareContent: String) {
        AppMethodBeat.i(24554);
        val helper = HelperRepository.getInstance()
        val shareTitle = helper.anchorNickName + "的直播间"
        (
            ScreenApi.shareLiveRoom(
                shareContent, helper.liveRoomId,
                shareTitle, helper.anchorAvatar, helper.anchorUid
            ).subscribeWith(object : ApiSubscriber<Any?>() {
                override fun onData(result: Any?) {
                    AppMethodBeat.i(24438);
                    super.onData(result)
                    LuxToast.show("已分享至乐享动态")
                    shareToBXDiscoverDialog?.dismiss()
                    AppMethodBeat.o(24438);

                }

                override fun onFailure(t: Throwable?) {
                    AppMethodBeat.i(24439);
                    super.onFailure(t)
                    shareToBXDiscoverDialog?.dismiss()
                    AppMethodBeat.o(24439);

                }
            })
        ).addToComposite()
        AppMethodBeat.o(24554);

    }

    /**
     * Only the in-car, queue-in-car and in-car-over messages light the red dot; every other
     * message is ignored.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(24555);
        if(message is CRoomInCarMessage ||message is CRoomQueueInCarMessage||message is CRoomInCarOverMessage){
            showRedDot()
        }
        AppMethodBeat.o(24555);
    }

    private fun showRedDot() {
        AppMethodBeat.i(24556);
        bottomPanel?.showRedDot()
        AppMethodBeat.o(24556);

    }

    /**
     * Room enter, exit, refresh, reset and orientation changes need no action from the bottom
     * panel.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(24557);

        AppMethodBeat.o(24557);

    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(24558);

        AppMethodBeat.o(24558);

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(24559);

        AppMethodBeat.o(24559);

    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(24560);

        AppMethodBeat.o(24560);

    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }
}
