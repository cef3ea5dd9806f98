/*
 * Sends a map of event fields to the audience event report endpoint, and works as an RxJava
 * Consumer so it can end a stream. accept only forwards to postEvent. Delivery results go to
 * PlayerEventResultSubscriber.
 */
package com.velvatra.superplayer.monitor

import android.annotation.SuppressLint
import android.text.TextUtils
import com.elralix.net.ApiServiceManager
import com.elralix.net.lift.RxSchedulers
import com.elralix.net.params.RequestParam
import io.reactivex.functions.Consumer

object EventPoster : Consumer<Map<String, Any?>> {
    override fun accept(t: Map<String, Any?>) {
        postEvent(t)
    }


    @SuppressLint("CheckResult")
    fun postEvent(params: Map<String, Any?>) {
        try {
            // Events are dropped silently until both the session id and the room id are non-empty;
            // TextUtils.isEmpty also treats null as empty.
            if (TextUtils.isEmpty(PlayerEventMonitor.sessionId) || TextUtils.isEmpty(PlayerEventMonitor.roomId))
                return
            val api = ApiServiceManager.getInstance().obtainService(PlayerApi::class.java)
            val param = RequestParam.paramBuilder()
                .putParam(params)
                .build()
            val requestBody = param.requestBody
            api.reportEvent(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe(PlayerEventResultSubscriber())
        } catch (e: Exception) {
            // Errors thrown while building or subscribing are only printed here; request failures
            // reach the subscriber instead.
            e.printStackTrace()
        }

    }
}
