/*
 * Screen that plays back a recorded verification video and, when confirmed, uploads it and reports
 * the outcome. A caller opens it through start with a path and a scene, and handleArguments reads
 * them back. onViewCreated builds the toolbar: a back item and a confirm button that uploads the
 * file and, on success, sets RESULT_OK, hands an UploadResult to VideoVerifyService.uploadCallback
 * and closes. Playback is set up once in finishActionMode. After that, the flags isPaused and
 * isCompleted decide what taps on the video and the lifecycle callbacks do.
 */
package com.elralix.verification.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.slkmedia.mediaplayer.MediaPlayer
import android.slkmedia.mediaplayer.VideoTextureView
import android.slkmedia.mediaplayer.VideoViewListener
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.lift.RxSchedulers
import com.elralix.verification.R
import com.elralix.verification.loadingDialogTransformer
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.request.UploadRequestBean
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.lux.widget.toolbar.LuxToolbar
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.util.log.LogUtil

class VideoPlayActivity : BaseActivity() {

    companion object {
        const val VIDEO_PATH_KEY = "video_path"
        const val SCENE_KEY = "scene"
        const val REQUEST_CODE = 10001

        /**
         * Launches for a result under REQUEST_CODE, so the caller's onActivityResult sees
         * RESULT_OK only after a successful upload.
         */
        @JvmStatic
        fun start(
            context: Activity,
            videoPath:String,
            scene:String
        ) {
            AppMethodBeat.i(14936);
            context.startActivityForResult(
                Intent(context, VideoPlayActivity::class.java)
                    .putExtra(VIDEO_PATH_KEY, videoPath)
                    .putExtra(SCENE_KEY, scene),
                REQUEST_CODE
            )
            AppMethodBeat.o(14936);
        }

    }

    private val layoutId = R.layout.verify_activity_play_video
    private var videoPath: String? = null
    private var scene: String? = null
    /**
     * True while playback is stopped by the user or by reaching the end; onResume only restarts
     * playback when this is false.
     */
    private var isPaused = false
    /**
     * Set when playback reaches the end, so the next tap rewinds to the start before playing.
     */
    private var isCompleted = false


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun isToolbarEnabled(): Boolean {

        return false
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    override fun handleArguments(bundle: Bundle) {
        AppMethodBeat.i(14993);
        super.handleArguments(bundle)
        // Reads the same two keys that start put into the intent.
        videoPath = bundle.getString(VIDEO_PATH_KEY)
        scene = bundle.getString(SCENE_KEY)
        AppMethodBeat.o(14993);
    }

    override fun onViewCreated() {
        AppMethodBeat.i(14997);
        super.onViewCreated()
        var closeView = ImageView(this)
        closeView.setImageResource(R.drawable.verify_icon_nav_left)
        findViewById<LuxToolbar>(R.id.toolbar).addLeftItem(
            ToolbarItem(2, closeView)
                .setOnClickListener {
                    // Leaves without calling setResult, so the caller gets the default canceled
                    // result and no upload callback fires.
                    this@VideoPlayActivity.onBackPressed()
                }
        )

        val btn = LuxButton(this)
        btn.setStyle(0)
        btn.text = "确认"
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(14).toFloat())

        findViewById<LuxToolbar>(R.id.toolbar).addRightItem(ToolbarItem(2, btn).setOnClickListener {
            // Both path and scene must be present; otherwise the tap does nothing.
            if (!videoPath.isNullOrBlank() && !scene.isNullOrEmpty()) {
                val uploadRequestBean = UploadRequestBean()
                uploadRequestBean.businessType = scene
                uploadRequestBean.scene = "real_name_authentication"
                // The loading dialog transformer is composed before the io-to-main scheduler, and
                // the subscription is handed to addDisposable.
                val luxResponse = YppUploadManager.uploadFileMode2(scene!!, videoPath!!)
                    .compose(loadingDialogTransformer(this@VideoPlayActivity))
                    .compose(RxSchedulers.ioToMain())
                this@VideoPlayActivity.addDisposable(
                    luxResponse
                        .subscribeWith(object : UploadResultSubscriber() {
                            override fun onSuccess(result: com.velvatra.fileupload.repository.model.UploadResult?) {
                                AppMethodBeat.i(14964);
                                // A null result does nothing: no result is set, no callback fires
                                // and the screen stays open.
                                result?.let {
                                    LogUtil.info(
                                        "VideoVerifyService",
                                        "认证视频上传成功: $result"
                                    )
                                    // The result is set before finish so it reaches the caller,
                                    // and the callback fires first so the listener gets the file
                                    // key before the screen closes.
                                    setResult(Activity.RESULT_OK)
                                    VideoVerifyService.uploadCallback?.invoke(
                                        com.elralix.verification.video.UploadResult(
                                            isSuccess = true,
                                            errorCode = 1,
                                            videoKey = result.fileKey
                                        )
                                    )
                                    finish()
                                }
                                AppMethodBeat.o(14964);
                            }

                            override fun onFailure(result: com.velvatra.fileupload.repository.model.UploadResult?) {
                                AppMethodBeat.i(14966);
                                // Only a toast is shown and the screen stays open, so the user can
                                // press confirm again.
                                LuxToast.showIconToast("视频上传失败")
                                AppMethodBeat.o(14966);
                            }

                            override fun onError(t: Throwable) {
                                AppMethodBeat.i(14963);
                                LuxToast.showIconToast("视频上传失败")
                                AppMethodBeat.o(14963);
                            }
                        })
                )
            }
        })

        // Changes the button's existing layout params in place to 52 by 26 dp.
        val layoutParams = btn.layoutParams
        layoutParams.height = dp2px(26)
        layoutParams.width = dp2px(52)
        // A blank path leaves the player uninitialised, and startPlayback later only logs.
        if (videoPath.isNullOrBlank()) {
        } else {
            finishActionMode()
        }

        findViewById<VideoTextureView>(R.id.videoView).setOnClickListener {
            // Each tap toggles the state. A tap while paused rewinds first if the video had
            // finished, then plays. A tap while playing pauses and marks the pause as the user's.
            if (isPaused) {
                if (isCompleted) {
                    findViewById<VideoTextureView>(R.id.videoView).seekTo(0)
                    isCompleted = false
                }
                isPaused = false
                startPlayback()
            } else {
                pausePlayback()
                isPaused = true
            }
        }
        AppMethodBeat.o(14997);
    }

    private fun finishActionMode() {
        AppMethodBeat.i(15001);
        val options = MediaPlayer.MediaPlayerOptions()
        // Options go in through initialize before the data source is set. Preparation is then
        // started asynchronously, and the listener is attached afterwards.
        options.isUseNewPrivateMediaPlayerCore = true

        findViewById<VideoTextureView>(R.id.videoView).initialize(options)
        findViewById<VideoTextureView>(R.id.videoView).keepScreenOn = true
        findViewById<VideoTextureView>(R.id.videoView).setLooping(false)
        findViewById<VideoTextureView>(R.id.videoView).setVideoScalingMode(1)
        findViewById<VideoTextureView>(R.id.videoView).setDataSource(
            videoPath, 3
        )
        findViewById<VideoTextureView>(R.id.videoView).prepareAsyncToPlay()

        findViewById<VideoTextureView>(R.id.videoView).setListener(object : VideoViewListener {
            override fun onPrepared() {}

            override fun onVideoSizeChanged(width: Int, height: Int) {}

            // Reaching the end counts as a pause, so onResume will not restart playback and the
            // next tap replays from zero.
            override fun onCompletion() {
                AppMethodBeat.i(14945);
                findViewById<ImageView>(R.id.playIcon).visibility = View.VISIBLE
                isCompleted = true
                isPaused = true
                AppMethodBeat.o(14945);
            }

            override fun onError(what: Int, extra: Int) {}

            override fun OnSeekComplete() {}

            override fun onInfo(what: Int, extra: Int) {}

            override fun onBufferingUpdate(percent: Int) {}
        })
        AppMethodBeat.o(15001);
    }

    override fun onResume() {
        AppMethodBeat.i(15005);
        super.onResume()
        // Runs on the first resume and on every return to the foreground, but leaves playback
        // stopped after a user pause or after completion.
        if (!isPaused) {
            startPlayback()
        }
        AppMethodBeat.o(15005);
    }

    private fun startPlayback() {
        AppMethodBeat.i(15009);
        if (!videoPath.isNullOrBlank()) {
            findViewById<VideoTextureView>(R.id.videoView).start()
            // The play icon is hidden only when a path exists and start was called.
            findViewById<ImageView>(R.id.playIcon).visibility = View.GONE
        } else
            LogUtil.info("VideoVerifyService", "Video Path isEmpty")
        AppMethodBeat.o(15009);
    }

    override fun onPause() {
        AppMethodBeat.i(15010);
        super.onPause()
        // Pauses without setting isPaused, so coming back to the foreground resumes playback on
        // its own.
        pausePlayback()
        AppMethodBeat.o(15010);
    }

    override fun onDestroy() {
        AppMethodBeat.i(15014);
        super.onDestroy()
        // findViewById gives null when the view is absent, so release is only called on a view
        // that exists.
        if (findViewById<VideoTextureView>(R.id.videoView) != null) {
            findViewById<VideoTextureView>(R.id.videoView).release()
        }
        AppMethodBeat.o(15014);
    }

    private fun pausePlayback() {
        AppMethodBeat.i(15018);
        // Acts only while the video is playing, so the play icon appears only on a real pause.
        // Callers update isPaused themselves.
        if (findViewById<VideoTextureView>(R.id.videoView) != null && findViewById<VideoTextureView>(
                R.id.videoView
            ).isPlaying
        ) {
            findViewById<VideoTextureView>(R.id.videoView).pause()
            findViewById<ImageView>(R.id.playIcon).visibility = View.VISIBLE
        }
        AppMethodBeat.o(15018);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }


}
