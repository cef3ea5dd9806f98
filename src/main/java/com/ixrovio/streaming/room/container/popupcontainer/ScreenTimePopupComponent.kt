/*
 * Shows how long the stream has been running and offers a lower video quality when the push-state
 * helper asks for one. onCreate binds the views, sets up callbacks on the shared
 * CheckPushStateHelper, and then starts a one-second timer. On each tick the timer redraws the
 * elapsed time and calls reportState on the helper. The helper answers through the two callbacks
 * set in initCheck, which update the PushStateView and, when allowed by a time gate, open a
 * ChangeRateDialog. If the user accepts, the lower quality is sent to ScreenApi, saved, and the
 * helper's states are cleared; onDestroy dismisses the dialog and releases the helper.
 */
package com.ixrovio.streaming.room.container.popupcontainer

import android.text.format.DateUtils
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.common.utils.data.ScreenQualityRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.room.BaseStreamingActivity
import com.ixrovio.streaming.room.container.popupcontainer.dialog.ChangeRateDialog
import com.ixrovio.streaming.room.container.popupcontainer.view.PushStateView
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ScreenTimePopupComponent : BaseComponent() {
    private var viewTime: TextView? = null
    private var checkTextView: PushStateView? = null
    /**
     * Time the rate dialog was last offered, or the time initCheck ran if none has been offered
     * yet. The 60 s and 180 s gates in handleViewShow are measured from this value.
     */
    private var checkDialogShowTimeStamp: Long = 0
    private var rateDialog: ChangeRateDialog? = null
    /**
     * Set from the dialog's second callback; when true, the wait between offers grows from 60 s to
     * 180 s.
     */
    var isClickDiss = false

    override fun onCreate() {
        AppMethodBeat.i(24142)
        super.onCreate()
        viewTime = getView(R.id.txvStreamingDuration) as TextView?
        initCheck()

        startLiveTimer()
        AppMethodBeat.o(24142)
    }

    override fun onDestroy() {
        AppMethodBeat.i(24143)
        // The dialog and the shared helper are released before the base teardown runs.
        rateDialog?.dismiss()
        CheckPushStateHelper.instance.release()
        super.onDestroy()
        AppMethodBeat.o(24143)
    }

    private fun startLiveTimer() {
        AppMethodBeat.i(24144)
        // Ticks count 0, 1, 2 and so on, with the first arriving one second after subscription.
        // The shown duration therefore runs from component creation and reads 00:00 at the first
        // tick.
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onError(throwable: Throwable) {

                }

                override fun onSubscribe(disposable: Disposable) {
                    AppMethodBeat.i(22384)
                    (disposable).addToComposite()
                    AppMethodBeat.o(22384)

                }

                override fun onComplete() {}

                override fun onNext(time_o: Any) {
                    AppMethodBeat.i(22386)
                    // The interval emits Long values, so the cast through Number accepts them
                    // despite the Observer<Any> type.
                    tick((time_o as Number).toLong())
                    AppMethodBeat.o(22386)
                }

                private fun tick(time: Long) {
                    AppMethodBeat.i(22385)
                    handleLiveTime(time)
                    CheckPushStateHelper.instance.reportState()
                    AppMethodBeat.o(22385)
                }
            })
        AppMethodBeat.o(24144)
    }


    private fun handleLiveTime(time: Long) {
        AppMethodBeat.i(24145)
        // formatElapsedTime gives MM:SS under an hour and H:MM:SS after that; for example, 65
        // becomes 01:05 and 3725 becomes 1:02:05.
        viewTime?.text = "直播时长 ${DateUtils.formatElapsedTime(time)}"
        AppMethodBeat.o(24145)
    }


    private fun initCheck() {
        AppMethodBeat.i(24146)
        checkTextView = getView(R.id.txvStreamingState) as PushStateView?
        checkDialogShowTimeStamp = System.currentTimeMillis()
        val quality = ScreenQualityRepository.instance.savedScreenQuality
        // The stored fps is a string; a missing value falls back to 20 before it is converted to
        // Float.
        val fps = quality.fps ?: "20"
        CheckPushStateHelper.instance.setExpectedFps(fps.toFloat())
        CheckPushStateHelper.instance
            .setCallbacks({ frame ->
                AppMethodBeat.i(22624)
                val streamingActivity = getContext() as? BaseStreamingActivity
                if (streamingActivity != null) {
                    // Missing activity values reach the frame as -1. Nothing is reported when the
                    // context is not a BaseStreamingActivity.
                    frame.onFrameUpdate(streamingActivity.getStreamUrl()?.toInt() ?: -1, streamingActivity.getPushUrl()?.toInt() ?: -1)
                }
                AppMethodBeat.o(22624)
            }, { avageBitrate, needShowDialog, outTimes ->
                AppMethodBeat.i(23497)
                val lifeCycle = AppLifecycleManager.getInstance()
                // Reports that arrive while the app is in the background are dropped, so neither
                // the view nor the dialog changes then.
                if (lifeCycle.isForeground()) {
                    handleViewShow(avageBitrate, needShowDialog, outTimes)
                }
                AppMethodBeat.o(23497)
            })
        AppMethodBeat.o(24146)
    }

    private fun handleViewShow(avageBitrate: Float, needShowDialog: Boolean, outTimes: Boolean = false) {
        AppMethodBeat.i(24147)
        val streamingActivity = getContext() as? BaseStreamingActivity
        if (streamingActivity != null) {
            // The push value divided by 128 becomes the max passed to updateRate, so 2560 gives
            // 20.0 and a missing value gives 0.
            val max = (streamingActivity.getPushUrl()?.toInt() ?: 0) / 128f
            checkTextView?.updateRate(avageBitrate, max, outTimes)
            // Offer the dialog at most once a minute, or once every three minutes after the user dismissed it
            if (needShowDialog &&
                (if (isClickDiss) System.currentTimeMillis() - checkDialogShowTimeStamp > 180_000 else System.currentTimeMillis() - checkDialogShowTimeStamp > 60_000)) {
                getFragmentManager("ScreenActivity")?.let{ fragmentManager ->
                    ScreenQualityRepository.instance.findQualityBelowSaved()?.let {quality ->
                        rateDialog?.dismiss()
                        rateDialog = ChangeRateDialog.newInstance(quality.label ?: "高清", {
                            AppMethodBeat.i(22551)
                            val streamingActivity = getContext() as? BaseStreamingActivity
                            // The chosen quality is applied only when the activity supports it;
                            // otherwise accepting does nothing.
                            if (streamingActivity != null && streamingActivity.isQualitySupported(quality)) {
                                LuxToast.show("切换成功")
                                val disposable = ScreenApi.updateVideoEncoderRate(
                                    HelperRepository.getInstance().liveRoomId.toLong(), quality.id?.toInt() ?: 1
                                )
                                    .subscribe(SwitchResultConsumer)
                                if (disposable != null) {
                                    (disposable).addToComposite()
                                }
                                ScreenQualityRepository.instance.saveToPreference(quality)
                                CheckPushStateHelper.instance.clearStates()
                            }
                            AppMethodBeat.o(22551)
                        }, {
                            AppMethodBeat.i(25460)
                            // The Boolean from the dialog's second callback becomes isClickDiss,
                            // which picks the 60 s or 180 s wait before the next offer.
                            setClickState(it)
                            AppMethodBeat.o(25460)
                        })
                        rateDialog?.let {
                            it.show(fragmentManager)
                        }
                    }
                }
                // The wait restarts whenever an offer was due, even if no fragment manager or
                // lower quality was found.
                checkDialogShowTimeStamp = System.currentTimeMillis()
            }
        }
        AppMethodBeat.o(24147)
    }

    private fun setClickState(clickDiss: Boolean) {
        isClickDiss = clickDiss
    }


    /**
     * This component takes no action of its own on room enter, exit, refresh, reset or orientation
     * events.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(24149)
        AppMethodBeat.o(24149)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(24150)
        AppMethodBeat.o(24150)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(24151)

        AppMethodBeat.o(24151)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(24152)

        AppMethodBeat.o(24152)
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }
}
