/*
 * Shows a highlight bubble for a gift when a GiftHighLightMessage arrives in the live room, and
 * sends that gift when the viewer taps the bubble. onReceiveMsg passes each message through
 * notFilterHighlight. highlight then downloads the gift image and the bubble background one after
 * the other, and it shows the lazily inflated HighLightView only after both succeed.
 * mGiftHighLightMessage holds the current message; the priority filter and the click handler read
 * it, and dismiss, resetHighlight and room exit clear it. A guide dialog is shown or dismissed
 * whenever the view reports its guide state, gated by stored tip preferences.
 */
package com.ixrovio.live.liveroom.giftcontainer.highlight

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftHighLightMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.entity.GiftPanelState
import com.ixrovio.live.liveroom.giftcontainer.effect.CheckMD5Throwable
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.velvatra.util.base.rx.SimpleObserver
import com.velvatra.accountservice.AccountService
import com.velvatra.ceres.CeresDownloadService
import com.velvatra.ceres.down.CeresDownloadCenter
import com.velvatra.ceres.down.CeresFileUtils
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * Room component that reacts only to exit, orientation change, the gift panel event and highlight
 * messages; enter, reset and refresh do nothing.
 */
class XYZGiftHighLightComponent : BaseComponent() {

    companion object {
        /**
         * Minimum gap in milliseconds (60 × 1000 = 60,000) between the stored highLightId value
         * and now before another highlight may start.
         */
        const val TRIGGER_VIEW_TIME = 60 * 1000
    }

    private var highLightRootView: HighLightView? = null
    /**
     * Set as soon as a message passes the filter, before its downloads finish, so a pending
     * message already blocks any later one of equal or lower priority.
     */
    private var mGiftHighLightMessage: GiftHighLightMessage? = null
    private var giftHighLightGuideDialog: GiftHighLightGuideDialog? = null

    /**
     * Inflates the ViewStub only on first call and wires the click, dismiss and guide listeners
     * once. Any caller, including resetHighlight, therefore creates the view if it does not exist
     * yet.
     */
    private fun getHighLightRootView(): HighLightView? {
        if (highLightRootView == null) {
            highLightRootView = (getView(R.id.giftHighLightStub) as ViewStub?)?.inflate() as HighLightView?
            highLightRootView?.setOnViewProgressClickListener(onViewClickListener)
            highLightRootView?.setOnDismissListener(onDismissListener)
            highLightRootView?.setOnGuideShowListener(onGuideShowListener)
            // Starts hidden; showHighLight is what makes it visible later.
            highLightRootView?.setVisibility(View.GONE)
        }
        return highLightRootView
    }

    private val onDismissListener: HighLightView.OnDismissListener = object : HighLightView.OnDismissListener {
        override fun onDismiss() {
            // Clearing the message lets the next highlight pass the priority check against
            // Int.MIN_VALUE.
            mGiftHighLightMessage = null
        }
    }

    private val onGuideShowListener: HighLightView.OnGuideShowListener = object : HighLightView.OnGuideShowListener {
        override fun onGuideShow(shouldShow: Boolean) {
            // Without the activity's fragment manager, the guide is neither shown nor dismissed.
            val fragmentManager = getFragmentManager("LiveRoomActivity") ?: return
            val tipShowing = getGuideDialog()?.let { it.dialog?.isShowing == true } ?: return
            // Requires tipCount above 2. Because highlight adds one per shown bubble while tips
            // are enabled, a count of 3 passes and a count of 2 does not.
            val isTipEnable = LivePreference.getInstance().tipCount > 2 && LivePreference.getInstance().isTipEnabled()
            // Shows the dialog only if it is not already up and the view asks for it; every other
            // case dismisses it.
            if (!tipShowing && shouldShow && isTipEnable) {
                getGuideDialog()?.show(fragmentManager)
                LivePreference.getInstance().isGuideShown = false
            } else {
                getGuideDialog()?.dismiss()
            }
        }
    }

    /**
     * Creates the dialog once and reuses the same instance, so the showing check in onGuideShow
     * always refers to one dialog.
     */
    private fun getGuideDialog(): GiftHighLightGuideDialog? {
        if (giftHighLightGuideDialog == null) {
            giftHighLightGuideDialog = GiftHighLightGuideDialog.newInstance()
        }
        return giftHighLightGuideDialog
    }

    private val onViewClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // A logged-out tap only refreshes the account and sends nothing.
            if (!AccountService.getInstance().isLogin()) {
                AccountService.getInstance().refresh()
                return
            }
            LivePreference.getInstance().isGuideShown = false
            // Uses the message stored when the highlight started; if it was cleared,
            // rewardLiveGift returns without sending.
            rewardLiveGift(mGiftHighLightMessage?.giftHighLightInfo)
            LiveTraceUtil.trackGameClick(mGiftHighLightMessage?.gameType ?: 0, mGiftHighLightMessage?.highLightType ?: 0)
        }
    }

    private fun rewardLiveGift(giftHighLightInfo: GiftHighLightMessage.GiftHighLightInfo?) {
        giftHighLightInfo ?: return
        val rewardParameter = RewardParameter().apply {
            // giftId is converted with toInt, and giftType is passed through as the combo level.
            giftId = giftHighLightInfo.giftId.toInt()
            comboLevel = giftHighLightInfo.giftType
        }
        // The request is added to the component's composite so it shares the component's
        // subscription lifetime.
        LiveApi.rewardGiftByTab(rewardParameter)
                .subscribeWith(CommonRewardSubscriber()).addToComposite()
    }

    override fun onRoomReset(type: WhereType) {

    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    /**
     * Hides and resets the bubble, then closes any guide dialog, so nothing carries into the next
     * room.
     */
    override fun onRoomExit(type: WhereType) {
        resetHighlight()
        getGuideDialog()?.dismiss()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        getGuideDialog()?.dismiss()
        resetHighlight()
    }

    /**
     * Only a panel opening clears the bubble; a panel closing leaves it unchanged.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.GiftPanelEvent -> {
                // 送礼面板打开，隐藏高亮气泡
                if (event.showing) {
                    resetHighlight()
                }
            }
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is GiftHighLightMessage) {
            highlight(message)
        }
    }

    /**
     * The filter runs on the caller's thread, while the URL checks, downloads and message
     * bookkeeping run on the UI thread.
     */
    private fun highlight(msg: GiftHighLightMessage) {
        if (!notFilterHighlight(msg)) {
            return
        }
        runOnUiThread {
            val giftHighLightInfo = msg.giftHighLightInfo
            val giftImg = giftHighLightInfo?.img ?: ""
            val highLightBgUrl = msg?.show?.showImgUrl ?: ""

            // Both images are required; if either URL is missing, nothing is downloaded and the
            // stored message stays unchanged.
            if (giftImg.isEmpty() || highLightBgUrl.isEmpty())
                return@runOnUiThread
            val taskObservableList = mutableListOf<ObservableSource<Any>>()
            addGiftImgTask(taskObservableList, giftImg, msg)
            addHighlightBgTask(taskObservableList, highLightBgUrl, msg)
            // concat subscribes to the background task only after the gift image task completes.
            // If either task errors, the chain stops and onComplete never runs, so the bubble is
            // not shown.
            Observable.concat(taskObservableList).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SimpleObserver<Any>() {
                        // Runs once both downloads have written their local paths into msg, so the
                        // view can load the files from disk.
                        override fun onComplete() {
                            getHighLightRootView()?.showHighLight(msg)
                            //主播礼物气泡展示埋点
                            LiveTraceUtil.trackGameHighlight(msg.gameType, msg.highLightType ?: 0)
                            // The tip counter grows only while tips are enabled; this count is
                            // what onGuideShow compares against 2.
                            if (LivePreference.getInstance().isTipEnabled()) {
                                LivePreference.getInstance().tipCount = LivePreference.getInstance().tipCount + 1
                            }
                        }
                    }).addToComposite()
            mGiftHighLightMessage = msg
        }
    }

    /**
     * Clears the message along with the view, so the next message is compared against
     * Int.MIN_VALUE priority.
     */
    private fun resetHighlight() {
        getHighLightRootView()?.visibility = View.GONE
        getHighLightRootView()?.reset()
        mGiftHighLightMessage = null
    }

    /**
     * Returns true only when all four conditions hold. For example, with priority 5 showing, a
     * message of priority 5 is rejected and one of priority 6 passes, provided the other checks
     * hold.
     */
    private fun notFilterHighlight(msg: GiftHighLightMessage): Boolean {
        //60s内不会再次触发
        val duration = System.currentTimeMillis() - GiftHighLightDataSingleton.instance.highLightId
        //当前高亮的优先级
        val oldPriority = mGiftHighLightMessage?.priority ?: Int.MIN_VALUE
        //已在触发中，并且当前要求触发的优先级高于触发中的优先级，刷新触发
        val isPanelShowing = acquire(GiftPanelState::class.java)?.panelShowing ?: false
        // duration is current time in milliseconds minus highLightId; the result is false if the
        // gift panel state is missing only when acquire returns null, because the panel then
        // counts as closed.
        return duration > TRIGGER_VIEW_TIME && !isPanelShowing && LivePreference.getInstance().isHighLightEnabled()
                && msg.priority > oldPriority
    }

    /**
     * On success, stores the downloaded background file path in msg.show.path.
     */
    private fun addHighlightBgTask(taskObservableList: MutableList<ObservableSource<Any>>,
                                   highLightAnimBg: String,
                                   msg: GiftHighLightMessage) {
        taskObservableList.add(generateObservable({
            highLightAnimBg
        }, { path: String ->
            msg.show?.path = path
        }))
    }

    /**
     * On success, stores the downloaded gift image file path in giftHighLightInfo.path.
     */
    private fun addGiftImgTask(taskObservableList: MutableList<ObservableSource<Any>>,
                               giftImg: String,
                               msg: GiftHighLightMessage) {
        taskObservableList.add(generateObservable({ giftImg },
                { path: String ->
                    msg.giftHighLightInfo?.path = path
                }))
    }

    /**
     * Returns a source that emits no items and only completes or errors. It starts one download
     * each time it is subscribed, and urlBlock is read at subscribe time.
     */
    private fun generateObservable(urlBlock: () -> String, successBlock: (String) -> Unit): ObservableSource<Any> {
        return object : ObservableSource<Any> {
            override fun subscribe(observer: Observer<in Any>) {
                // The URL is carried as the event's bizTag, and the event's type then selects the
                // cache directory and size limit.
                val event = ReportEvent.Builder().setBizTag(urlBlock.invoke()).build()
                if (TextUtils.isEmpty(event.bizTag)) {
                    LogUtil.error("LiveGiftMonitor",
                            "onDownloadFailed [type: " + event.type + "] [url: " + event.bizTag + "] [reason: url为空]")
                    observer.onError(Throwable("[URL_EMPTY_ERROR]"))
                    return
                }
                CeresDownloadService.instance.downloadWithSize(
                        orEmptyString(event.bizTag), EffectHelper.getCacheDirForType(event.eventType),
                        EffectHelper.getCacheLimitForType(event.eventType),
                        object : CeresDownloadCenter.DownloadCallback {
                    // The exception message becomes the error text, or the orEmptyString result
                    // when the message is null.
                    override fun onFailed(token: String, e: java.lang.Exception) {
                        observer.onError(Throwable(orEmptyString(e?.message)))
                    }

                    override fun onDownloaded(token: String, file: File) {
                        // A callback without an existing file counts as a failure even though the
                        // download reported success.
                        if (file == null || !file.exists()) {
                            val throwable = Throwable("onDownloadSuccess Special File Empty")
                            observer.onError(throwable)
                            return
                        }
                        // md5校验
                        val md5 = CeresFileUtils.md5File(file)
                        // The MD5 check runs only when the event carries a version. A mismatch
                        // reports the local hash and fails with the file path, and a match is
                        // reported as a success.
                        if (!TextUtils.isEmpty(event.version)) {
                            if (!TextUtils.equals(event.version, md5)) {
                                event.localMd5 = md5
                                LiveGiftMonitor.reportMd5Failed(event)
                                val throwable = CheckMD5Throwable(file.absolutePath, "MD5校验失败")
                                observer.onError(throwable)
                                return
                            }
                            LiveGiftMonitor.reportMd5Success(event)
                        }
                        // The path is recorded before onComplete, so the next task in concat and
                        // the final show step see it.
                        successBlock.invoke(file.absolutePath)
                        observer.onComplete()
                    }

                })
            }
        }
    }
}
