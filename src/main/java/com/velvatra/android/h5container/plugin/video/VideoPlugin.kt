/*
 * Lets a page pick or record a video, checks the clip length, uploads it and returns its url.
 * handleEvent stores the event and bridge context and reads duration limits from params. It then
 * opens the picker with request code 3032. The activity result arrives at the listener added in
 * onInitialize, which reads the stored fields. So handleEvent must run before the result comes
 * back, and only the latest event is answered.
 */
package com.velvatra.android.h5container.plugin.video

import android.app.Dialog
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.elralix.net.lift.RxSchedulers
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5ResultListener
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.android.luxalbum.helper.ImagePicker
import com.velvatra.android.luxalbum.helper.MimeType
import com.velvatra.fileupload.UploadResultSubscriber
import com.velvatra.fileupload.YppUploadManager
import com.velvatra.fileupload.repository.model.UploadResult
import com.velvatra.lux.widget.toast.LuxToast

/**
 * 视频
 */
class VideoPlugin : H5SimplePlugin() {

    /**
     * Written by each handleEvent and read by the upload callback; a newer call replaces the event
     * that gets the reply.
     */
    private var h5Event: H5Event? = null
    private var h5BridgeContext: H5BridgeContext? = null
    private var businessType = 0
    /**
     * Lower bound given to the picker, used as the picker's minimum duration.
     */
    private var minSeconds = 10
    /**
     * Upper bound checked only after picking, in the result listener.
     */
    private var maxSeconds = 600
    private var capture = true
    /**
     * Created when the upload starts and dismissed in each upload callback.
     */
    private var loadingDialog: Dialog? = null

    companion object {
        const val ACTION_PICK_AND_UPLOAD_VIDEO = "video_pickAndUploadVideo"
        const val REQUEST_CODE_VIDEO_PLUGIN = 3032
    }

    override fun onInitialize(h5Context: H5Context?) {
        super.onInitialize(h5Context)
        h5Context?.addResultListener(object : H5ResultListener {
            override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Only this request code, with result code 122 and non-null data, leads to an
                // upload; any other result is ignored.
                if (requestCode == REQUEST_CODE_VIDEO_PLUGIN && resultCode == 122 && data != null) {
                    // A missing videoUrl becomes an empty path that is still uploaded.
                    val videoPath = data.getStringExtra("videoUrl") ?: ""
                    val start = data.getIntExtra("start", 0)
                    val end = data.getIntExtra("end", 0)
                    // Compares the clip span in ms against maxSeconds. With maxSeconds 60 and a
                    // span of 0 to 75000, 75000 > 60000 and 60000 > 10000, so the "10～60s" toast
                    // shows. With maxSeconds 8, a 9000 ms span shows "1～8s". Either rejection
                    // returns without replying to the page.
                    if (maxSeconds * 1000 < end - start && maxSeconds * 1000 > 10000) {
                        LuxToast.showIconToast("请上传10～${maxSeconds}s的视频")
                        return
                    } else if (maxSeconds * 1000 < end - start && maxSeconds * 1000 <= 10000) {
                        LuxToast.showIconToast("请上传1～${maxSeconds}s的视频")
                        return
                    }
                    // No dialog is shown when the bridge context or its activity is null.
                    loadingDialog = h5BridgeContext?.activity?.let {
                        LuxToast.showLoadingToast(it)
                    }
                    // Upload runs on the io scheduler and callbacks run on the main thread, where
                    // the toasts and dialog can be touched.
                    YppUploadManager.uploadFileMode2("bxUser", videoPath).compose(RxSchedulers.ioToMain()).subscribeWith(object : UploadResultSubscriber() {
                        override fun onSuccess(result: UploadResult?) {
                            loadingDialog?.dismiss()
                            LuxToast.showIconToast("上传成功")
                            // On success the page gets ResponseData with 0, an empty string and an
                            // object holding only url; url is null when the result is null.
                            val res = JSONObject()
                            res["url"] = result?.url
                            val responseData = ResponseData(0, "", res)
                            h5BridgeContext?.sendBridgeResult(h5Event, responseData)
                        }

                        // Failure only dismisses the dialog and shows a toast; the page gets no
                        // reply.
                        override fun onError(t: Throwable) {
                            loadingDialog?.dismiss()
                            LuxToast.showIconToast("上传失败")
                        }

                        override fun onFailure(result: UploadResult?) {
                            loadingDialog?.dismiss()
                            LuxToast.showIconToast("上传失败")
                        }

                    })
                }
            }

        })
    }

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event?) {
        // Stored before checking the action.
        this.h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event?.getAction()) {
            "${ACTION_PICK_AND_UPLOAD_VIDEO}" -> {
                // getIntValue gives 0 for a missing key, so the fallback here applies only when
                // params are null. A missing maxSeconds becomes 0, and the check below then resets
                // it to 600.
                this.businessType = h5Event?.params?.getIntValue("businessType") ?: 0
                this.maxSeconds = h5Event?.params?.getIntValue("maxSeconds") ?: 600
                this.minSeconds = h5Event?.params?.getIntValue("minSeconds") ?: 10
                // getBooleanValue gives false for a missing key, so capture stays true only when
                // params are null.
                this.capture = h5Event?.params?.getBooleanValue("capture") ?: true


                // Zero or negative limits fall back to the defaults: 600 for max and 10 for min.
                if (maxSeconds <= 0) {
                    maxSeconds = 600
                }
                if (minSeconds <= 0) {
                    minSeconds = 10
                }
                // The activity result for this request code is handled by the listener registered
                // in onInitialize.
                ImagePicker.fromActivity(bridgeContext.activity)
                        .createSelectionCreator(MimeType.ofVideo(), true)
                        .isMultipleMode(true)
                        .isShowThumbCheck(true)
                        .showMedia(4)
                        .isCapture(capture)
                        .videoMinDuration(minSeconds)
                        .pageSize(10)
                        .forResult(REQUEST_CODE_VIDEO_PLUGIN)
            }
        }
    }

    /**
     * Registers the single action name that handleEvent acts on.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_PICK_AND_UPLOAD_VIDEO)
    }
}
