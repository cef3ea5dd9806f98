/*
 * Records a verification video from an in-page camera preview, then hands the file to a playback
 * screen if it passes duration checks. The record button's selected state serves as the recording
 * flag. While recording, a handler tick every 100 ms adds 0.1 to recordedSeconds and moves the
 * progress bar. Every stop path (manual tap, the ticker reaching the maximum, pause, destroy,
 * recorder error) goes through stopRecorder. Only the first two check the minimum duration and may
 * navigate. The shared VideoVerifyService flags are cleared on destroy unless playback was
 * reached.
 */
package com.elralix.verification.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.verification.R
import com.elralix.verification.parseLongOrDefault
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.record.RecordConfig
import com.velvatra.android.record.YppMediaRecorder
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.setVisible
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.LuxToolbar
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil
import kotlinx.android.synthetic.main.verify_activity_record_video.*

import java.io.File

/**
 * 视频录制页面
 */
class RecordVideoActivity : BaseActivity(), MediaRecorder.OnErrorListener {
    /**
     * Read from the launch bundle. When it is null or its fields are null, the duration getters
     * fall back to the companion defaults.
     */
    private var videoParam: VideoParam? = null

    private var recorder: YppMediaRecorder? = null
    private var videoFilePath: String? = null
    /**
     * Approximate elapsed time built from ticks, not from the recorder. It is reset to 0 at the
     * end of every stopRecorder call.
     */
    private var recordedSeconds: Float = 0F
    /**
     * Set only just before opening the playback screen, so onDestroy can tell whether the shared
     * upload callback must be kept.
     */
    private var navigatedToPlay: Boolean = false

    private val handler = Handler()
    /**
     * Reposts itself while under the maximum. With a 30-second maximum that is about 300 ticks,
     * after which it stops the recording and evaluates it exactly as a manual stop would.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            if (recordedSeconds < getMaxVideoDuration()) {
                recordedSeconds += 0.1F
                updateProgress(recordedSeconds)
                postProgressTick()
            } else {
                LogUtil.i("VideoVerifyService", "timeout stopRecord")
                stopRecording()
                updateRecordButton(true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.verify_activity_record_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refuses to record while another audio session is running, because that would compete for
        // the microphone.
        if (!isAudioSessionFree()) {
            LogUtil.e("VideoVerifyService", "isCanRecordMedia：false, 请先关闭音频")
            finish()
        }
    }

    private fun isAudioSessionFree(): Boolean {
        val audioSession = AudioSessionManager.getInstance().runningSession
        if (audioSession != null && audioSession.isRunning) {
            LuxToast.show("请先关闭${audioSession.sessionName}")
            return false
        }
        return true
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun initData() {
        super.initData()
        LuxStatusBarHelper.translucent(this)

        val toolbar = findViewById<LuxToolbar>(R.id.toolbar)
        toolbar.addItem(ToolbarItem(2, ImageView(this).apply {
            setImageResource(R.drawable.verify_icon_nav_left)
        }).setOnClickListener(View.OnClickListener {
            onBackPressed()
            AutoTrackerHelper.trackViewOnClick(it)
        }))
    }

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        // The safe cast yields null for a missing or wrongly typed extra rather than throwing.
        videoParam = (bundle.getSerializable(PARAM_KEY) as? VideoParam)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        val code = videoParam?.videoCode

        // Facing 1 is used when isFrontCamera is true or absent, and 0 only when it is explicitly
        // false.
        cameraView.setFacing(videoParam?.isFrontCamera?.let { if (it) 1 else 0 } ?: 1)

        (videoCode.layoutParams as ViewGroup.MarginLayoutParams).topMargin = LuxStatusBarHelper.getStatusBarHeight(this) + 14.dp2px()

        topContainer.apply {
            // Grows the top container by the status bar height, because the status bar is made
            // translucent in initData.
            layoutParams.height += LuxStatusBarHelper.getStatusBarHeight(this@RecordVideoActivity)
        }

        videoCode.setVisible(visible = !code.isNullOrBlank()) {
            it.setText(code!!)
        }

        btnRecord.setOnClickListener {
            toggleRecording()
            AutoTrackerHelper.trackViewOnClick(it)
        }

        adjustLayoutMargins()
    }

    private fun adjustLayoutMargins() {
        val recordButtonHeightWithMargin = 100.dp2px()

        // Height left after taking the screen width and the status bar off the screen height.
        // Example at density 3: 2000 - 1080 - 60 - 18 = 842 px.
        val bottomSuftHeight = LuxScreenUtil.getScreenHeight() - LuxScreenUtil.getScreenWidth() - LuxStatusBarHelper.getStatusBarHeight(this) - 6.dp2px()

        val bottomLinearHeight = bottomSuftHeight - recordButtonHeightWithMargin

        bottomLinear.layoutParams.height = bottomLinearHeight

        // Centres the label in what remains after the button area. Continuing the example:
        // bottomLinear = 842 - 300 = 542, margin = (542 - 300) / 2 = 121 px.
        val margin = (bottomLinearHeight - recordButtonHeightWithMargin) / 2

        (recordText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
    }

    private fun updateProgress(recordedSeconds: Float) {
        // Scales seconds to the bar's own range. For example, 15 s of a 30 s maximum with a max of
        // 100 gives progress 50.
        val progress = (recordedSeconds * progressBar.max / getMaxVideoDuration()).toInt()
        progressBar.progress = progress
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun onResume() {
        super.onResume()
        // From API 23 the runtime camera permission is checked. Below that, a trial open of the
        // camera decides instead, and either failure leaves the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCameraPermission()) {
                try {
                    cameraView.onResume()
                } catch (e: Exception) {
                    LogUtil.e("VideoVerifyService", "start camera failed: $e")
                    LuxToast.show("无法打开相机")
                    onBackPressed()
                }

            } else {
                LuxToast.show("请开启相机和录音权限")
                LogUtil.e("VideoVerifyService", "请开启相机和录音权限")
                onBackPressed()
            }

        } else {
            if (isCameraOpenable() && cameraView != null) {
                try {
                    cameraView.onResume()
                } catch (e: Exception) {
                    LuxToast.show("无法打开相机")
                    LogUtil.e("VideoVerifyService", "start camera failed: $e")
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
        }
    }

    private fun hasCameraPermission(): Boolean {
        // The version check short-circuits before checkSelfPermission, which exists only from API
        // 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    }

    private fun toggleRecording() {
        // A selected button means a recording is in progress, so a tap alternates between stop and
        // start.
        val isRecording = btnRecord.isSelected
        if (isRecording) {
            stopRecording()
            LogUtil.i("VideoVerifyService", "manual stopRecord")
            // Passing true here resets the button to its idle state.
            updateRecordButton(isRecording)
        } else {
            startRecording()
        }
    }

    private fun isCameraOpenable(): Boolean {
        try {
            // Opens the default camera, round-trips its parameters and releases it at once. Any
            // exception, such as the camera being busy, reports it as unavailable.
            val cam = Camera.open()
            val param = cam.parameters
            cam.parameters = param
            cam.release()
            return true
        } catch (e: Exception) {
            LogUtil.e("VideoVerifyService", "isCameraOpen $e")
            return false
        }

    }

    override fun onPause() {
        super.onPause()
        LogUtil.i("VideoVerifyService", "RecordVideoActivity onPause")
        // The ticker is cancelled before the recorder stops so no tick runs on a stopped
        // recording. Passing false discards the take without a duration check or navigation.
        cameraView.onPause()
        cancelProgressTick()
        updateRecordButton(true)
        stopRecorder(false)
        updateProgress(0F)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every exit, so the shared verifying flag is always cleared when this page goes
        // away.
        VideoVerifyService.isVerifying = false
        cancelProgressTick()
        stopRecorder(false)
        if (!navigatedToPlay) {
            // 如果走到了播放页面，就不要再置为null了
            VideoVerifyService.uploadCallback = null
        }
    }

    private fun updateRecordButton(isStopped: Boolean) {
        // Selected means recording; the label switches between the idle and stop texts.
        btnRecord.isSelected = !isStopped
        recordText.text = if (isStopped) "点击录制" else "结束录制"
    }

    private fun startRecording() {
        try {
            LogUtil.i("VideoVerifyService", "startRecord")
            // A new file is created for every take; a short take deletes its own file in
            // onRecordTooShort.
            videoFilePath = createVideoFile().absolutePath
            val config = RecordConfig.create(videoFilePath)
            recorder = YppMediaRecorder(cameraView.cameraImpl, config).apply {
                start()
            }
            // The ticker is posted only after start() returns. If a step here throws, the failure
            // is logged and shown, and the button stays idle.
            postProgressTick()
            updateRecordButton(false)
        } catch (e: Exception) {
            LogUtil.e("VideoVerifyService", "startRecord failed $e")
            LuxToast.show("录制失败，请稍后重试")
        }
    }

    private fun stopRecording() {
        LogUtil.i("VideoVerifyService", "stopRecord: $recordedSeconds")
        cancelProgressTick()
        stopRecorder(true)
    }

    private fun postProgressTick() {
        handler.postDelayed(progressTicker, 100)
    }

    private fun cancelProgressTick() {
        handler.removeCallbacks(progressTicker)
    }

    /**
     * isClick is true only for manual or timeout stops, which are the only stops that judge
     * duration. recordedSeconds is reset after that check because both outcomes read it.
     */
    private fun stopRecorder(isClick: Boolean) {
        recorder?.apply {
            stop()
            release()
        }
        if (isClick) {
            if (hasReachedMinDuration()) {
                onRecordSucceeded()
            } else {
                onRecordTooShort()
            }
        }
        recordedSeconds = 0F
    }

    private fun onRecordTooShort() {
        LogUtil.e("video record time is too short: $recordedSeconds")
        updateProgress(0F)
        updateRecordButton(true)
        // The toast shows the minimum in seconds. The take's file is deleted and its path cleared
        // so it cannot be reused.
        LuxToast.show("小于${getMinVideoDuration()}秒")
        deleteFileByPath(videoFilePath)
        videoFilePath = null
    }

    private fun onRecordSucceeded() {
        // Navigation needs both a non-blank file path and a non-blank scene. If either is missing,
        // nothing further happens here.
        videoFilePath?.takeIf { it.isNotBlank() }
                ?.also { videoFilePath ->
                    videoParam?.scene?.takeIf { it.isNotBlank() }
                            ?.also { scene ->
                                LogUtil.e("VideoVerifyService", " Record video File: $videoFilePath, " +
                                        "size: ${File(videoFilePath).length()}, duration: $recordedSeconds")

                                if (isVideoValid(videoFilePath)) {
                                    navigatedToPlay = true
                                    VideoPlayActivity.start(this, videoFilePath, scene)
                                }
                            }

                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a successful result for this request code the page closes and drops the shared upload
        // callback.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            //拿到结果后关闭该页面
            finish()
            VideoVerifyService.uploadCallback = null
        }
    }

    private fun hasReachedMinDuration(): Boolean {
        // A strict comparison, so a take must exceed the minimum. With a minimum of 3, exactly 3.0
        // counted seconds is rejected.
        return recordedSeconds > getMinVideoDuration()
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        // A recorder error stops without a duration check and closes the page.
        stopRecorder(false)
        LogUtil.e("VideoVerifyService", " Record video onError: $mr, what: $what, extra: $extra")
        LuxToast.show("录制失败，请稍后重试")
        finish()
    }

    private fun isVideoValid(path: String): Boolean {
        // Checks the written file itself, not the tick count. It needs a video track and a
        // duration within limits. The retriever is released in finally on every path.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            LogUtil.i("VideoVerifyService", " Video Metadata: $hasVideo, width: ${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)}, height: ${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)}, duration: $durationStr")
            if (!"yes".equals(hasVideo, ignoreCase = true)) {
                false.also {
                    LuxToast.show("录制失败，请稍后重试")
                }
            } else {
                val duration = durationStr.parseLongOrDefault()
                when {
                    // Allows one second over the maximum to absorb tick drift. With a 30 s
                    // maximum, up to 31000 ms passes.
                    duration > (getMaxVideoDuration() + 1) * 1000 -> false.also {
                        LuxToast.show("视频大于${getMaxVideoDuration()}秒")
                    }
                    // With a 3 s minimum, 2900 ms fails and 3000 ms passes.
                    duration < getMinVideoDuration() * 1000 -> false.also {
                        LuxToast.show("视频小于${getMinVideoDuration()}秒")
                    }
                    else -> true
                }
            }
        } catch (e: Exception) {
            LogUtil.i("VideoVerifyService", "Video Metadata error: $e")
            LuxToast.show("录制失败，请稍后重试")
            false
        } finally {
            retriever.release()
        }
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * The same key is read back in handleArguments.
         */
        const val PARAM_KEY = "PARAM"

        private const val DEFAULT_MAX_DURATION = 30.0F
        private const val DEFAULT_MIN_DURATION = 3.0F

        @JvmStatic
        fun startRecordActivity(context: Context, videoParam: VideoParam) {
            LogUtil.i("VideoVerifyService", "start RecordVideoActivity")
            context.startActivity(Intent(context, RecordVideoActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(PARAM_KEY, videoParam))
        }
    }

    private fun getMaxVideoDuration(): Float {
        // Limits from the parameters are in seconds, matching the 30 and 3 second defaults.
        return videoParam?.maxVideoDuration?.toFloat() ?: DEFAULT_MAX_DURATION
    }

    private fun getMinVideoDuration(): Float {
        return videoParam?.minVideoDuration?.toFloat() ?: DEFAULT_MIN_DURATION
    }
}
