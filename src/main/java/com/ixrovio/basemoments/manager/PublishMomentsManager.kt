/*
 * A process-wide singleton publishes a moment in two stages: it uploads the local media (images,
 * one video or one voice clip) through YppUploadManager, then calls BaseMomentsApi.createFun with
 * the uploaded URLs. Progress and outcome are shown on an attached floating view. The shared state
 * moves from hidden to publishing, then to success or fail, and a success starts a two-second
 * timer that returns it to hidden. The last entity passed to an upload method is kept, so the
 * view's retry button can restart the same upload. Upload callbacks are observed on the main
 * thread, so their state and view updates happen there.
 */
package com.ixrovio.basemoments.manager

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.Soraka
import com.ixrovio.album.data.AlbumVideoParams
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.basemoments.data.MomentEvent
import com.ixrovio.basemoments.data.api.BaseMomentsApi
import com.ixrovio.basemoments.data.request.ImageParam
import com.ixrovio.basemoments.data.request.VideoParams
import com.ixrovio.basemoments.data.request.VoiceInfoRequest
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.basemoments.data.response.MomentsUploadEntity
import com.ixrovio.basemoments.service.PublishDynamicManager
import com.ixrovio.lego.widget.XxqPublishMomentsFloatView
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.database.DatabaseHelper
import com.velvatra.accountservice.AccountService
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.UploadResult
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.exception.ExceptionUtils
import org.greenrobot.eventbus.EventBus

/**
 * @Description 动态发布Manager
 */
class PublishMomentsManager private constructor() {

    /**
     * The STATE values are passed unchanged to floatView.setState. The TYPE values are matched
     * against entity.type only when the user taps retry.
     */
    companion object {
        val STATE_HIDDEN = 0
        val STATE_PUBLISHING = 1
        val STATE_SUCCESS = 2
        val STATE_FAIL = 3

        val TYPE_IMAGE = 1
        val TYPE_VIDEO = 2
        val TYPE_VOICE = 3

        /**
         * The constructor is private, so this synchronized lazy holder is the only way to get a
         * manager, and there is one per process.
         */
        val instance: PublishMomentsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PublishMomentsManager()
        }
    }

    private val bizType = "content"
    /**
     * This is the single state that the view mirrors. It is written by the upload methods, the
     * upload callbacks, the timer and all three click listeners.
     */
    private var state = STATE_HIDDEN
    private var floatView: XxqPublishMomentsFloatView? = null
    /**
     * This holds the last entity handed to uploadImages, uploadVideo or uploadVoice. It is reused
     * by retry and by attachView for the background image, and it is never cleared.
     */
    private var entity: MomentsUploadEntity? = null
    /**
     * This holds the result of the last successful createFun and is posted with MomentEvent when
     * the success view is tapped. It stays null until a publish succeeds.
     */
    private var funInfo: FunInfo? = null

    /**
     * The timer runs for 2000 ms; its 1000 ms ticks do nothing. It is started on publish success
     * and cancelled at the start of every upload, so an older countdown cannot hide a newer
     * publish.
     */
    private val timer: CountDownTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            state = STATE_HIDDEN
            floatView?.setState(state)
        }
    }

    /**
     * Returns true while publishing, after a success and after a failure.
     */
    fun isShowing() = state != STATE_HIDDEN

    /**
     * The method wires the three buttons, then pushes the background image and the current state.
     * A view attached while an upload is already running therefore shows that upload's state.
     */
    fun attachView(view: XxqPublishMomentsFloatView) {
        floatView = view
        view.setSuccessClickListener(View.OnClickListener {
            state = STATE_HIDDEN
            view.setState(state)
            // 跳转主页
            ARouter.getInstance()
                .build("/main/entry")
                .withInt("bottomIndex", 1)
                .withInt("tabIndex", 1)
                .navigation()
            // 发送event
            EventBus.getDefault().post(MomentEvent(9000, funInfo))
            // The success tap hides the view, opens /main/entry with bottomIndex 1 and tabIndex 1,
            // and posts event code 9000 carrying the stored funInfo.
            AutoTrackerHelper.trackViewSelected(it)
        })
        view.setCloseClickListener(View.OnClickListener {
            state = STATE_HIDDEN
            view.setState(state)
            AutoTrackerHelper.trackViewSelected(it)
        })
        // Retry dispatches on the stored entity's type, so the same media is uploaded again from
        // the start.
        view.setOnRetryListener(View.OnClickListener {
            state = STATE_PUBLISHING
            view.setState(state)
            entity?.run {
                when (type) {
                    TYPE_IMAGE -> uploadImages(this)
                    TYPE_VIDEO -> uploadVideo(this)
                    TYPE_VOICE -> uploadVoice(this)
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
        })
        entity?.run {
            bgImageUrl?.let { floatView?.setImage(it) }
        }
        floatView?.setState(state)
    }

    /**
     * This only drops the reference. Running uploads keep changing state, and the next attachView
     * displays the result.
     */
    fun detachView() {
        floatView = null
    }

    fun uploadVideo(entity: MomentsUploadEntity) {
        // The view is not sent the publishing state here. It learns of it through progress calls,
        // through retry or through a later attachView.
        state = STATE_PUBLISHING
        this.entity = entity
        timer.cancel()
        val path = entity.albumVideoParams?.url
        if (path.isNullOrEmpty()) {
            setFailState()
            return
        }

        YppUploadManager.uploadFile(bizType, path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UploadResultSubscriber() {

                override fun onUploading(result: UploadResult?) {
                    super.onUploading(result)
                    result?.run {
                        // A reported percent of 1 is shown as .99, so the bar does not look
                        // complete until createFun also succeeds.
                        if (percent.toFloat() == 1F) {
                            floatView?.setPublishingProgress(.99f)
                        } else {
                            floatView?.setPublishingProgress(percent.toFloat())
                        }
                    }
                }

                override fun onSuccess(result: UploadResult?) {
                    if (result?.url.isNullOrEmpty()) {
                        setFailState()
                        return
                    }
                    // `entity` here is the parameter captured by this subscriber, not the field,
                    // so a later upload cannot swap it. albumVideoParams cannot be null here
                    // because its url was checked non-empty above.
                    publishVideo(result?.url, entity.albumVideoParams!!, entity)
                }

                override fun onError(t: Throwable) {
                    setFailState()
                }

                override fun onFailure(result: UploadResult?) {
                    setFailState()
                }
            })
    }

    fun uploadImages(entity: MomentsUploadEntity) {
        state = STATE_PUBLISHING
        this.entity = entity
        timer.cancel()
        val paths = entity.imageList
        // Both the uploaded paths and the local MediaItem list are required, because
        // buildImageParams pairs them by position.
        if (paths == null || entity.localImage == null) {
            setFailState()
            return
        }
        val total = paths.size
        YppUploadManager.uploadFiles(bizType, paths)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UploadResultSubscriber() {

                override fun onProgress(result: UploadResult?, index: Int) {
                    super.onProgress(result, index)
                    result?.run {
                        if (percent.toFloat() == 1F) {
                            // Each file owns a 1/total slice of the bar, and index is treated as
                            // 1-based. Example: with total 3, index 2 and percent 0.5, the bar
                            // shows 0.5/3 + 1/3 = 0.5; at percent 1 it shows 0.99/3 + 1/3 ≈ 0.663.
                            val progress = 0.99F / total
                            floatView?.setPublishingProgress(progress + 1F / total * (index - 1))
                        } else {
                            val progress = percent.toFloat() / total
                            floatView?.setPublishingProgress(progress + 1F / total * (index - 1))
                        }
                    }
                }

                override fun onAllSuccess(list: MutableList<UploadResult>?) {
                    super.onAllSuccess(list)
                    // A null url becomes "", so positions stay aligned with localImage. The empty
                    // check below catches only a null or empty list, not blank entries.
                    var paths = list?.map {
                        it.url ?: ""
                    }
                    if (paths.isNullOrEmpty()) {
                        Soraka.logError("MOMENT", "MOMENT_PUBLISH_FAILED", "XXQ:动态发布失败", "picUrl is null")
                        setFailState()
                    } else {
                        publishImages(paths!!, entity.localImage!!, entity)
                    }
                }

                // Per-file success is ignored; publishing waits for onAllSuccess.
                override fun onSuccess(result: UploadResult?) {}

                override fun onFailure(result: UploadResult?) {
                    Soraka.logError("MOMENT", "MOMENT_PUBLISH_FAILED", "XXQ:动态发布失败", result?.failureMessage)
                    setFailState()
                }

                override fun onError(t: Throwable) {
                    Soraka.logError("MOMENT", "MOMENT_PUBLISH_FAILED", "XXQ:动态发布失败", ExceptionUtils.getStackTrace(t))
                    setFailState()
                }
            })
    }

    fun uploadVoice(entity: MomentsUploadEntity) {
        state = STATE_PUBLISHING
        this.entity = entity
        timer.cancel()
        val path = entity.voiceInfo?.voiceFilePath
        if (path.isNullOrEmpty()) {
            setFailState()
            return
        }
        YppUploadManager.uploadFileMode2(bizType, path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UploadResultSubscriber() {
                override fun onUploading(result: UploadResult?) {
                    super.onUploading(result)
                    result?.run {
                        if (percent.toFloat() == 1F) {
                            floatView?.setPublishingProgress(.99f)
                        } else {
                            floatView?.setPublishingProgress(percent.toFloat())
                        }
                    }
                }

                override fun onSuccess(result: UploadResult?) {
                    if (result?.url.isNullOrEmpty()) {
                        setFailState()
                    } else {
                        // If the duration is missing or is not positive, 1 is sent instead.
                        val duration = result?.audioVideoDuration?.takeIf { it > 0 } ?: 1L
                        publishVoice(VoiceInfoRequest(result?.url.orEmpty(), duration), entity)
                    }
                }

                override fun onError(t: Throwable) {
                    setFailState()
                }

                override fun onFailure(result: UploadResult?) {
                    setFailState()
                }
            })
    }

    /**
     * Only the image upload and createFun failure paths log to Soraka; this method itself does not
     * log.
     */
    private fun setFailState() {
        state = STATE_FAIL
        floatView?.setState(state)
    }

    private fun publishVoice(voiceInfoRequest: VoiceInfoRequest, entity: MomentsUploadEntity) {
        // The address is passed as topicName. Voice is sent as funType 4, which createFun maps to
        // the voice draft key; the retry path uses TYPE_VOICE (3) only to compare with
        // entity.type.
        createFun(entity.topicId, entity.description, entity.address, null, null, voiceInfoRequest, 4, entity.lat, entity.lng)
    }

    private fun publishImages(paths: List<String>, localImage: ArrayList<MediaItem>, entity: MomentsUploadEntity) {
        val imageParams = buildImageParams(paths, localImage)
        createFun(entity.topicId, entity.description, entity.address, imageParams, null, null, TYPE_IMAGE, entity.lat, entity.lng)
    }


    private fun publishVideo(url: String?, params: AlbumVideoParams, entity: MomentsUploadEntity) {
        val videoParams = buildVideoParams(url, params)
        createFun(entity.topicId, entity.description, entity.address, null, videoParams, null, TYPE_VIDEO, entity.lat, entity.lng)
    }

    private fun createFun(
        topicId: Long?,
        desc: String?,
        topicName: String?,
        imageParams: ArrayList<ImageParam>?,
        videoParams: VideoParams?,
        voiceInfoRequest: VoiceInfoRequest?,
        funType: Int,
        lat: Double,
        lng: Double
    ) {
        // A null description or address is sent as an empty string. Exactly one of imageParams,
        // videoParams and voiceInfoRequest is non-null, depending on the caller.
        BaseMomentsApi.createFun(topicId, desc ?: "", topicName ?: "", imageParams, videoParams, voiceInfoRequest, funType, lat, lng)
            .subscribeWith(object : ApiSubscriber<FunInfo>() {
                override fun onData(t: FunInfo?) {
                    super.onData(t)
                    // `instance` is this same singleton, so this sets the field read by the
                    // success click listener.
                    instance.funInfo = t
                    state = STATE_SUCCESS
                    floatView?.setState(state)
                    // The timer is started only after the state is set, so that onFinish hides a
                    // success and never an earlier state.
                    timer.start()
                    PublishDynamicManager.notifyPublishSuccess()
                    // The local draft for the current uid is deleted only when the server returns
                    // a FunInfo. The publish is still marked successful when it returns null.
                    if (t != null) {
                        // Any funType other than 1, 2 or 4 falls back to the image draft key.
                        val funTypeString = when (funType) {
                            1 -> "funTypeImage"
                            2 -> "funTypeVideo"
                            4 -> "funTypeVoice"
                            else -> "funTypeImage"
                        }
                        DatabaseHelper().deleteLocalFun(AccountService.getInstance().uid, funTypeString)
                    }
                }

                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    Soraka.logError("MOMENT", "MOMENT_PUBLISH_FAILED", "XXQ:动态发布失败", ExceptionUtils.getStackTrace(t))
                    state = STATE_FAIL
                    floatView?.setState(state)
                }
            })
    }

    /**
     * The method builds ImageParam entries with each uploaded URL and the matching local image's
     * size.
     */
    private fun buildImageParams(paths: List<String>, localImage: ArrayList<MediaItem>): ArrayList<ImageParam> {
        val imageParams = arrayListOf<ImageParam>()
        var index = 0
        localImage.forEach {
            // Entries whose filePath is "add_img" are skipped, but index still advances, so paths
            // must hold an entry at every real image's position. Example: for [a, add_img, b], a
            // takes paths[0] and b takes paths[2].
            if (!TextUtils.equals(it.filePath, "add_img")) {
                imageParams.add(ImageParam().apply {
                    img = paths[index]
                    height = it.height
                    width = it.width
                })
            }
            index++
        }
        return imageParams
    }

    /**
     * When params is null, duration, height and width keep VideoParams' defaults. url is set in
     * every case, even to null.
     */
    private fun buildVideoParams(urlStr: String?, params: AlbumVideoParams?): VideoParams {
        return VideoParams().apply {
            params?.let {
                duration = it.duration
                height = it.height
                width = it.width
            }
            url = urlStr
        }
    }

}
