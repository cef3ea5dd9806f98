/*
 * Asks the server for an app update and, when the reply carries a download URL, queues the APK
 * with AppDownloadManager and shows a toast. An empty URL and a failed request both show the same
 * retry toast. The subscription is kept so that cancelCheck can dispose of a request that has not
 * finished.
 */
package com.ixrovio.live.liveroom.common.tools

import android.content.Context
import android.text.TextUtils
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.UpdateModel
import com.ixrovio.live.utils.AppDownloadManager
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.ToastUtil
import io.reactivex.disposables.Disposable

class CheckAndUpdateUtils {

    /**
     * Holds only the latest request, so a second checkAndUpdate replaces it and cancelCheck then
     * stops just that one.
     */
    private var subscription: Disposable? = null

    fun checkAndUpdate(context: Context) {
        subscription = LiveApi.checkAppUpdate(1).subscribeWith(object : ApiSubscriber<UpdateModel>() {
            override fun onData(data: UpdateModel) {
                super.onData(data)
                if (!TextUtils.isEmpty(data.downloadUrl)) {
                    val apkName = "universe_" + data.name + ".apk"
                    AppDownloadManager(context).startDownload(data.downloadUrl, apkName)
                    ToastUtil.showToast("已添加到下载任务")
                } else {
                    ToastUtil.showToast("下载失败，请重试")
                }
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                ToastUtil.showToast("下载失败，请重试")
            }
        })
    }

    fun cancelCheck() {
        subscription?.dispose()
    }
}
