package com.ixrovio.im.data.api

import com.ixrovio.network.ApiSubscriber
import com.velvatra.imservice.sdk.RequestCallback
import io.reactivex.Flowable

/**
 * The session service (`IMService.getInstance().getSessionService()`): a conversation's do-not-disturb and pin, kept by
 * the IM server, which shows them again in the chat settings (`/msg/setting/list`). The callback hears the server's
 * answer on the main thread.
 */
object IMSessionService {

    fun enableNoDisturb(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setNoDisturb(sessionId, 1), callback)

    fun disableNoDisturb(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setNoDisturb(sessionId, 0), callback)

    fun stickTop(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setTopMessage(sessionId, 1), callback)

    fun cancelStickTop(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setTopMessage(sessionId, 0), callback)

    private fun answer(request: Flowable<Boolean>, callback: RequestCallback<Boolean?>?) {
        request.subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onData(t: Boolean?) {
                callback?.onSuccess(t)
            }

            override fun onFailure(e: Throwable) {
                callback?.onException(e)
            }
        })
    }
}
