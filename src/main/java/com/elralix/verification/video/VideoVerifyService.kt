/*
 * Runs at most one video verification at a time. startVideoVerify sets the shared isVerifying
 * flag, stores the callback and requests camera and audio permission. On grant it opens
 * RecordVideoActivity; on denial it shows a toast and clears the flag. While the flag is set,
 * later calls return early without storing their callback.
 */
package com.elralix.verification.video

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.permission.YppPermission
import com.velvatra.util.log.LogUtil
import kotlin.jvm.JvmStatic

object VideoVerifyService {

    @Volatile
    var isVerifying = false

    /**
     * Holds the callback from the call that started the current verification; nothing in this
     * object invokes it.
     */
    var uploadCallback: (((UploadResult) -> Unit)?) = null

    /**
     * 开始视频验证
     * @param context 宿主 Activity
     * @param param 验证参数
     * @param callback 上传结果回调
     */
    @JvmStatic
    fun startVideoVerify(context: Activity, param: VideoParam, callback: (UploadResult) -> Unit) {
        AppMethodBeat.i(15101)
        LogUtil.log("VideoVerifyService", "startVideoVerify, param: $param")
        // The o call before return keeps the i/o trace calls paired on the early exit.
        if (isVerifying) {
            AppMethodBeat.o(15101)
            return
        }

        isVerifying = true
        uploadCallback = callback
        YppPermission.requestCameraAndAudio(
            context, "bxNormal"
        ) { isGranted ->
            AppMethodBeat.i(15089)
            if (isGranted) {
                RecordVideoActivity.startRecordActivity(context, param)
            } else {
                LuxToast.showIconToast("请开启相机和录音权限")
                // Reset only on denial, so the user can try again.
                isVerifying = false
            }
            AppMethodBeat.o(15089)
        }
        AppMethodBeat.o(15101)
    }
}
