/*
 * Shows how long the stream has been live and watches push quality. When the push state looks
 * poor, it offers to switch to a lower quality choice. onCreate finds the duration view, sets up
 * CheckPushStateHelper in initCheck, then starts the RoomSingleton timer; each tick redraws the
 * duration and calls reportState. The helper calls back twice: a frame callback gets the
 * activity's target fps and bitrate, and a state callback updates the state view and may open
 * ChangeRateDialog, but only while the app is in the foreground. checkDialogShowTimeStamp and
 * isClickDiss together throttle how often that dialog appears.
 */
package com.ixrovio.streaming.screen.room.container.popupcontainer

import android.text.format.DateUtils
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.popupcontainer.dialog.ChangeRateDialog
import com.ixrovio.streaming.room.popupcontainer.view.PushStateView
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.elralix.verification.parseLongOrDefault
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager

class ScreenTimePopupComponent : BaseComponent() {

    /**
     * Set only through the dialog's resultListener. When true, prompts must be more than 180000 ms
     * apart instead of 60000 ms.
     */
    var isClickDiss = false

    private var viewTime: TextView? = null
    private var rateDialog: ChangeRateDialog? = null
    private var checkTextView: PushStateView? = null
    /**
     * Epoch milliseconds of the last prompt decision. initCheck sets it first, so no dialog can
     * appear within the first 60000 ms after creation.
     */
    private var checkDialogShowTimeStamp = 0L

    override fun onCreate() {
        AppMethodBeat.i(44828)
        super.onCreate()
        viewTime = getView(R.id.txvStreamingDuration)
        // initCheck runs before startTimer, so the expected fps and both callbacks are in place
        // before the first reportState call.
        initCheck()
        RoomSingleton.instance.startTimer { time ->
            AppMethodBeat.i(44824)
            // A null tick is shown as zero elapsed time.
            handleLiveTime(time ?: 0L)
            CheckPushStateHelper.instance.reportState()
            AppMethodBeat.o(44824)
        }
        AppMethodBeat.o(44828)
    }

    override fun onDestroy() {
        AppMethodBeat.i(44830)
        // The timer stops first, so no tick can call reportState after the helper is released
        // below.
        RoomSingleton.instance.stopTimer()
        rateDialog?.dismiss()
        CheckPushStateHelper.instance.release()
        super.onDestroy()
        AppMethodBeat.o(44830)
    }

    private fun handleLiveTime(time: Long) {
        AppMethodBeat.i(44832)
        // formatElapsedTime takes seconds. Under an hour it gives MM:SS; from an hour up it gives
        // H:MM:SS, so 3725 becomes "1:02:05".
        viewTime?.text = "直播时长 " + DateUtils.formatElapsedTime(time)
        AppMethodBeat.o(44832)
    }

    private fun initCheck() {
        AppMethodBeat.i(44834)
        checkTextView = getView(R.id.txvStreamingState)
        checkDialogShowTimeStamp = System.currentTimeMillis()
        val qualityChoice: QualityChoice? = StreamingModule.instance.getQualityChoice(PushStmType.fallbackType)
        // The quality choice stores fps as a string. When no choice exists, "20" is used and
        // becomes 20.0f.
        val expectedFps = qualityChoice?.fps ?: "20"
        CheckPushStateHelper.instance.setExpectedFps(expectedFps.toFloat())

        CheckPushStateHelper.instance.setCallbacks(
                { frame ->
                    AppMethodBeat.i(44819)
                    (getContext() as? StreamingActivity)?.let { activity ->
                        val fps = activity.getTargetFps()?.toInt() ?: -1
                        // A missing target value reaches the helper as -1. If the context is not a
                        // StreamingActivity, onFrameUpdate is not called at all.
                        val bitrate = activity.getTargetBitrate()?.toInt() ?: -1
                        frame.onFrameUpdate(fps, bitrate)
                    }
                    AppMethodBeat.o(44819)
                },
                { avageBitrate, needShowDialog, outTimes ->
                    AppMethodBeat.i(44821)
                    val appManager = AppLifecycleManager.getInstance()
                    // State reports that arrive while the app is in the background are dropped,
                    // with no view update and no dialog.
                    if (appManager.isForeground()) {
                        handleViewShow(avageBitrate, needShowDialog, outTimes)
                    }
                    AppMethodBeat.o(44821)
                }
        )
        AppMethodBeat.o(44834)
    }

    private fun handleViewShow(avageBitrate: Float, needShowDialog: Boolean, outTimes: Boolean = false) {
        AppMethodBeat.i(44835)
        (getContext() as? StreamingActivity)?.let { activity ->
            val targetBitrate = (activity.getTargetBitrate()?.toInt() ?: 0) / 128f
            checkTextView?.setRate(avageBitrate, targetBitrate, outTimes, PushStmType.fallbackType)
            // Once the user has ticked the dialog's checkbox, wait longer before prompting again
            val isNeedShow = if (isClickDiss) {
                (System.currentTimeMillis() - checkDialogShowTimeStamp) > 180000
            } else {
                (System.currentTimeMillis() - checkDialogShowTimeStamp) > 60000
            }
            // Both conditions are needed. For example, 90000 ms after the last prompt the dialog
            // shows if isClickDiss is false, but not if it is true.
            if (needShowDialog && isNeedShow) {
                val fragmentManager = getFragmentManager("StreamingActivity")
                fragmentManager?.let { manager ->
                    val lowerQualityChoice = StreamingModule.instance.findLowerQualityChoice(pushStreamType = PushStmType.fallbackType)
                    lowerQualityChoice?.let {
                        rateDialog = ChangeRateDialog.newInstance(
                                rateLevel = lowerQualityChoice.label ?: "高清",
                                clickListener = {
                                    AppMethodBeat.i(44808)
                                    (getContext() as? StreamingActivity)?.let { streamingActivity ->
                                        LuxToast.showIconToast("切换成功")
                                        // When the user confirms, the server is told the new
                                        // choice id (1 if missing). The choice is then saved and
                                        // applied, and the helper's states are cleared, in that
                                        // order.
                                        val disposable = StreamApi.updatePushEncoderRate(
                                                LiveRepository.instance.liveRoomId.parseLongOrDefault(),
                                                lowerQualityChoice.id?.toInt() ?: 1).subscribe {}
                                        // The request's subscription is added to the component's
                                        // composite.
                                        disposable?.let { it1 -> (it1).addToComposite() }
                                        StreamingModule.instance.saveQualityChoice(lowerQualityChoice, PushStmType.fallbackType)
                                        streamingActivity.applyQualityChoice(lowerQualityChoice)
                                        CheckPushStateHelper.instance.clearStates()
                                    }
                                    AppMethodBeat.o(44808)
                                },
                                resultListener = { isProcess ->
                                    AppMethodBeat.i(44813)
                                    setClickState(isProcess)
                                    AppMethodBeat.o(44813)
                                }
                        )
                        rateDialog?.show(manager)
                    }
                }
                // The timestamp is reset whenever a prompt was due, whether or not a dialog was
                // actually shown.
                checkDialogShowTimeStamp = System.currentTimeMillis()
            }
        }
        AppMethodBeat.o(44835)
    }

    private fun setClickState(it: Boolean) {
        // Stores the dialog's result flag, which then selects the 180000 ms or 60000 ms gap in
        // handleViewShow.
        isClickDiss = it
    }

    /**
     * Orientation changes need no handling here.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
    }

    /**
     * Room enter, exit, refresh and reset events only run the method-beat calls and change no
     * state.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(44840)
        AppMethodBeat.o(44840)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(44841)
        AppMethodBeat.o(44841)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(44842)
        AppMethodBeat.o(44842)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(44843)
        AppMethodBeat.o(44843)
    }
}
