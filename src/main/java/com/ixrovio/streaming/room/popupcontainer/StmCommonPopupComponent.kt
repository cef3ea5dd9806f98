/*
 * Runs the streaming room's on-screen helpers: a live duration label fed by a shared room timer, a
 * watermark stamped with the anchor's number, and, for video live only, push-state checking that
 * updates a status view and may offer a lower-quality dialog. onCreate binds the views, then
 * starts the check and the timer. Each timer tick updates the label and, for video, asks the
 * push-state helper to report. The helper calls back into handleViewShow, which shows the current
 * rates and spaces dialogs apart through checkDialogShowTimeStamp and isClickDiss. onDestroy stops
 * the timer and releases the helper.
 */
package com.ixrovio.streaming.room.popupcontainer

import android.text.format.DateUtils
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.view.WatermarkView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.popupcontainer.dialog.ChangeRateDialog
import com.ixrovio.streaming.room.popupcontainer.view.PushStateView
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.lux.widget.toast.LuxToast
import io.reactivex.functions.Consumer

class StmCommonPopupComponent : StmComponent() {
    //是否马上退出
    var isClickDiss = false
    private var viewTime: TextView? = null
    private var checkTextView: PushStateView? = null
    //记录上一次展示码率调节弹窗时的时间
    private var checkDialogShowTimeStamp: Long = 0


    override fun onCreate() {
        AppMethodBeat.i(42168);
        super.onCreate()
        viewTime = getView(R.id.txvStreamingDuration)
        val watermarkView = getView<WatermarkView>(R.id.watermarkView)
        watermarkView?.apply {
            val userInfo = LiveUserManager.getInstance().userInfo
            setAnchorId(userInfo.universeNo)
        }
        checkTextView = getView(R.id.txvStreamingState)
        //只有视频直播的时候才启动画面检测
        if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
            initCheck()
        }
        // Each tick writes the elapsed value into the duration label, with a null value shown as
        // 0. For video live it also has the helper report its state.
        RoomSingleton.instance.startTimer { t ->
            handleLiveTime(t ?: 0)
            if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
                CheckPushStateHelper.instance.reportState()
            }
        }
        AppMethodBeat.o(42168);
    }

    override fun onDestroy() {
        AppMethodBeat.i(42169);
        // Stops the shared timer and releases the helper before the base teardown runs.
        RoomSingleton.instance.stopTimer()
        CheckPushStateHelper.instance.release()
        super.onDestroy()
        AppMethodBeat.o(42169);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(42170);
        super.onDestroyView()
        // Drops the status view reference, so later helper callbacks reach a null and update
        // nothing.
        checkTextView = null
        AppMethodBeat.o(42170);
    }

    /**
     * 初始化画面检测管理类并开始检测
     */
    private fun initCheck() {
        AppMethodBeat.i(42171);
        //记录初始化的时间戳
        checkDialogShowTimeStamp = System.currentTimeMillis()

        val qualityChoice = StreamingModule.getQualityChoice(PushStmType.videoTypeId)
        // Falls back to 20 when no video quality choice is saved; the string is parsed as the
        // expected frame rate.
        val fps = qualityChoice?.fps ?: "20"

        // The start time recorded above means no dialog can appear during the first 60 seconds of
        // checking.
        CheckPushStateHelper.instance.apply {
            setExpectedFps(fps.toFloat())
            // The first callback feeds the helper the activity's current fps and bitrate, cut to
            // Int and set to -1 when null. The second callback forwards the helper's result to
            // handleViewShow.
            setCallbacks({ frame ->
                val context = getContext()
                if (context is StreamingActivity) {
                    val height = context.getCurrentFps()?.toInt()
                    val width = context.getCurrentBitrate()?.toInt()
                    frame.onFrameUpdate(height ?: -1, width ?: -1)
                }
            }, { fps, shouldChangeRate, outTimeOperation ->
                handleViewShow(fps, shouldChangeRate, outTimeOperation)
            })
        }
        AppMethodBeat.o(42171);
    }

    /**
     * Refreshes the status view on every call, then decides whether to offer a lower quality.
     */
    private fun handleViewShow(avageBitrate: Float, needShowDialog: Boolean, outTimes: Boolean = false) {
        AppMethodBeat.i(42172);
        val context = getContext()
        if (context is StreamingActivity) {
            //获取当前码率 用于状态显示
            val rate = context.getCurrentBitrate()?.toInt() ?: 0
            // The bitrate is divided by 1,000,000, so 2,500,000 is shown as 2.5; a null bitrate
            // shows as 0.
            checkTextView?.setRate(
                avageBitrate,
                rate / 1000000f,
                outTimes,
                PushStmType.videoTypeId
            )
            // The gap since the last show must exceed 60000 ms normally, or 180000 ms once
            // isClickDiss is true. For example, with isClickDiss false and the last show 70 s ago,
            // 70000 > 60000, so the dialog may appear.
            if (needShowDialog && (if (isClickDiss) System.currentTimeMillis() - checkDialogShowTimeStamp > 180000 else System.currentTimeMillis() - checkDialogShowTimeStamp > 60000)) {
                getFragmentManager("StreamingActivity")?.apply {
                    // No dialog appears when there is no lower quality choice or no fragment
                    // manager under that tag, yet the timestamp below is still reset.
                    StreamingModule.findLowerQualityChoice(PushStmType.videoTypeId)?.let {
                        ChangeRateDialog
                            .newInstance(it.label ?: "高清", {
                                //切换低码率：保存并上报码率，切换编码参数，并清空检测状态
                                AppMethodBeat.i(42157);
                                val context = context
                                if (context is StreamingActivity) {
                                    LuxToast.showIconToast("切换成功")
                                    StreamingModule.saveQualityChoice(it, PushStmType.videoTypeId)
                                    // Reports the new choice id for this room, using 1 when the id
                                    // is null. The response is ignored, and the subscription joins
                                    // the component's composite.
                                    StreamApi.updatePushEncoderRate(LiveRepository.getInstance().liveRoomId.toLong(), (it.id ?: 1).toInt())
                                        .subscribe(IgnoreConsumer)
                                        ?.let { disposable -> (disposable).addToComposite() }
                                    context.applyQualityChoice(it)
                                    // Resets the helper's checking states once the new rate has
                                    // been applied.
                                    CheckPushStateHelper.instance.clearStates()
                                }
                                AppMethodBeat.o(42157);
                            }, {
                                AppMethodBeat.i(42159);
                                // The dialog passes a Boolean that sets isClickDiss, which picks
                                // the next gap length.
                                setClickState(it)
                                AppMethodBeat.o(42159);
                            }).let { d -> getFragmentManager()?.let { d.show(it) } }
                    }
                }
                // Restarts the gap whenever the condition held, whether or not a dialog was
                // actually shown.
                checkDialogShowTimeStamp = System.currentTimeMillis()
            }
        }
        AppMethodBeat.o(42172);
    }

    /**
     * 主播点击马上退出则延迟弹窗时间
     */
    private fun setClickState(it: Boolean) {
        isClickDiss = it
    }

    /**
     * 计时功能
     * */
    private fun handleLiveTime(time: Long) {
        AppMethodBeat.i(42174);
        // formatElapsedTime reads the value as seconds, so 3725 gives 1:02:05; the label is left
        // unchanged when there is no context.
        viewTime?.text = getContext()?.resources?.getString(R.string.stm_count_time_txt, DateUtils.formatElapsedTime(time))
        AppMethodBeat.o(42174);
    }

    /**
     * Discards whatever the rate update request emits.
     */
    private object IgnoreConsumer : Consumer<Any> {
        init {
            AppMethodBeat.i(42161);
            AppMethodBeat.o(42161);
        }

        override fun accept(t: Any?) = Unit
    }
}
