/*
 * Loads notices page by page from IMBusinessApi into the shared notices list and reports results
 * through three SingleLiveData fields. The anchor string works as a paging cursor: while it is
 * empty the load counts as a fresh start, and each response replaces it, so a caller clears anchor
 * before reloading from the top.
 */
package com.ixrovio.im.notification

import android.app.Application
import android.text.TextUtils
import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.im.data.bean.NoticeBaseInfo
import com.ixrovio.im.data.bean.NoticeList
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SingleLiveData
import com.elralix.ui.viewmodel.RxViewModel
import com.velvatra.imservice.IMService
import com.velvatra.imservice.constant.SessionTypeEnum

class NotifiesViewModel(application: Application) : RxViewModel(application) {

    val notices = arrayListOf<NoticeBaseInfo>()
    val emptyState = SingleLiveData<Boolean>()
    val endState = SingleLiveData<Boolean>()
    val refreshState = SingleLiveData<Void>()
    var anchor = ""
        set(value) {
            field = value
        }

    fun loadNotices(page: Int) {

        // Sends both the page number and the current anchor, with a page size of 20.
        val subscription = IMBusinessApi.getNoticeList(page, anchor, 20)
                .subscribeWith(object : ApiSubscriber<NoticeList?>() {
                    override fun onData(value: NoticeList?) {
                        super.onData(value)
                        // On a fresh load old notices are dropped; emptyState becomes null when
                        // the response or its list is null.
                        if (TextUtils.isEmpty(anchor)) {
                            notices.clear()
                            emptyState.value = value?.list?.isEmpty()
                        }
                        value?.list?.let {
                            notices.addAll(it)
                        }
                        refreshState.clearValue()
                        endState.value = value?.end
                        // A null response or a null anchor keeps the previous cursor.
                        anchor = value?.anchor ?: anchor
                    }

                    override fun onFailure(t: Throwable) {
                        super.onFailure(t)
                        refreshState.clearValue()
                    }
                })
        addDisposable(subscription)
    }

    fun deleteSession(sessionId: String?) {
        val msgManager = IMService.getInstance().messageManager
        // Deletes the session as P2P, with no callback.
        msgManager.deleteSession(sessionId, SessionTypeEnum.P2P, null)
    }
}
