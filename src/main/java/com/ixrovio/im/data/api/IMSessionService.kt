package com.ixrovio.im.data.api

import com.elralix.imdb.im.IMDataService
import com.ixrovio.network.ApiSubscriber
import com.velvatra.imservice.sdk.RequestCallback
import io.reactivex.Flowable

/**
 * The session service (`IMService.getInstance().getSessionService()`): a conversation's do-not-disturb and pin, kept by
 * the IM server, which shows them again in the chat settings (`/msg/setting/list`). On its success the IM store's
 * session takes them too, so the conversation list shows them. The callback hears the server's answer on the main thread.
 */
object IMSessionService {

    fun enableNoDisturb(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setNoDisturb(sessionId, 1), callback) { IMDataService.getInstance().setSessionFreeDisturb(sessionId, true, null) }

    fun disableNoDisturb(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setNoDisturb(sessionId, 0), callback) { IMDataService.getInstance().setSessionFreeDisturb(sessionId, false, null) }

    fun stickTop(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setTopMessage(sessionId, 1), callback) { IMDataService.getInstance().setSessionTop(sessionId, true, null) }

    fun cancelStickTop(sessionId: String?, callback: RequestCallback<Boolean?>?) = answer(IMApi.setTopMessage(sessionId, 0), callback) { IMDataService.getInstance().setSessionTop(sessionId, false, null) }

    private fun answer(request: Flowable<Boolean>, callback: RequestCallback<Boolean?>?, kept: () -> Unit) {
        request.subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onData(t: Boolean?) {
                kept()
                callback?.onSuccess(t)
            }

            override fun onFailure(e: Throwable) {
                callback?.onException(e)
            }
        })
    }
}
