/*
 * Loads the homepage activity dialogs and queues one dialog per returned entry, and forwards the
 * seat status check to a shared helper. The loaded flag is set only on the success path. A failed
 * request therefore leaves the next loadActiveDialogs call free to try again, while after a
 * success every further call returns at once.
 */
package com.ixrovio.live.pages.common

import android.app.Application

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.dialog.DialogProxy
import com.ixrovio.lego.dialog.DialogQueueManager
import com.ixrovio.live.liveroom.common.helper.CheckStatusHelper
import com.ixrovio.live.pages.api.LiveBiXinApi
import com.ixrovio.live.pages.api.bean.res.ActiveInfo
import com.ixrovio.live.pages.common.dialog.ActivityDialog
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.ui.viewmodel.RxViewModel

class CommonViewModel(application: Application) : RxViewModel(application) {

    private var isLoaded = false

    init {
        AppMethodBeat.i(50743)
        AppMethodBeat.o(50743)
    }

    /**
     * 加载活动弹窗
     */
    fun loadActiveDialogs() {
        AppMethodBeat.i(50741)
        if (isLoaded) {
            AppMethodBeat.o(50741)
            return
        }
        addDisposable(LiveBiXinApi.getHomepageDialogs().subscribeWith(object : XxqResultSubscriber<List<ActiveInfo>?>() {
            override fun onSuccess(data: List<ActiveInfo>?) {
                AppMethodBeat.i(50740)
                showActiveDialogs(data)
                AppMethodBeat.o(50740)
            }

            protected fun showActiveDialogs(data: List<ActiveInfo>?) {
                AppMethodBeat.i(50739)
                super.onSuccess(data)
                // Set even when the list is null or empty, so an empty answer also ends further
                // loading.
                isLoaded = true
                if (!data.isNullOrEmpty()) {
                    // Dialogs are enqueued in list order, each as an ActivityDialog wrapped in a
                    // DialogProxy with the same arguments, and the queue manager decides when they
                    // show.
                    for (bean in data) {
                        val fragment = ActivityDialog.newInstance(bean)
                        val dp = DialogProxy(fragment, 700, "")
                        DialogQueueManager.getInstance().enqueue(dp)
                    }
                }
                AppMethodBeat.o(50739)
            }
        }))
        AppMethodBeat.o(50741)
    }

    /**
     * 调用【检测身份】接口
     */
    fun checkStatus() {
        AppMethodBeat.i(50742)
        CheckStatusHelper.instance.checkOnSeat()
        AppMethodBeat.o(50742)
    }

}
